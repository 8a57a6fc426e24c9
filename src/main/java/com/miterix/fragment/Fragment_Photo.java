/*
 * Fetches a list of photo galleries from the server and shows each one as a card with its name,
 * date and cover image. Tapping a card opens Activity_Photo for that gallery, and an interstitial
 * ad is shown first when one is ready. onActivityCreated checks the connection, starts the
 * Retrofit request and preloads the ad. The success callback parses a JSON array into Model_Photo
 * objects in list_photos and binds Adapter_Photo to the ListView. The tapped gallery's name and
 * code are kept in fragment fields, so the ad's dismiss callback can open the same gallery later.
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.miterix.api.API_Get_Photos;
import com.miterix.api.Endpoint;
import com.miterix.kamigadhparivar.Activity_Photo;
import com.miterix.kamigadhparivar.R;
import com.miterix.model.Model_Photo;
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

/**
 * onCreateView must run before the fetch's callback, because that callback sets its adapter on
 * lv_photo.
 */
public class Fragment_Photo extends Fragment {
    Adapter_Photo adapter_photo;
    /**
     * Holds the last tapped gallery, so the ad's dismiss callback can open it after the ad closes.
     * Each tap overwrites both values.
     */
    private String str_photocode, str_photoname;
    ListView lv_photo;
    /**
     * The callback fills this list, and Adapter_Photo is given the same list object rather than a
     * copy.
     */
    ArrayList<Model_Photo> list_photos = new ArrayList<>();
    ConnectionDetector connection;
    private InterstitialAd interstitialAd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        lv_photo = (ListView) view.findViewById(R.id.lv_photo);
        return view;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        connection = new ConnectionDetector(getActivity());
        list_photos = new ArrayList<>();
        // Without a connection the list stays empty and only a toast is shown, but the ad below is
        // still created and loaded.
        if (connection.isConnectingToInternet()) {
            getPhotos();
        } else {
            Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
        }

        // The click handler's isAdLoaded() check decides whether a tap shows this ad or opens the
        // gallery directly.
        interstitialAd = new InterstitialAd(getActivity(), getString(R.string.fb_intertial));
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Loads the next ad so that a later tap can show one. It then opens the gallery
                // stored by the click handler, with the same extras the direct path uses.
                interstitialAd.loadAd();
                Intent intent = new Intent(getActivity(), Activity_Photo.class);
                intent.putExtra("photoname", str_photoname);
                intent.putExtra("photocode", str_photocode);
                startActivity(intent);

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * Shows a blocking progress dialog and then calls getDetails asynchronously. Each path through
     * success and failure dismisses that dialog.
     */
    public void getPhotos() {
        final ProgressDialog pdialog = new ProgressDialog(getActivity());
        pdialog.setMessage("Please wait..");
        // The dialog cannot be cancelled, so the screen stays blocked until a callback dismisses
        // it.
        pdialog.setCancelable(false);
        pdialog.show();
        try {
            RestAdapter.Builder builder = new RestAdapter.Builder()
                    .setEndpoint(Endpoint.get());

            RestAdapter adapter = builder.build();
            API_Get_Photos api_get_photos = adapter.create(API_Get_Photos.class);

            // With Callback<Response>, the body arrives unparsed. s1 carries the body that is read
            // below.
            api_get_photos.getDetails(new Callback<Response>() {
                @Override
                public void success(Response s1, Response response) {

                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(s1.getBody().in()));
                        String resp;
                        // Only the first line is read, so the whole JSON array must be on one
                        // line. An empty body gives null, which leaves the list empty and leads to
                        // the not-found toast.
                        resp = reader.readLine();
                        if (resp != null) {
                            JSONArray array = new JSONArray(resp);
                            for (int i = 0; i < array.length(); i++) {
                                // getString throws JSONException if any key is missing. The loop
                                // then stops, but entries added before it are kept. If the third
                                // of five entries lacks "month", two galleries are shown.
                                JSONObject jsonObject = array.getJSONObject(i);
                                Model_Photo photos = new Model_Photo();
                                photos.setPhotocode(jsonObject.getString("gallery_code"));
                                photos.setPhotodate(jsonObject.getString("gallery_dt"));
                                photos.setPhotodesc(jsonObject.getString("gallery_desc"));
                                photos.setPhotoimage(jsonObject.getString("gallery_cover_img"));
                                photos.setPhotomonth(jsonObject.getString("month"));
                                photos.setPhotoyear(jsonObject.getString("year"));
                                photos.setPhotoname(jsonObject.getString("gallery_name"));
                                // The list is made anew in onActivityCreated, so a view shown
                                // again lists each gallery once.
                                list_photos.add(photos);
                            }

                        }
                    } catch (IOException | JSONException e) {
                        // The dismiss is only a precaution here, because the block below still
                        // runs and shows whatever was parsed.
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        e.printStackTrace();
                    }

                    try {
                        // The list is empty after an empty array, a null body, or a parse failure
                        // at the first entry. Each of these shows data_not_found.
                        if (list_photos.size() != 0) {
                            if (pdialog.isShowing()) {
                                pdialog.dismiss();
                            }
                            adapter_photo = new Adapter_Photo(getActivity(), list_photos);
                            lv_photo.setAdapter(adapter_photo);
                            adapter_photo.notifyDataSetChanged();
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
                    // The fragment may be detached by the time the request fails, and then
                    // getActivity() is null.
                    if (getActivity() != null) Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                    error.printStackTrace();
                }
            });

        } catch (Exception err) {
            err.printStackTrace();
        }

    }


