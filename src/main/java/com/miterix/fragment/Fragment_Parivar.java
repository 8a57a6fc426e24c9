/*
 * Loads a list of surnames from the server and shows each one with its image in a ListView.
 * Tapping a row opens Activity_Parivar for that surname, showing an interstitial ad first when one
 * is ready. onActivityCreated creates the ad and starts loading it, then requests the surnames if
 * ConnectionDetector reports a connection. getAllSurname parses the JSON array into list_surnames
 * and binds a new Adapter_Parivar over that list. A tap stores the chosen surname in str_surname,
 * which the ad listener reads after the ad is dismissed, so that field carries the choice from the
 * click to the listener.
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.miterix.api.API_Surname;
import com.miterix.api.Endpoint;
import com.miterix.kamigadhparivar.Activity_Parivar;
import com.miterix.kamigadhparivar.R;
import com.miterix.model.Model_Surname;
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

public class Fragment_Parivar extends Fragment
{
    ConnectionDetector connection;
    /**
     * Reset to an empty list in onActivityCreated; the request appends to it and the adapter reads
     * it.
     */
    ArrayList<Model_Surname> list_surnames;
    Adapter_Parivar adapter_parivar;
    ListView lv_parivar;
    /**
     * Set by the latest row tap and read by onInterstitialDismissed to know which surname to open.
     */
    String str_surname;
    /**
     * Loaded in onActivityCreated and reloaded after each dismissal, so a later tap can show an ad
     * again.
     */
    private InterstitialAd interstitialAd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
       View view = inflater.inflate(R.layout.fragment_parivar, container, false);

        lv_parivar = (ListView) view.findViewById(R.id.lv_parivar);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        connection = new ConnectionDetector(getActivity());
        list_surnames = new ArrayList<>();

        // The ad placement id comes from the fb_intertial string resource.
        interstitialAd = new InterstitialAd(getActivity(), getString(R.string.fb_intertial));
        interstitialAd.loadAd();

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                // Starts loading the next ad before leaving, then opens the family screen for the
                // surname stored by the tapped row.
                interstitialAd.loadAd();
                Intent intent = new Intent(getActivity(),Activity_Parivar.class);
                intent.putExtra("surname",str_surname);
                startActivity(intent);

            }

            // After a load error, isAdLoaded stays false, so taps go straight to the family
            // screen.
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

        // Without a connection, only a toast is shown; the ad has already been requested above.
        if (connection.isConnectingToInternet())
        {
            getAllSurname();
        }
        else
        {
            Toast.makeText(getActivity(),R.string.check_connection,Toast.LENGTH_SHORT).show();
        }
    }

    public void getAllSurname()
    {
        // Not cancelable; each path through the callbacks below dismisses it.
        final ProgressDialog pdialog = new ProgressDialog(getActivity());
        pdialog.setMessage("Please wait..");
        pdialog.setCancelable(false);
        pdialog.show();

        try
        {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Endpoint.get())
                    .build();
            API_Surname api = restAdapter.create(API_Surname.class);

                // Asynchronous: getAllSurname returns at once, and the list is filled in success.
                api.getDetails(new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response)
                    {
                        try
                        {
                            // Only the first line of the body is parsed, so the whole array must
                            // arrive on one line; a null line leaves the list empty.
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                            String str_responce = bufferedReader.readLine();

                            if (str_responce != null)
                            {
                                JSONArray array = new JSONArray(str_responce);

                                // Each element needs surname_id, surname and image_path, and a
                                // missing key throws and stops the loop. Surnames already added
                                // are kept: a failure at index 4 keeps indices 0 to 3.
                                for(int i=0;i<array.length();i++)
                                {
                                    JSONObject jsonObject = array.getJSONObject(i);

                                    Model_Surname surname = new Model_Surname();

                                    surname.setId(jsonObject.getString("surname_id"));
                                    surname.setSurname(jsonObject.getString("surname"));
                                    surname.setImage(jsonObject.getString("image_path"));

                                    list_surnames.add(surname);
                                }
                            }
                        }
                        catch (IOException | JSONException e)
                        {
                            // After a parse error, control still reaches the next block, which
                            // shows any surnames parsed so far.
                            if (pdialog.isShowing()) {
                                pdialog.dismiss();
                            }
                            e.printStackTrace();
                        }

                        try
                        {
                           // An empty list means nothing usable came back, so the not-found toast
                           // is shown in place of an adapter.
                           if(list_surnames.size()!=0)
                           {
                               if (pdialog.isShowing()) {
                                   pdialog.dismiss();
                               }
                               // The adapter stores the list_surnames reference rather than a
                               // separate list.
                               adapter_parivar = new Adapter_Parivar(getActivity(), list_surnames);
                               lv_parivar.setAdapter(adapter_parivar);
                               adapter_parivar.notifyDataSetChanged();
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
                        // Guarded because the fragment may no longer be attached when the failure
                        // arrives.
                        if (getActivity() != null) Toast.makeText(getActivity(),R.string.check_connection,Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                    }
                });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

  /**
   * Binds each Model_Surname to a raw_parivar row showing the surname and its image, and handles
   * the tap that opens the family screen.
   */
  public class Adapter_Parivar extends BaseAdapter
    {
        Context context;
        List<Model_Surname> listsurname;

        public Adapter_Parivar(FragmentActivity activity, ArrayList<Model_Surname> arrayList)
        {
            this.context  = activity;
            this.listsurname = arrayList;
        }


        @Override
        public int getCount() {
            // Reads the fragment's list_surnames, which is the same list getAllSurname passed in
            // as listsurname.
            return  list_surnames.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index, not the model.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
                // Views are looked up only when a row is inflated; recycled rows reuse the holder
                // kept in the tag.
                if(convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.raw_parivar, null);

                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.img_parivar_profile);
                    viewHolder.rl_parivar = (RelativeLayout) convertView.findViewById(R.id.rl_parivar);
                    viewHolder.txt_surname = (TextViewPlus) convertView.findViewById(R.id.txt_parivar_surname);
                    convertView.setTag(viewHolder);

                }
                final ViewHolder viewHolder = (ViewHolder)convertView.getTag();

                viewHolder.txt_surname.setText(listsurname.get(position).getSurname().toString());


                // Every image is loaded by Picasso, with the launcher icon shown both while
                // loading and on failure. Loading into a recycled ImageView replaces that view's
                // earlier request.
                Picasso.get().load(listsurname.get(position).getImage())
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher).into(viewHolder.ivImage);

                // Rebound on each getView so the listener captures the row's current position.
                viewHolder.rl_parivar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Stored before the ad is shown so that the dismissal listener opens the
                        // same surname.
                        str_surname = listsurname.get(position).getSurname();

                        // When the ad is shown, the listener opens the family screen after it is dismissed
                        if (interstitialAd.isAdLoaded())
                        {
                            interstitialAd.show();
                        }
                        else
                        {
                            // With no ad ready, the family screen opens at once, with the surname
                            // passed under the "surname" extra.
                            Intent intent = new Intent(getActivity(),Activity_Parivar.class);
                            intent.putExtra("surname",str_surname);
                            startActivity(intent);
                        }
                    }
                });

            return convertView;
        }

        /**
         * Holds the row's views in the convertView tag.
         */
        class ViewHolder
        {
            TextViewPlus txt_surname;
            public ImageView ivImage;
            RelativeLayout rl_parivar;
        }
    }

}
