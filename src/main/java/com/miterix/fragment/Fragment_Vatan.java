/*
 * Fetches entries from the server, parses each into a Model_Vatan_Parichay and shows them in a
 * ListView through the inner Adapter_Parichay. onCreateView must run first so that lv_parivar is
 * found. onActivityCreated then makes a fresh list and calls getParichay only when a connection is
 * reported. getParichay shows a blocking progress dialog and sends an asynchronous Retrofit
 * request; its success callback fills list_parichay and binds a new adapter over that same list,
 * and every callback path dismisses the dialog. Each row's thumbnail opens Activity_FullImage, and
 * its card opens a dialog with the entry's title and description.
 */
package com.miterix.fragment;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.miterix.api.API_Vatan_Parichay;
import com.miterix.api.Endpoint;
import com.miterix.kamigadhparivar.Activity_FullImage;
import com.miterix.kamigadhparivar.R;
import com.miterix.model.Model_Vatan_Parichay;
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

public class Fragment_Vatan extends Fragment {

    ListView lv_parivar;
    /**
     * Made anew in onActivityCreated and only appended to by the success callback. The adapter
     * holds this same list object, so it shows whatever the callback added.
     */
    ArrayList<Model_Vatan_Parichay> list_parichay;
    Adapter_Parichay adapter_parichay;
    ConnectionDetector connection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInsnaceState) {
        // Only inflates the layout and finds the list here. Loading waits for onActivityCreated,
        // which needs the host activity for the connection check and the dialog.
        View view = inflater.inflate(R.layout.fragment_vatan, container, false);
        lv_parivar = (ListView)view.findViewById(R.id.lv_parivar);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        connection = new ConnectionDetector(getActivity());
        list_parichay = new ArrayList<>();
        // Without a connection no request is made and the list stays empty, so the screen shows
        // only the toast.
        if(connection.isConnectingToInternet()){
            getParichay();
        } else {
            Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
        }
    }

    public void getParichay() {
        // The dialog cannot be cancelled, so the user is blocked until a callback path dismisses
        // it. Retrofit 1 delivers success and failure on the main thread, which lets the callbacks
        // touch views directly.
        final ProgressDialog pdialog = new ProgressDialog(getActivity());
        pdialog.setMessage("Please wait..");
        pdialog.setCancelable(false);
        pdialog.show();
        try {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Endpoint.get())
                    .build();
            API_Vatan_Parichay service = restAdapter.create(API_Vatan_Parichay.class);
            service.getDetails(new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                        // Only the first line of the body is read, so the server's JSON array must
                        // arrive on a single line. A body with a line break is cut off there, and
                        // the parse fails into the catch below. A null line means an empty body
                        // and leaves the list unchanged.
                        String JSON_String = reader.readLine();
                        if (JSON_String != null) {
                            JSONArray JA = new JSONArray(JSON_String);
                            for (int i = 0; i < JA.length(); i++) {
                                // getString throws JSONException when a key is missing, which ends
                                // the loop but keeps the entries added before it. For example,
                                // with three objects where the third lacks "title", two rows are
                                // shown.
                                JSONObject JO = JA.getJSONObject(i);
                                Model_Vatan_Parichay parichay = new Model_Vatan_Parichay();
                                parichay.setId(JO.getString("id"));
                                parichay.setTitle(JO.getString("title"));
                                parichay.setDescription(JO.getString("description"));
                                parichay.setDate(JO.getString("create_date"));
                                parichay.setImage(JO.getString("image_path"));
                                list_parichay.add(parichay);
                            }
                        }
                    } catch (IOException | JSONException e) {
                        // The dialog is dismissed here, but execution falls through to the display
                        // step, which works on whatever was parsed.
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        e.printStackTrace();
                    }

                    try {
                        // An empty list shows the data_not_found toast instead of an adapter. The
                        // list is empty after an empty array, a null body or an error on the first
                        // object.
                        if (list_parichay.size() != 0) {
                            if (pdialog.isShowing()) {
                                pdialog.dismiss();
                            }
                            // A new adapter is built on every successful call, and it wraps the
                            // live list rather than a copy.
                            adapter_parichay = new Adapter_Parichay(getActivity(), list_parichay);
                            lv_parivar.setAdapter(adapter_parichay);
                            adapter_parichay.notifyDataSetChanged();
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
                    // The fragment may be detached by the time the request fails, so getActivity
                    // is checked before the toast is made.
                    if (getActivity() != null) Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                    error.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each Model_Vatan_Parichay to a raw_ayojak row. Being an inner class, it can reach the
     * fragment's connection field, getActivity and startActivity.
     */
    public class Adapter_Parichay extends BaseAdapter {

        Context context;
        List<Model_Vatan_Parichay> listparichay;

        public Adapter_Parichay(FragmentActivity activity, ArrayList<Model_Vatan_Parichay> list_parivar) {
            this.context = activity;
            this.listparichay = list_parivar;
        }

        @Override
        public int getCount() {
            return listparichay.size();
        }

        /**
         * getItem returns the position itself rather than the model; getView reads listparichay
         * directly by position.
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

            // A fresh holder is made on each call but is only stored when a row is inflated. A
            // recycled row keeps the holder set in its tag, which is read back below.
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.raw_ayojak, null);
                holder.txtname = (TextViewPlus)convertView.findViewById(R.id.txt_photoname);
                holder.txtdesignation = (TextViewPlus)convertView.findViewById(R.id.textView6);
                holder.txtmobile = (TextViewPlus)convertView.findViewById(R.id.txt_photo_date);
                holder.ivimage = (ImageView)convertView.findViewById(R.id.img_photo_profile);
                holder.cardView_news = (CardView)convertView.findViewById(R.id.view);

                convertView.setTag(holder);
            }

            ViewHolder mholder = (ViewHolder)convertView.getTag();

            // An image path of "-" marks an entry without a picture. Any pending Picasso load into
            // this recycled ImageView is cancelled so that an earlier row's image cannot arrive
            // late, and the launcher icon is shown instead.
            if(listparichay.get(position).getImage().equals("-")){
                Picasso.get().cancelRequest(mholder.ivimage);
                mholder.ivimage.setImageResource(R.mipmap.ic_launcher);
            } else {
                mholder.ivimage.setVisibility(View.VISIBLE);
                // The launcher icon shows until the image arrives, and img_noimagefound shows if
                // the load fails.
                Picasso.get().load(listparichay.get(position).getImage()).placeholder(R.mipmap.ic_launcher)
                        .error(R.drawable.img_noimagefound).into(mholder.ivimage);
            }
            // The listener is replaced on each bind and position is captured final, so a recycled
            // row opens the image of the entry it now shows.
            mholder.ivimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listparichay.get(position).getImage().equals("-")){
                        Toast.makeText(context, "No image found....!", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent in = new Intent(getActivity(), Activity_FullImage.class);
                        in.putExtra("image_link", listparichay.get(position).getImage());
                        // startActivity here is the enclosing fragment's method; the image link
                        // travels under the "image_link" extra.
                        startActivity(in);
                    }
                }
            });
            mholder.txtname.setText(listparichay.get(position).getTitle());
            mholder.txtdesignation.setText(listparichay.get(position).getDescription());
            mholder.txtmobile.setText(listparichay.get(position).getDate());

            // Tapping the card opens a full-screen translucent dialog with the entry's title and
            // description. The connection check only decides whether the dialog or a toast
            // appears; the dialog itself loads nothing.
            mholder.cardView_news.setOnClickListener(new View.OnClickListener() {
                public TextViewPlus tv_title, tv_description;
                @Override
                public void onClick(View v) {
                    if (connection.isConnectingToInternet()) {
                        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
                        dialog.setContentView(R.layout.raw_nivedan_dialog);
                        LinearLayout linearLayout = (LinearLayout)dialog.findViewById(R.id.dialog_LinearLayout);
                        tv_description = (TextViewPlus)dialog.findViewById(R.id.textView2);
                        tv_title = (TextViewPlus)dialog.findViewById(R.id.txtfullsub);
                        Button btn_send = (Button) dialog.findViewById(R.id.btn_send);
                        tv_title.setText(listparichay.get(position).getTitle());
                        tv_description.setText(listparichay.get(position).getDescription());
                        btn_send.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // An empty listener makes the layout clickable, so taps inside it are
                        // absorbed by the layout instead of reaching the views behind it.
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        dialog.show();
                    } else {
                        Toast.makeText(context, R.string.check_connection, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's views so that a recycled row skips findViewById. txtname,
         * txtdesignation and txtmobile receive the title, description and date.
         */
        class ViewHolder {
            public TextViewPlus txtname, txtdesignation, txtmobile;
            public ImageView ivimage;
            public CardView cardView_news;
        }
    }
}
