/*
 * Loads video entries from the server, keeps those the server marks valid, and lists them in
 * lv_video with the inner Adapter_Video. onActivityCreated resets list_videos and calls getVideos
 * only when a connection is reported. getVideos shows a non-cancelable progress dialog and sends
 * an asynchronous Retrofit request. Its success callback parses the response into Model_Video
 * objects and binds a new adapter over the shared list. Each row shows a cover image and a title,
 * and tapping its card starts Activity_Video with the chosen video's id and title.
 */
package com.miterix.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.api.API_Get_Videos;
import com.miterix.api.Endpoint;
import com.miterix.kamigadhparivar.Activity_Video;
import com.miterix.kamigadhparivar.R;
import com.miterix.model.Model_Video;
import com.miterix.utils.ConnectionDetector;
import com.miterix.utils.TextViewPlus;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Fragment_Video extends Fragment {

    ListView lv_video;
    /**
     * Made anew in onActivityCreated, so a view shown again lists each video once. getVideos only
     * appends to it.
     */
    ArrayList<Model_Video> list_videos = new ArrayList<Model_Video>();
    Adapter_Video adapter_video;
    ConnectionDetector connection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInsnaceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        lv_video = (ListView)view.findViewById(R.id.lv_video);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        connection = new ConnectionDetector(getActivity());
        list_videos = new ArrayList<Model_Video>();
        // Offline, no request is sent and only the toast appears.
        if(connection.isConnectingToInternet()){
            getVideos();
        } else {
            Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
        }
    }

    public void getVideos() {
        // The dialog blocks input until a callback path dismisses it. Retrofit 1 runs these
        // callbacks on the main thread, so they can update the list view directly.
        final ProgressDialog pdialog = new ProgressDialog(getActivity());
        pdialog.setMessage("Please wait..");
        pdialog.setCancelable(false);
        pdialog.show();
        try {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Endpoint.get())
                    .build();
            API_Get_Videos service = restAdapter.create(API_Get_Videos.class);
            service.getDetails(new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                        // Only the first line of the body is parsed, so the JSON array has to be
                        // sent on one line. A null line, meaning an empty body, adds nothing.
                        String JSON_String = reader.readLine();
                        if (JSON_String != null) {
                            JSONArray JA = new JSONArray(JSON_String);
                            for (int i = 0; i < JA.length(); i++) {
                                JSONObject JO = JA.getJSONObject(i);
                                // Objects whose "validation" field is anything but the string
                                // "true" are skipped. For example, four objects with one marked
                                // "false" yield three rows. If all are skipped, the empty-list
                                // branch below shows data_not_found.
                                if (JO.getString("validation").equals("true")) {
                                    Model_Video video = new Model_Video();
                                    // A missing key makes getString throw, which ends the loop
                                    // while keeping the videos added so far.
                                    video.setVideoId(JO.getString("video_id"));
                                    video.setVideoTitle(JO.getString("video_title"));
                                    video.setVideoimage(JO.getString("cover_img"));
                                    list_videos.add(video);
                                }
                            }
                        }
                    } catch (IOException | JSONException e) {
                        // The dialog is closed on a parse error, but control still reaches the
                        // display step with any entries already added.
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        e.printStackTrace();
                    }

                    try {
                        // The list size, not whether parsing succeeded, decides between binding an
                        // adapter and showing the data_not_found toast.
                        if (list_videos.size() != 0) {
                            if (pdialog.isShowing()) {
                                pdialog.dismiss();
                            }
                            adapter_video = new Adapter_Video(getActivity(), list_videos);
                            lv_video.setAdapter(adapter_video);
                            adapter_video.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), R.string.data_not_found, Toast.LENGTH_SHORT).show();
                            if (pdialog.isShowing()) {
                                pdialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                    // A request can fail after the fragment has been detached, so the toast is
                    // skipped when there is no activity.
                    if (getActivity() != null) Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                    error.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapts list_videos to raw_video rows. Being an inner class, it calls the fragment's
     * startActivity to open a video.
     */
    public class Adapter_Video extends BaseAdapter {

        Context context;
        List<Model_Video> listvideos;

        public Adapter_Video(FragmentActivity activity, ArrayList<Model_Video> model_videos) {
            this.context = activity;
            this.listvideos = model_videos;
        }

        @Override
        public int getCount() {
            return listvideos.size();
        }

        /**
         * getItem and getItemId both return the position; getView reads listvideos directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The new holder is used only when a row is inflated. Otherwise the holder stored in
            // the recycled row's tag is read back below.
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.raw_video, null);
                holder.txtvideoname = (TextViewPlus)convertView.findViewById(R.id.txtvideoname);
                holder.txtvideodate = (TextView)convertView.findViewById(R.id.txtvideodate);
                holder.iv_video_profile = (ImageView)convertView.findViewById(R.id.img_video_profile);
                holder.cardView_news = (CardView)convertView.findViewById(R.id.view);

                convertView.setTag(holder);
            }

            // Captured final so that the click listener, which is replaced on every bind, opens
            // the video this recycled row now shows.
            final Model_Video model = listvideos.get(position);
            ViewHolder mholder = (ViewHolder)convertView.getTag();
            mholder.txtvideoname.setText(model.getVideoTitle());
            // The second text shows the same fixed label for every row, not a value from the
            // model.
            mholder.txtvideodate.setText("Sample Village");
            // img_youtube shows while the cover loads, and img_noimagefound shows if the load
            // fails. Picasso replaces any earlier request for this ImageView, so a recycled row
            // does not receive a stale cover.
            Picasso.get().load(model.getVideoimage()).placeholder(R.drawable.img_youtube).error(R.drawable.img_noimagefound).into(mholder.iv_video_profile);

            mholder.cardView_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, Activity_Video.class);
                    in.putExtra("videotitle", model.getVideoTitle());
                    in.putExtra("videoid", model.getVideoId());
                    // The player screen receives the title and id under the "videotitle" and
                    // "videoid" extras.
                    startActivity(in);
                }
            });
            return convertView;
        }

        /**
         * Holds the row's views, found once at inflation, so that rebinding a recycled row does no
         * lookups.
         */
        class ViewHolder {
            public TextViewPlus txtvideoname;
            public  TextView txtvideodate;
            public ImageView iv_video_profile;
            public CardView cardView_news;
        }
    }
}