    /**
     * An inner class, so its click handler can write str_photoname and str_photocode and call the
     * fragment's startActivity and interstitialAd.
     */
    public class Adapter_Photo extends BaseAdapter {

        Context context;
        List<Model_Photo> listphotos;

        public Adapter_Photo(FragmentActivity activity, ArrayList<Model_Photo> list_photos1) {
            this.context = activity;
            listphotos = list_photos1;
        }


        @Override
        public int getCount() {
            return listphotos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index itself, not the Model_Photo. getView reads the model from
            // listphotos directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View rowView = convertView;
            // This fresh holder is only filled for a newly inflated row. After that, the holder
            // stored in the row's tag always replaces it.
            ViewHolder holder = new ViewHolder();
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.raw_photo, null);

                holder.txtphotoname = (TextViewPlus) rowView.findViewById(R.id.txt_photoname);
                holder.txtphotodate = (TextView) rowView.findViewById(R.id.txt_photo_date);
                holder.iv_photo_profile = (ImageView) rowView.findViewById(R.id.img_photo_profile);
                holder.cardView_news = (CardView) rowView.findViewById(R.id.view);
                rowView.setTag(holder);

            }
            final Model_Photo model = listphotos.get(i);
            holder = (ViewHolder) rowView.getTag();
            holder.txtphotoname.setText(model.getPhotoname());
            holder.txtphotodate.setText(model.getPhotodate());
            // fit() scales the image to the ImageView's size. The launcher icon shows while
            // loading, and img_noimagefound shows if the load fails.
            Picasso.get()
                    .load(model.getPhotoimage())
                    .fit()
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.drawable.img_noimagefound)
                    .into(holder.iv_photo_profile);
            // The listener is set again on every bind, so a recycled card opens the row it now
            // shows and not the one it was first made for.
            holder.cardView_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    str_photoname = model.getPhotoname();
                    str_photocode = model.getPhotocode();
                    // When an ad is ready it is shown, and onInterstitialDismissed opens the
                    // gallery afterwards. Otherwise the gallery opens at once with the same two
                    // extras.
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    } else {
                        Intent intent = new Intent(context, Activity_Photo.class);
                        intent.putExtra("photoname", str_photoname);
                        intent.putExtra("photocode", str_photocode);
                        startActivity(intent);
                    }
                }
            });
            return rowView;
        }

        /**
         * Caches the row's views in its tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            public TextViewPlus txtphotoname;
            public TextView txtphotodate;
            public ImageView iv_photo_profile;
            public CardView cardView_news;


        }
    }
}
