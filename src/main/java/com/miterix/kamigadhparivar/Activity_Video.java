/*
 * Shows the videos of one gallery as a list. onCreate draws the title in the EKLG font beside a
 * yellow up arrow, then calls getVideos if a network is up. getVideos shows a progress dialog and
 * requests the gallery through Retrofit. Its success callback parses the reply into list_videos,
 * dismisses the dialog, and then either sets an Adapter_Video over that list or shows a toast. The
 * failure callback dismisses the dialog and shows the connection toast. A click on a row opens
 * that video's link.
 */
package com.miterix.kamigadhparivar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.miterix.api.API_Video_Gallery;
import com.miterix.api.Endpoint;
import com.miterix.model.Model_Video;
import com.miterix.utils.ConnectionDetector;
import com.miterix.utils.TextViewPlus;
import com.miterix.utils.TypefaceSpan;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The videos of one video gallery, fetched by the "videoid" extra, with "videotitle" as the title.
 * Tapping a video opens its link.
 */
public class Activity_Video extends AppCompatActivity {
    ListView lv_video;
    ConnectionDetector connection;
    /**
     * Starts empty and only the success callback appends to it, so its size after parsing tells
     * whether any video arrived.
     */
    ArrayList<Model_Video> list_videos = new ArrayList<Model_Video>();
    String str_videotitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_video);
        str_videotitle = getIntent().getStringExtra("videotitle");
        connection = new ConnectionDetector(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Spannable spannablename = new SpannableString(str_videotitle);
        // The span runs from 0 to the title's length, so every character of the title is drawn in
        // the EKLG-13B font.
        spannablename.setSpan(new TypefaceSpan(this, "EKLG-13B.TTF"), 0, spannablename.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannablename);

        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(R.color.Yellow), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        lv_video = (ListView) findViewById(R.id.lv_video);

        // Without a network no request is made, so no dialog is shown and the list stays empty.
        if (connection.isConnectingToInternet()) {
            getVideos(getIntent().getStringExtra("videoid"));
        } else {
            Toast.makeText(getApplicationContext(), R.string.check_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as the other lists: a dialog that cannot be cancelled, a one-line JSON array, and
     * every path dismisses the dialog.
     */
    public void getVideos(String videoid) {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Please wait..");
        pdialog.setCancelable(false);
        pdialog.show();
        try {
            // Endpoint.get is read for each request, so setting kamigadh.endpoint beforehand sends
            // this call to another server, as DirectoryTest does.
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Endpoint.get())
                    .build();
            API_Video_Gallery api = restAdapter.create(API_Video_Gallery.class);
            api.getDetails(videoid, new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    try {
                        // Only the first line is parsed. If the body is split over two lines as
                        // "[{...}," and "{...}]", only "[{...}," is read, its parse throws a
                        // JSONException, and no video is added.
                        String resp = new BufferedReader(new InputStreamReader(result.getBody().in())).readLine();
                        // A body with no lines gives null, and the code falls through to the
                        // not-found toast.
                        if (resp != null) {
                            JSONArray array = new JSONArray(resp);
                            // getString throws on a missing key, which ends the loop while keeping
                            // the videos already added. If the third object lacks cover_img, the
                            // first two are shown.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                Model_Video video = new Model_Video();
                                video.setVideoTitle(json.getString("video_title"));
                                video.setVideoimage(json.getString("cover_img"));
                                video.setVideolink(json.getString("video_link"));
                                list_videos.add(video);
                            }
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                    if (pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                    // Also reached after a parse error, so malformed data shows data_not_found
                    // rather than the connection message.
                    if (list_videos.size() != 0) {
                        lv_video.setAdapter(new Adapter_Video(list_videos));
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.data_not_found, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Retrofit reports both network errors and non-2xx answers here.
                    if (pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                    error.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds videos to raw_video rows, the title and the cover image; a tap on a row opens its link.
     */
    class Adapter_Video extends ArrayAdapter<Model_Video> {

        Adapter_Video(ArrayList<Model_Video> listvideos) {
            // Resource 0 is never used, because getView inflates raw_video itself.
            super(Activity_Video.this, 0, listvideos);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled row keeps its inflated layout, and the lines below overwrite its text,
            // image and listener for this position.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.raw_video, null);
            }
            // model is final so the click listener below can capture it. Each bind sets a new
            // listener, so a reused row opens the video it now shows.
            final Model_Video model = getItem(position);
            ((TextViewPlus) view.findViewById(R.id.txtvideoname)).setText(model.getVideoTitle());
            Picasso.get().load(model.getVideoimage()).placeholder(R.drawable.img_youtube).error(R.drawable.img_noimagefound).into((ImageView) view.findViewById(R.id.img_video_profile));
            ((CardView) view.findViewById(R.id.view)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW with the parsed link lets the system pick an app that can open
                    // it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getVideolink())));
                }
            });
            return view;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, finishes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
