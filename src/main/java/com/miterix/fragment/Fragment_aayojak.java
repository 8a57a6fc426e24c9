/*
 * Fetches the aayojak entries from the server and shows them as a tappable list. onCreateView
 * inflates the layout and keeps the ListView. onActivityCreated then checks connectivity and, when
 * online, calls getAllAayojak. That call's Retrofit callback parses a JSON array into
 * Model_Aayojak_Samiti objects in list_aayojak and binds them through the inner Adapter_Aayojak.
 * Tapping a row opens Activity_Aayojak_Member with that entry's name and id, and a toast appears
 * when offline, when the request fails, or when nothing comes back.
 */
package com.miterix.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miterix.api.API_Aayojak_Samiti;
import com.miterix.api.Endpoint;
import com.miterix.kamigadhparivar.Activity_Aayojak_Member;
import com.miterix.kamigadhparivar.R;
import com.miterix.model.Model_Aayojak_Samiti;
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

public class Fragment_aayojak extends Fragment {
    ConnectionDetector connection;
    ListView lv_ayojak;
    /**
     * Only the network callback fills this list. It is made anew in onActivityCreated, so a view
     * shown again lists each entry once.
     */
    ArrayList<Model_Aayojak_Samiti> list_aayojak = new ArrayList<>();
    Adapter_Aayojak adapter_aayojak;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_aayojak,container,false);
        // The layout must contain a ListView with id lv_parivar. onCreateView runs before
        // onActivityCreated, so lv_ayojak is set before the network callback can use it.
        lv_ayojak=(ListView)rootView.findViewById(R.id.lv_parivar);
        return rootView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity() is non-null here because onActivityCreated runs only once the fragment is
        // attached to its activity.
        connection = new ConnectionDetector(getActivity());
        list_aayojak = new ArrayList<>();
        // When offline, no request is made, no adapter is set and the list stays empty until the
        // fragment is created again.
        if (connection.isConnectingToInternet()) {
            getAllAayojak();
        } else {
            Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fetches the aayojak entries. The progress dialog is not cancellable,
     * so every path through the callback has to dismiss it.
     */
    public void getAllAayojak()
    {
        final ProgressDialog pdialog = new ProgressDialog(getActivity());
        pdialog.setMessage("Please wait..");
        pdialog.setCancelable(false);
        pdialog.show();
        try {
            // A new RestAdapter is built on each call, with the base URL from Endpoint.get().
            // Retrofit 1 delivers Callback methods on the Android main thread, which lets success
            // and failure touch views directly.
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Endpoint.get()).build();
            API_Aayojak_Samiti api = restAdapter.create(API_Aayojak_Samiti.class);
            api.getDetails(new Callback<Response>() {
                @Override
                public void success(Response arg0, Response arg1) {
                    BufferedReader reader;
                    try{
                        reader = new BufferedReader(new InputStreamReader(arg0.getBody().in()));
                        // Only the first line of the body is read, so the server must send the
                        // whole JSON array on one line.
                        String line=reader.readLine();
                        JSONArray jsonMainArr = null;
                        // An empty body gives a null line, leaves the list empty and leads to the
                        // data_not_found toast below.
                        if(line!=null){
                            jsonMainArr = new JSONArray(line);
                            // Example: [{"id":"3","name":"A","image_path":"u"}] adds one entry
                            // with id "3" and name "A". A missing key makes getString throw, which
                            // ends the loop but keeps the entries already added.
                            for (int i = 0; i < jsonMainArr.length(); i++) {
                                JSONObject jsonChildNode;
                                jsonChildNode = jsonMainArr.getJSONObject(i);
                                Model_Aayojak_Samiti aayojak = new Model_Aayojak_Samiti();
                                aayojak.setId(jsonChildNode.getString("id"));
                                aayojak.setAayojak(jsonChildNode.getString("name"));
                                aayojak.setImage(jsonChildNode.getString("image_path"));
                                list_aayojak.add(aayojak);
                            }
                        }
                    }catch (IOException | JSONException e) {
                        if(pdialog.isShowing()){
                            pdialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                    try{
                        // A non-empty list is bound to a new adapter; an empty one shows the
                        // data_not_found toast instead.
                        if(list_aayojak.size()!=0){
                            if(pdialog.isShowing()){
                                pdialog.dismiss();
                            }
                            // The adapter is handed the list_aayojak field itself, so the adapter
                            // and the fragment read the same entries.
                            adapter_aayojak=new Adapter_Aayojak(getActivity(),list_aayojak);
                            lv_ayojak.setAdapter(adapter_aayojak);
                            adapter_aayojak.notifyDataSetChanged();
                        }else {
                            if(pdialog.isShowing()){
                                pdialog.dismiss();
                            }
                            Toast.makeText(getActivity(), R.string.data_not_found, Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e1) {
                        if(pdialog.isShowing()){
                            pdialog.dismiss();
                        }
                        e1.printStackTrace();
                    }
                }
                @Override
                public void failure(RetrofitError retrofitError) {
                    if(pdialog.isShowing()){
                        pdialog.dismiss();
                    }
                    if (getActivity() != null) Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                    retrofitError.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Being an inner class, the adapter can call the fragment's getActivity() and startActivity()
     * from its row listeners.
     */
    public class Adapter_Aayojak extends BaseAdapter {
        Context context;
        List<Model_Aayojak_Samiti> listaayojaksamiti;
        public Adapter_Aayojak(FragmentActivity activity, ArrayList<Model_Aayojak_Samiti> list_aayojak) {
            context=activity;
            listaayojaksamiti=list_aayojak;
        }

        /**************** Creating the ViewHolder class to hold necessary UI elements ****************/
        class ViewHolder {
            RelativeLayout rl_parivar;
            TextViewPlus txt_surname;
            public ImageView ivImage;
        }
        @Override
        public int getCount() {
            return listaayojaksamiti.size();
        }
        @Override
        public Object getItem(int position) {
            // getItem returns the position rather than the model; code that needs the entry reads
            // listaayojaksamiti directly.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View child, ViewGroup parent) {
            final Adapter_Aayojak.ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row inflates raw_parivar and stores its ViewHolder as the view tag; a recycled
            // row takes the holder back from the tag and skips the findViewById lookups.
            if (child == null) {
                child = mInflater.inflate(R.layout.raw_parivar, null);
                holder = new Adapter_Aayojak.ViewHolder();
                holder.ivImage = (ImageView) child.findViewById(R.id.img_parivar_profile);
                holder.rl_parivar=(RelativeLayout)child.findViewById(R.id.rl_parivar);
                holder.txt_surname = (TextViewPlus) child.findViewById(R.id.txt_parivar_surname);
                child.setTag(holder);
            } else {
                holder = (Adapter_Aayojak.ViewHolder) child.getTag();
            }
            holder.txt_surname.setText(listaayojaksamiti.get(position).getAayojak().toString());
            // Picasso loads image_path into the row, showing the launcher icon while loading and
            // on error. Calling into() on a recycled ImageView replaces any load still pending for
            // it.
            Picasso.get().load(listaayojaksamiti.get(position).getImage()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.ivImage);
            // The listener is set again on each bind, so a recycled row opens the entry now at its
            // position, not the one it showed before.
            holder.rl_parivar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extra keys "aayojak" and "id" must match what
                    // Activity_Aayojak_Member.onCreate reads.
                    Intent i=new Intent(getActivity(),Activity_Aayojak_Member.class);
                    i.putExtra("aayojak",listaayojaksamiti.get(position).getAayojak());
                    i.putExtra("id", listaayojaksamiti.get(position).getId());
                    startActivity(i);
                }
            });
            return child;
        }
    }
}
