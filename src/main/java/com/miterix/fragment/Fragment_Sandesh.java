/*
 * Downloads a list of notices from the server and shows each one as a card with its title,
 * description, date and image. onActivityCreated resets the list and, when the device reports a
 * connection, calls getSandesh. That method shows a blocking progress dialog and starts the
 * Retrofit request. Its success callback parses the JSON array into list_sandesh and then either
 * binds Adapter_Sandesh to the list view or shows a not-found toast. The adapter builds each row
 * and, on a tap, opens either a full-image activity or a text dialog.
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

import com.miterix.api.API_Sandesh;
import com.miterix.api.Endpoint;
import com.miterix.kamigadhparivar.Activity_FullImage;
import com.miterix.kamigadhparivar.R;
import com.miterix.model.Model_Sandesh;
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

public class Fragment_Sandesh extends Fragment {

    /**
     * Filled only by the success callback, and made anew in onActivityCreated so a view shown again
     * lists each notice once. The adapter holds this same list object, so rows always show its
     * current contents.
     */
    ArrayList<Model_Sandesh> list_sandesh = new ArrayList<>();
    /**
     * Created in onActivityCreated and read again by every card's click listener, so it must be
     * set before any row can be tapped.
     */
    ConnectionDetector connection;
    ListView lv_sandesh;
    /**
     * Built anew on each successful load and wrapped around list_sandesh, never reused across
     * loads.
     */
    Adapter_Sandesh adapter_sandesh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sandesh, container, false);
        // The network callback later sets this view's adapter, so onCreateView must have run
        // before getSandesh returns data.
        lv_sandesh = (ListView) view.findViewById(R.id.lv_parivar);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        connection = new ConnectionDetector(getActivity());
        list_sandesh = new ArrayList<>();
        if (connection.isConnectingToInternet()) {
            getSandesh();
        } else Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
    }

    /**
     * The progress dialog cannot be cancelled by the user, so each path through the callbacks
     * dismisses it itself, and isShowing keeps a second dismiss from running. The callbacks touch
     * views and toasts directly, which relies on Retrofit delivering them on the main thread.
     */
    public void getSandesh() {
        final ProgressDialog pdialog;
        pdialog = new ProgressDialog(getActivity());
        pdialog.setMessage("Please wait..");
        pdialog.setCancelable(false);
        pdialog.show();
        try {
            RestAdapter adapter = new RestAdapter.Builder()
                    .setEndpoint(Endpoint.get())
                    .build();

            API_Sandesh api = adapter.create(API_Sandesh.class);
            // With Response as the callback type, both arguments are the raw HTTP response, so the
            // body is read and parsed by hand below.
            api.getDetails(new Callback<Response>() {

                @Override
                public void success(Response response, Response response2) {
                    String result = null;
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new InputStreamReader(
                                response.getBody().in()));
                        // Only the first line of the body is read, so the whole JSON array must
                        // arrive on one line. An empty body gives null and leaves the list empty.
                        result = reader.readLine();
                        if (result != null) {
                            JSONArray array = new JSONArray(result);
                            for (int i = 0; i < array.length(); i++) {
                                // Each element needs all four keys, because getString throws on a
                                // missing one and ends the loop. For example, with three elements
                                // where the second lacks "title", the first is added, the
                                // exception is caught, and one entry is still shown.
                                JSONObject jsonObject = array.getJSONObject(i);
                                Model_Sandesh modelsub = new Model_Sandesh();
                                modelsub.setDate(jsonObject.getString("create_date"));
                                modelsub.setTitle(jsonObject.getString("title"));
                                modelsub.setDesc(jsonObject.getString("noti_desc"));
                                modelsub.setImage(jsonObject.getString("image_path"));
                                list_sandesh.add(modelsub);
                            }
                        }
                    } catch (IOException | JSONException e) {
                        if (pdialog.isShowing()) pdialog.dismiss();
                        e.printStackTrace();
                    }

                    try {
                        // This runs even after a parse error, so whatever was parsed before the
                        // error is displayed. Zero entries gives the not-found toast instead.
                        if (list_sandesh.size() != 0) {

                            if (pdialog.isShowing()) pdialog.dismiss();
                            // The adapter keeps list_sandesh itself rather than a copy.
                            adapter_sandesh = new Adapter_Sandesh(getActivity(), list_sandesh);
                            lv_sandesh.setAdapter(adapter_sandesh);
                            adapter_sandesh.notifyDataSetChanged();

                        } else {
                            if (pdialog.isShowing()) pdialog.dismiss();
                            Toast.makeText(getActivity(), R.string.data_not_found, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        if (pdialog.isShowing()) pdialog.dismiss();
                        ex.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (pdialog.isShowing()) pdialog.dismiss();
                    // The fragment may already be detached when the request fails; getActivity is
                    // then null and no toast is shown.
                    if (getActivity() != null) Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                    error.printStackTrace();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adapter over the notices. getItem and getItemId both return the position, not the model, so
     * callers get only an index.
     */
    public class Adapter_Sandesh extends BaseAdapter {

        List<Model_Sandesh> listsandesh;
        Context context;

        public Adapter_Sandesh(FragmentActivity activity, ArrayList<Model_Sandesh> list_sandesh) {
            this.context = activity;
            this.listsandesh = list_sandesh;
        }

        @Override
        public int getCount() {
            return listsandesh.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is made on every call but is replaced by the tagged one below. It is filled
            // and stored as the tag only when a new row is inflated.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.raw_ayojak, null);
                // The holder's names do not match what the fields show: txtname gets the title,
                // txtdesignation the description and txtmobile the date.
                holder.txtname = (TextViewPlus) convertView.findViewById(R.id.txt_photoname);
                holder.txtdesignation = (TextViewPlus) convertView.findViewById(R.id.textView6);
                holder.txtmobile = (TextViewPlus) convertView.findViewById(R.id.txt_photo_date);
                holder.ivimage = (ImageView) convertView.findViewById(R.id.img_photo_profile);
                holder.cardView_news = (CardView) convertView.findViewById(R.id.view);
                convertView.setTag(holder);
            }

            holder = (ViewHolder) convertView.getTag();
            // "-" marks a notice without an image. The pending Picasso load is cancelled because a
            // recycled row may still have a request that would later overwrite the icon set here.
            if ((listsandesh.get(position).getImage()).equals("-")) {
                Picasso.get().cancelRequest(holder.ivimage);
                holder.ivimage.setImageResource(R.mipmap.ic_launcher);
            } else {
                holder.ivimage.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(listsandesh.get(position).getImage())
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.drawable.img_noimagefound)
                        .into(holder.ivimage);
            }

            // Listeners are set again on every bind, so a recycled row's taps use the position it
            // shows now rather than the one it first showed.
            holder.ivimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((listsandesh.get(position).getImage()).equals("-")) {
                        Toast.makeText(context, "No image found....!", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getActivity(), Activity_FullImage.class);
                        // Activity_FullImage receives the image URL under the "image_link" extra.
                        intent.putExtra("image_link", listsandesh.get(position).getImage());
                        startActivity(intent);
                    }
                }
            });

            holder.txtname.setText(listsandesh.get(position).getTitle());
            holder.txtdesignation.setText(listsandesh.get(position).getDesc());
            holder.txtmobile.setText(listsandesh.get(position).getDate());

            holder.cardView_news.setOnClickListener(new View.OnClickListener() {
                // These are filled each time a dialog is built on a click.
                public TextViewPlus tv_title;
                public TextViewPlus tv_description;

                @Override
                public void onClick(View v) {

                    // A tap first checks the connection; when offline, only a toast appears.
                    if (connection.isConnectingToInternet()) {
                        // The translucent, title-less theme shows the dialog layout over the list.
                        // The button below is the only view wired to close it.
                        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
                        dialog.setContentView(R.layout.raw_upyogi_dialog);
                        LinearLayout dialog_layout = (LinearLayout) dialog.findViewById(R.id.dialog_LinearLayout);
                        tv_description = (TextViewPlus) dialog.findViewById(R.id.textView2);
                        tv_title = (TextViewPlus) dialog.findViewById(R.id.txtfullsub);
                        Button btntextnot = (Button) dialog.findViewById(R.id.btn_send);
                        tv_title.setText(listsandesh.get(position).getTitle());
                        tv_description.setText(listsandesh.get(position).getDesc());

                        btntextnot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                            }
                        });
                        // An empty listener makes the layout clickable, so taps on it are consumed
                        // and do nothing.
                        dialog_layout.setOnClickListener(new View.OnClickListener() {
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
         * Cached child views of one row, kept as its tag so findViewById runs only when a row is
         * first inflated.
         */
        class ViewHolder {
            public CardView cardView_news;
            public TextViewPlus txtname;
            public TextViewPlus txtdesignation;
            public TextViewPlus txtmobile;
            public ImageView ivimage;
        }
    }
}
