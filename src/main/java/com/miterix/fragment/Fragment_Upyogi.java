/*
 * Downloads a list of useful-information entries from the server and shows each one as a card with
 * a title, description and image. onActivityCreated resets the list and, when a connection is
 * reported, calls getUpyogi. That method shows a blocking progress dialog and starts the Retrofit
 * request. The success callback parses the JSON array into Model_Upyogi objects and binds
 * Adapter_Upyogi to the list view, or shows a not-found toast when nothing was parsed. Tapping a
 * card opens a dialog with the full text, and tapping an image opens it full screen.
 */
package com.miterix.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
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
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.api.API_Upyogi;
import com.miterix.api.Endpoint;
import com.miterix.kamigadhparivar.Activity_FullImage;
import com.miterix.kamigadhparivar.R;
import com.miterix.model.Model_Upyogi;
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

public class Fragment_Upyogi extends Fragment {


    /**
     * Filled only by the success callback, and made anew in onActivityCreated so a view shown again
     * lists each entry once. The adapter holds this same list object, so the outer field and the
     * adapter's copy of the reference always agree.
     */
    ArrayList<Model_Upyogi> list_upyogi = new ArrayList<>();
    /**
     * Set in onActivityCreated before the request is made. Unlike the notice screen, the card taps
     * here do not read it.
     */
    ConnectionDetector connection;
    /**
     * Replaced on each successful load, wrapping list_upyogi.
     */
    Adapter_Upyogi adapter_upyogi;
    ListView lv_upyogi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upyogi, container, false);
        // Must be assigned before the success callback, which sets this view's adapter.
        lv_upyogi = (ListView) view.findViewById(R.id.lv_samachar);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        connection = new ConnectionDetector(getActivity());
        list_upyogi = new ArrayList<>();
        if (connection.isConnectingToInternet()) {
            getUpyogi();
        } else Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every branch of the callbacks dismisses the non-cancellable progress dialog itself, guarded
     * by isShowing so it is never dismissed twice.
     */
    public void getUpyogi() {
        final ProgressDialog pdialog;
        pdialog = new ProgressDialog(getActivity());
        pdialog.setMessage("Please wait..");
        pdialog.setCancelable(false);
        pdialog.show();
        try {
            RestAdapter adapter = new RestAdapter.Builder()
                    .setEndpoint(Endpoint.get())
                    .build();

            API_Upyogi api = adapter.create(API_Upyogi.class);
            // Both callback arguments are the raw HTTP response, and the body is parsed by hand.
            api.getDetails(new Callback<Response>() {

                @Override
                public void success(Response response, Response response2) {
                    String result = null;
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new InputStreamReader(
                                response.getBody().in()));
                        // Reads only the first line, so the JSON array must arrive as a single
                        // line. A null line leaves the list empty and leads to the not-found
                        // toast.
                        result = reader.readLine();
                        if (result != null) {
                            JSONArray array = new JSONArray(result);
                            for (int i = 0; i < array.length(); i++) {
                                // All five keys must be present. A missing key makes getString
                                // throw, which stops the loop and keeps only the elements added
                                // before it. For example, if the fourth of five lacks
                                // "description", three entries are shown.
                                JSONObject jsonObject = array.getJSONObject(i);
                                Model_Upyogi modelsub = new Model_Upyogi();
                                modelsub.setCode(jsonObject.getString("id"));
                                modelsub.setDate(jsonObject.getString("create_date"));
                                modelsub.setTitle(jsonObject.getString("title"));
                                modelsub.setDesc(jsonObject.getString("description"));
                                modelsub.setImage(jsonObject.getString("image_path"));
                                list_upyogi.add(modelsub);
                            }
                        }
                    } catch (IOException | JSONException e) {
                        if (pdialog.isShowing()) pdialog.dismiss();
                        e.printStackTrace();
                    }
                    try {
                        // Reached after a parse error as well, so partially parsed data is still
                        // displayed.
                        if (list_upyogi.size() != 0) {
                            if (pdialog.isShowing()) pdialog.dismiss();
                            adapter_upyogi = new Adapter_Upyogi(getActivity(), list_upyogi);
                            lv_upyogi.setAdapter(adapter_upyogi);
                            adapter_upyogi.notifyDataSetChanged();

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
                    // getActivity is null if the fragment has detached before the failure arrives,
                    // and the toast is skipped in that case.
                    if (getActivity() != null) Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                    error.printStackTrace();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * getItem and getItemId return the row position rather than the model.
     */
    public class Adapter_Upyogi extends BaseAdapter {
        List<Model_Upyogi> listupyogi;
        Context context;

        public Adapter_Upyogi(FragmentActivity activity, ArrayList<Model_Upyogi> list_upyogi) {
            this.context = activity;
            this.listupyogi = list_upyogi;
        }

        @Override
        public int getCount() {
            return listupyogi.size();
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

            // Only a freshly inflated row fills this holder and stores it as the tag; the line
            // after the branch always takes the holder from the tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.raw_upyogi, null);
                holder.txtnewstitle = (TextView) convertView.findViewById(R.id.txtnewstitle);
                holder.txtnewsdesc = (TextView) convertView.findViewById(R.id.txtnewsdesc);
                holder.ivnewsimage = (ImageView) convertView.findViewById(R.id.img_news);
                holder.cardView_news = (CardView) convertView.findViewById(R.id.card_news);
                holder.ShareNews = (FloatingActionButton) convertView.findViewById(R.id.FloatNewsShare);
                convertView.setTag(holder);
            }

            holder = (ViewHolder) convertView.getTag();
            // "-" means the entry has no image. Cancelling the Picasso request keeps a load still
            // pending from a recycled row's earlier item from replacing the no-image picture.
            if ((list_upyogi.get(position).getImage()).equals("-")) {
                Picasso.get().cancelRequest(holder.ivnewsimage);
                holder.ivnewsimage.setImageResource(R.drawable.img_noimagefound);
            } else {
                // Images that fail to load show img_noimagefound, and the launcher icon appears
                // while loading.
                holder.ivnewsimage.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(listupyogi.get(position).getImage())
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.drawable.img_noimagefound)
                        .into(holder.ivnewsimage);
            }

            // A new listener on each bind reads the position currently shown by the row, which
            // stays correct after recycling.
            holder.ivnewsimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((list_upyogi.get(position).getImage()).equals("-")) {
                        Toast.makeText(context, "No image found...!", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getActivity(), Activity_FullImage.class);
                        // The image URL is passed to Activity_FullImage as the "image_link" extra.
                        intent.putExtra("image_link", listupyogi.get(position).getImage());
                        startActivity(intent);
                    }
                }
            });
            // The date parsed into the model is not shown in this row.
            holder.txtnewstitle.setText(listupyogi.get(position).getTitle());
            holder.txtnewsdesc.setText(listupyogi.get(position).getDesc());

            holder.cardView_news.setOnClickListener(new View.OnClickListener() {
                public TextViewPlus tv_title;
                public TextViewPlus tv_description;

                @Override
                public void onClick(View v) {

                    // Built on each tap without any connection check, using the same dialog layout
                    // as the notice screen. Only the button below closes it.
                    final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setContentView(R.layout.raw_upyogi_dialog);
                    LinearLayout dialog_layout = (LinearLayout) dialog.findViewById(R.id.dialog_LinearLayout);
                    tv_description = (TextViewPlus) dialog.findViewById(R.id.textView2);
                    tv_title = (TextViewPlus) dialog.findViewById(R.id.txtfullsub);
                    Button btntextnot = (Button) dialog.findViewById(R.id.btn_send);
                    tv_title.setText(listupyogi.get(position).getTitle());
                    tv_description.setText(listupyogi.get(position).getDesc());
                    btntextnot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                    // Giving the layout an empty listener makes taps on it get consumed without
                    // effect.
                    dialog_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialog.show();
                }
            });
            return convertView;
        }

        /**
         * Row views found once at inflation and reused through the tag on later binds.
         */
        class ViewHolder {
            public TextView txtnewstitle;
            public TextView txtnewsdesc;
            public ImageView ivnewsimage;
            public CardView cardView_news;
            FloatingActionButton ShareNews;
        }
    }
}
