/*
 * Fetches a list of items over the network and shows them in a ListView as cards, opening a dialog
 * with the full title and description when a card is tapped. onActivityCreated resets
 * list_abhipray and, only when ConnectionDetector reports a connection, calls getAbhipray.
 * getAbhipray shows a blocking progress dialog and starts an asynchronous request. Its success
 * callback parses a JSON array into Model_Nivedan objects appended to list_abhipray, then binds a
 * new Adapter_Abhipray over that same list. Every path through the success and failure callbacks
 * dismisses the progress dialog.
 */
package com.miterix.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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

import com.miterix.api.API_Nivedan;
import com.miterix.api.Endpoint;
import com.miterix.kamigadhparivar.R;
import com.miterix.model.Model_Nivedan;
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

public class Fragment_Nivedan extends Fragment
{
    /**
     * Created in onActivityCreated from the host activity and used only to decide whether to start
     * the request.
     */
    ConnectionDetector connection;
    /**
     * Made anew in onActivityCreated, so a view shown again lists each item once. getAbhipray only
     * appends to it.
     */
    ArrayList<Model_Nivedan> list_abhipray = new ArrayList<Model_Nivedan>();
    /**
     * Replaced with a new adapter on each load that yields at least one item.
     */
    Adapter_Abhipray adapter_abhipray;
    /**
     * Set in onCreateView; getAbhipray's success callback binds the adapter to it.
     */
    ListView lv_abhipray;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nivedan, container, false);

        lv_abhipray = (ListView) view.findViewById(R.id.lv_parivar);

     return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        connection = new ConnectionDetector(getActivity());
        list_abhipray = new ArrayList<Model_Nivedan>();
        // With no connection, no request is made and the list stays empty; only a toast is shown.
        if (connection.isConnectingToInternet())
        {
            getAbhipray();
        }
        else
        {
            Toast.makeText(getActivity(),R.string.check_connection,Toast.LENGTH_SHORT).show();
        }

    }

    public void  getAbhipray()
    {
        // Not cancelable, so the user waits until a callback dismisses it.
        final ProgressDialog pdialog = new ProgressDialog(getActivity());
        pdialog.setMessage("Please wait..");
        pdialog.setCancelable(false);
        pdialog.show();

        try
        {

            // A new RestAdapter is built on every call, with the base URL taken from
            // Endpoint.get().
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Endpoint.get())
                    .build();
            API_Nivedan api = restAdapter.create(API_Nivedan.class);

            // The call is asynchronous: getAbhipray returns at once, and the results arrive in
            // success or failure.
            api.getDetails(new Callback<Response>() {
                @Override
                public void success(Response result, Response response)
                {
                    try
                    {
                        // Only the first line of the body is read, so the whole JSON array is
                        // expected on a single line; an empty body gives null and no items.
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                        String str_responce = bufferedReader.readLine();

                        if (str_responce != null)
                        {
                            JSONArray array = new JSONArray(str_responce);

                            // Each element must hold all five string keys, because getString
                            // throws on a missing key and ends the loop there. Items added before
                            // the throw stay: with three elements where the second lacks
                            // image_path, only the first is kept and shown.
                            for(int i=0;i<array.length();i++)
                            {
                                JSONObject jsonObject = array.getJSONObject(i);

                                Model_Nivedan nivedan = new Model_Nivedan();

                                nivedan.setCode(jsonObject.getString("id"));
                                nivedan.setDate(jsonObject.getString("create_date"));
                                nivedan.setTitle(jsonObject.getString("name"));
                                nivedan.setDesc(jsonObject.getString("description"));
                                nivedan.setImage(jsonObject.getString("image_path"));

                               list_abhipray.add(nivedan);
                            }
                        }
                    }
                    catch (IOException | JSONException e)
                    {
                        // After a parse error, control still reaches the block below, which
                        // decides between showing what was parsed and showing the not-found toast.
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        e.printStackTrace();
                    }

                    try
                    {
                        // Zero items leads to the data_not_found toast instead of an adapter. This
                        // happens with an empty array, a null body or a failure on the first
                        // element.
                        if(list_abhipray.size()!=0)
                        {
                            if (pdialog.isShowing()) {
                                pdialog.dismiss();
                            }
                            // The adapter stores the list_abhipray reference itself, so it shows
                            // exactly what was parsed.
                            adapter_abhipray = new Adapter_Abhipray(getActivity(), list_abhipray);
                            lv_abhipray.setAdapter(adapter_abhipray);
                            adapter_abhipray.notifyDataSetChanged();
                        }
                        else
                        {
                            if (pdialog.isShowing()) {
                                pdialog.dismiss();
                            }
                            Toast.makeText(getActivity(),R.string.data_not_found,Toast.LENGTH_SHORT).show();
                        }
                    }

                    catch (Exception e)
                    {
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error)
                {
                    if (pdialog.isShowing())
                    {
                        pdialog.dismiss();
                    }
                    // getActivity() is checked because the fragment may have been detached before
                    // the request failed.
                    if (getActivity() != null) Toast.makeText(getActivity(),R.string.check_connection,Toast.LENGTH_SHORT).show();
                    error.printStackTrace();
                }
            });

        }
        catch (Exception e)
        {
            // Only errors raised while building the RestAdapter or starting the call land here;
            // errors inside the callbacks are caught there.
            e.printStackTrace();
        }

    }

    /**
     * Binds each Model_Nivedan to a raw_nivedan card showing an image, a title and a description,
     * and opens a detail dialog on tap.
     */
    public class Adapter_Abhipray extends BaseAdapter
    {
        Context context;
        List<Model_Nivedan> listabhipray;

        public Adapter_Abhipray(FragmentActivity activity, ArrayList<Model_Nivedan> arrayList)
        {
            this.context  = activity;
            this.listabhipray = arrayList;
        }


        @Override
        public int getCount() {
            return  listabhipray.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a Model_Nivedan; rows read the model from
            // the list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent) {

            // A fresh holder is made on each call but is then replaced by the one stored in the
            // view's tag, so it is only filled when a new row is inflated.
            ViewHolder holder = new ViewHolder();

            if(convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.raw_nivedan,null);

                holder.txtnewstitle = (TextViewPlus) convertView.findViewById(R.id.txt_photo_date);
                holder.txtnewsdesc = (TextViewPlus) convertView.findViewById(R.id.txt_photoname);
                holder.ivnewsimage = (ImageView) convertView.findViewById(R.id.img_photo_profile);
                holder.cardView_news = (CardView) convertView.findViewById(R.id.view);

                convertView.setTag(holder);
            }

            holder = (ViewHolder) convertView.getTag();

            // An image path of "-" marks an item without an image. The pending Picasso load for
            // this recycled ImageView is cancelled so that an earlier row's picture cannot arrive
            // late, and a bundled drawable is shown instead.
            if(list_abhipray.get(position).getImage().equals("-"))
            {
                Picasso.get().cancelRequest(holder.ivnewsimage);
                holder.ivnewsimage.setImageResource(R.drawable.img_samachar);
            }
            else
            {
                // Any other path is loaded by Picasso, showing the launcher icon while loading and
                // a no-image drawable if the load fails.
                holder.ivnewsimage.setVisibility(View.VISIBLE);
                Picasso.get().load(listabhipray.get(position).getImage())
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.drawable.img_noimagefound).into(holder.ivnewsimage);
            }

            holder.txtnewstitle.setText(listabhipray.get(position).getTitle());
            holder.txtnewsdesc.setText(listabhipray.get(position).getDesc());

            // A new listener is set on every bind, so a recycled card always opens the item at its
            // current position.
            holder.cardView_news.setOnClickListener(new View.OnClickListener() {

                public TextViewPlus tv_title,tv_description;

                @Override
                public void onClick(View v)
                {
                    // Shown with a translucent theme that has no title bar, layered over the list.
                    final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setContentView(R.layout.raw_nivedan_dialog);

                    LinearLayout dialog_layout = (LinearLayout)dialog.findViewById(R.id.dialog_LinearLayout);
                    tv_description= (TextViewPlus) dialog.findViewById(R.id.textView2);
                    tv_title = (TextViewPlus)  dialog.findViewById(R.id.txtfullsub);
                    Button btn_ok= (Button) dialog.findViewById(R.id.btn_send);

                    // Fills the dialog with the full title and description of the tapped item,
                    // read from the adapter's list by the captured position.
                    tv_title.setText(listabhipray.get(position).getTitle());
                    tv_description.setText( listabhipray.get(position).getDesc());


                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // Swallow taps on the content so only the button closes the dialog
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
         * Caches the row's views in the convertView tag, so findViewById runs only when a row is
         * inflated.
         */
        class ViewHolder
        {
            public TextViewPlus txtnewstitle,txtnewsdesc;
            public ImageView ivnewsimage;
            public CardView cardView_news;

        }
    }

}
