/*
 * Fetches gallery entries from the server and lists them in lv_photo through the inner
 * Adapter_Photo; each row shows a gallery name, date and cover image. onActivityCreated resets
 * list_whatsapp and calls getPhotos only when a connection is reported. getPhotos shows a
 * non-cancelable progress dialog and sends an asynchronous Retrofit request. The success callback
 * parses each JSON object into a Model_Whatsapp, then either binds a new adapter over the shared
 * list or shows data_not_found when nothing was added. Tapping a row's card starts
 * Activity_Whatsapp for that gallery's code.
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

import com.miterix.api.API_Get_Whatsapp;
import com.miterix.api.Endpoint;
import com.miterix.kamigadhparivar.Activity_Whatsapp;
import com.miterix.kamigadhparivar.R;
import com.miterix.model.Model_Whatsapp;
import com.miterix.utils.ConnectionDetector;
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

public class Fragment_Whatsapp extends Fragment {

    ListView lv_photo;
    /**
     * Made anew in onActivityCreated, so a view shown again lists each gallery once. getPhotos only
     * appends to it.
     */
    ArrayList<Model_Whatsapp> list_whatsapp = new ArrayList<Model_Whatsapp>();
    Adapter_Photo adapter_photo;
    ConnectionDetector connection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInsnaceState) {
        View view = inflater.inflate(R.layout.fragment_whatsapp, container, false);
        lv_photo = (ListView)view.findViewById(R.id.lv_photo);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        connection = new ConnectionDetector(getActivity());
        list_whatsapp = new ArrayList<Model_Whatsapp>();
        // Offline, no request goes out and the list stays empty behind the toast.
        if(connection.isConnectingToInternet()){
            getPhotos();
        } else {
            Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
        }
    }

    public void getPhotos() {
        // Retrofit 1 delivers these callbacks on the main thread, which lets them touch the list
        // view. The dialog cannot be cancelled, so each callback path dismisses it.
        final ProgressDialog pdialog = new ProgressDialog(getActivity());
        pdialog.setMessage("Please wait..");
        pdialog.setCancelable(false);
        pdialog.show();
        try {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Endpoint.get())
                    .build();
            API_Get_Whatsapp service = restAdapter.create(API_Get_Whatsapp.class);
            service.getDetails(new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                        // The body's first line is taken as the whole JSON array, so the server
                        // must send it unbroken. A null first line leaves the list unchanged.
                        String JSON_String = reader.readLine();
                        if (JSON_String != null) {
                            JSONArray JA = new JSONArray(JSON_String);
                            for (int i = 0; i < JA.length(); i++) {
                                // Seven keys are read per object. If any is missing, getString
                                // throws and the loop ends, keeping the galleries parsed before
                                // it; for example, with five objects where the fourth lacks
                                // "month", three rows appear. Month and year are stored, but the
                                // adapter shows only the name, date and cover.
                                JSONObject JO = JA.getJSONObject(i);
                                Model_Whatsapp photo = new Model_Whatsapp();
                                photo.setPhotocode(JO.getString("w_gallery_code"));
                                photo.setPhotodate(JO.getString("gallery_dt"));
                                photo.setPhotodesc(JO.getString("gallery_desc"));
                                photo.setPhotoimage(JO.getString("gallery_cover_img"));
                                photo.setPhotomonth(JO.getString("month"));
                                photo.setPhotoyear(JO.getString("year"));
                                photo.setPhotoname(JO.getString("gallery_name"));
                                list_whatsapp.add(photo);
                            }
                        }
                    } catch (IOException | JSONException e) {
                        // Closing the dialog here does not stop the display step below, which
                        // still shows any galleries already parsed.
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        e.printStackTrace();
                    }

                    try {
                        // Zero entries lead to the data_not_found toast. This happens after an
                        // empty array or an error on the first object.
                        if (list_whatsapp.size() != 0) {
                            if (pdialog.isShowing()) {
                                pdialog.dismiss();
                            }
                            // The adapter wraps list_whatsapp itself rather than a copy, and a new
                            // adapter is built on each successful request.
                            adapter_photo = new Adapter_Photo(getActivity(), list_whatsapp);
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
                    // The fragment may be detached when the request fails, so getActivity is
                    // checked before the toast is shown.
                    if (getActivity() != null) Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                    error.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds Model_Whatsapp entries to raw_whatsapp rows. Being an inner class, it launches the
     * gallery screen through the fragment's startActivity.
     */
    public class Adapter_Photo extends BaseAdapter {

        Context context;
        List<Model_Whatsapp> listwhatsapp;

        public Adapter_Photo(FragmentActivity activity, ArrayList<Model_Whatsapp> model_photos) {
            this.context = activity;
            this.listwhatsapp = model_photos;
        }

        @Override
        public int getCount() {
            return listwhatsapp.size();
        }

        /**
         * Both getItem and getItemId return the position; getView indexes listwhatsapp directly.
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

            // The new holder is used only when a row is inflated. A recycled row supplies the
            // holder stored in its tag, which is read back below.
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.raw_whatsapp, null);
                holder.txtphotoname = (TextView)convertView.findViewById(R.id.txt_photoname);
                holder.txtphotodate = (TextView)convertView.findViewById(R.id.txt_photo_date);
                holder.iv_photo_profile = (ImageView)convertView.findViewById(R.id.img_photo_profile);
                holder.cardView_news = (CardView)convertView.findViewById(R.id.view);

                convertView.setTag(holder);
            }

            // Final so that the click listener, set again on each bind, refers to the gallery this
            // recycled row now shows.
            final Model_Whatsapp model = listwhatsapp.get(position);
            ViewHolder mholder = (ViewHolder)convertView.getTag();
            mholder.txtphotoname.setText(model.getPhotoname());
            mholder.txtphotodate.setText(model.getPhotodate());
            // fit() defers the load until the ImageView is measured and then scales the cover to
            // its bounds. icon_whatsapp shows meanwhile, and img_noimagefound shows on failure.
            Picasso.get().load(model.getPhotoimage()).fit().placeholder(R.drawable.icon_whatsapp).error(R.drawable.img_noimagefound).into(mholder.iv_photo_profile);

            mholder.cardView_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, Activity_Whatsapp.class);
                    in.putExtra("galleryname", model.getPhotoname());
                    in.putExtra("photocode", model.getPhotocode());
                    // The gallery screen gets the name and code under the "galleryname" and
                    // "photocode" extras.
                    startActivity(in);
                }
            });
            return convertView;
        }

        /**
         * Keeps the row's views, found once at inflation, so that binding a recycled row skips
         * findViewById.
         */
        class ViewHolder {
            public TextView txtphotoname, txtphotodate;
            public ImageView iv_photo_profile;
            public CardView cardView_news;
        }
    }
}
