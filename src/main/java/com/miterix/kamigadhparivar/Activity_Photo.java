/*
 * Shows the photos of one gallery in a grid and opens Activity_Multi_Photo for the tapped photo.
 * onCreate takes the gallery name for the title and the gallery code for the request, then calls
 * getPhotoGallery when a connection is detected. getPhotoGallery builds a RestAdapter and passes
 * it to request, which a subclass can override to query another service. The shared callback
 * parses the single-line JSON array into list_photo_gallery and, in the same order, into the URL
 * array. Adapter_Photo binds that list to the grid, and each cell's click sends the whole URL
 * array plus its own position.
 */
package com.miterix.kamigadhparivar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.miterix.api.API_Photo_Gallery;
import com.miterix.api.Endpoint;
import com.miterix.model.Model_Photo_Detail;
import com.miterix.utils.ConnectionDetector;
import com.miterix.utils.TypefaceSpan;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Activity_Photo extends AppCompatActivity {
    GridView gv_photo;
    ConnectionDetector connection;
    Adapter_Photo adapter_photo;
    /**
     * Created with the activity and only ever appended to, so a successful response adds to
     * whatever the list already holds.
     */
    ArrayList<Model_Photo_Detail> list_photo_gallery = new ArrayList<Model_Photo_Detail>();
    String str_photo;
    String str_photocode;
    /**
     * Photo paths in response order. Each parsed response replaces this with a fresh array of the
     * response's length, so grid position i indexes both URL and list entry i.
     */
    String[] URL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // photoname becomes the action bar title; photocode picks the gallery on the server.
        str_photo = getIntent().getStringExtra("photoname");
        str_photocode = getIntent().getStringExtra("photocode");
        connection=new ConnectionDetector(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Spannable spannablename = new SpannableString(str_photo);
        spannablename.setSpan(new TypefaceSpan(this, "EKLG-13B.TTF"), 0, spannablename.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannablename);

        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(R.color.Yellow), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        gv_photo = (GridView) findViewById(R.id.gv_photo);

        // Without a connection nothing is requested and the grid stays empty.
        if (connection.isConnectingToInternet()) {
            getPhotoGallery(str_photocode);
        } else {
            Toast.makeText(getApplicationContext(),R.string.check_connection,Toast.LENGTH_SHORT).show();
        }
    }

    public void getPhotoGallery(final String str_photocode) {

        final ProgressDialog pdialog = new ProgressDialog(Activity_Photo.this);
        pdialog.setMessage("Please wait..");
        pdialog.setCancelable(false);
        pdialog.show();
        try {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Endpoint.get())
                    .build();
            // The request goes through request, so an override changes only which service is
            // called. The parsing and grid binding below stay the same.
            request(restAdapter, str_photocode,  new retrofit.Callback<retrofit.client.Response>(){
                @Override
                public void success(retrofit.client.Response result, retrofit.client.Response response) {

                    try
                    {
                        // The response body is a JSON array on a single line
                        BufferedReader in = new BufferedReader(new InputStreamReader(result.getBody().in()));
                        // Only the first line of the body is read. A null line skips parsing,
                        // which leaves URL unassigned and the list empty.
                        String resp = in.readLine();
                        if (resp != null)
                        {
                            JSONArray array = new JSONArray(resp);
                            // Sized to the array: four entries give URL indexes 0 to 3, matching
                            // grid positions 0 to 3 on a first response.
                            URL= new String[array.length()];
                            for (int i = 0; i < array.length(); i++)
                            {
                                JSONObject json = array.getJSONObject(i);
                                Model_Photo_Detail photodetail = new Model_Photo_Detail();
                                // The same photopath goes into URL and into the model; the model's
                                // copy feeds the grid cell and the "imagelink" extra.
                                URL[i]=json.getString("photopath");
                                photodetail.setGallerycode(json.getString("gallery_code"));
                                photodetail.setGalleryimage(json.getString("photopath"));
                                list_photo_gallery.add(photodetail);

                            }
                        }
                    }
                    catch (IOException e) {
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                    catch (JSONException e)
                    {
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                    try
                    {

                        // An empty list ends in the data-not-found toast and no adapter is set.
                        if (list_photo_gallery.size() != 0)
                        {
                            adapter_photo = new Adapter_Photo(Activity_Photo.this, list_photo_gallery);
                            gv_photo.setAdapter(adapter_photo);
                            adapter_photo.notifyDataSetChanged();
                            if (pdialog.isShowing()) {
                                pdialog.dismiss();
                            }
                        }
                        else
                        {
                            if (pdialog.isShowing()) {
                                pdialog.dismiss();
                            }
                            Toast.makeText(getApplicationContext(),R.string.data_not_found, Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }

                        Toast.makeText(getApplicationContext(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                    error.printStackTrace();
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Asks the photo gallery service for one gallery's photos; Activity_Whatsapp asks its own.
     */
    protected void request(RestAdapter restAdapter, String str_photocode, retrofit.Callback<Response> callback) {
        // A new API proxy is created from the supplied adapter on each call, and the callback is
        // passed to it unchanged.
        restAdapter.create(API_Photo_Gallery.class).getDetails(str_photocode, callback);
    }

    public class Adapter_Photo extends BaseAdapter {
        Context context;
        /**
         * The constructor replaces this empty list with its argument, so the adapter shares the
         * activity's list.
         */
        ArrayList<Model_Photo_Detail> listphotodetail = new ArrayList<>();
        public Adapter_Photo(Activity_Photo context, ArrayList<Model_Photo_Detail> listphotodetail){
            this.context = context;
            this.listphotodetail = listphotodetail;
        }

        @Override
        public int getCount() {
            return listphotodetail.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflation and view lookup happen only for a new cell; a recycled view already
            // carries its holder in the tag.
            if(view==null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.raw_photo_detail,null);

                holder = new ViewHolder();
                holder.iv_photo_profile = (ImageView) view.findViewById(R.id.img_photo);
                holder.cardView_news = (CardView)view.findViewById(R.id.view);
                view.setTag(holder);
            }
            // Held in a final local so the click listener built during this bind uses this
            // position's model.
            final Model_Photo_Detail model = listphotodetail.get(position);
            holder = (ViewHolder)view.getTag();
            Picasso.get()
                    .load(model.getGalleryimage())
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.drawable.img_noimagefound)
                    .into(holder.iv_photo_profile);
            // The listener is set on every bind, so a recycled cell opens the photo now at its
            // position.
            holder.cardView_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Activity_Multi_Photo.class);
                    // Sends the whole URL array and the tapped index, e.g. tapping the third cell
                    // sends position 2. The receiving screen thus gets the full set and which
                    // photo was chosen.
                    intent.putExtra("listphoto",URL);
                    intent.putExtra("galleryname",str_photo);
                    intent.putExtra("imagelink",model.getGalleryimage());
                    intent.putExtra("position",position);
                    startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            public ImageView iv_photo_profile;
            public CardView cardView_news;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, finishes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
