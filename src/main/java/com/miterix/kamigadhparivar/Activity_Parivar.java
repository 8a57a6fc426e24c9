/*
 * Lists the family members for the surname passed in the "surname" extra, as a grid of name cards
 * with photos. onCreate sets up the styled action bar and, if a connection is reported, calls
 * getAllMainMember. That method fetches the members through Retrofit, parses a JSON array into
 * Model_Main_Member objects in listmainmember, and then attaches the inner Adapter_Parivar.
 * Tapping a card opens Activity_Parivar_Detail with that member's id and the surname.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.miterix.api.API_Main_Member;
import com.miterix.api.Endpoint;
import com.miterix.model.Model_Main_Member;
import com.miterix.utils.ConnectionDetector;
import com.miterix.utils.TextViewPlus;
import com.miterix.utils.TypefaceSpan;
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

public class Activity_Parivar extends AppCompatActivity {
    /**
     * Filled by the success callback and shared with the adapter as the same list object. It is
     * never cleared, so a second call to getAllMainMember would add to the entries already there.
     */
    ArrayList<Model_Main_Member> listmainmember;
    GridView gv_parivar;
    ConnectionDetector connection;
    String str_parivar;
    Adapter_Parivar adapter_parivar;
    private String surname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parivar);
        str_parivar = getIntent().getStringExtra("surname");
        // The title is the surname plus a fixed suffix, drawn with the custom typeface span. The
        // raw surname is kept separately in str_parivar for the network call and for the detail
        // screen.
        surname=str_parivar+" vtheJtth";

        connection = new ConnectionDetector(Activity_Parivar.this);
        listmainmember = new ArrayList<>();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        SpannableString s = new SpannableString(surname);
        s.setSpan(new TypefaceSpan(this, "EKLG-13B.TTF"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(R.color.Yellow), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


        gv_parivar = (GridView) findViewById(R.id.gv_parivar);

        // Without a connection, nothing is fetched and the grid stays empty apart from the toast.
        if (connection.isConnectingToInternet()) {
            getAllMainMember(str_parivar);
        } else {
            Toast.makeText(getApplicationContext(), R.string.check_connection, Toast.LENGTH_SHORT).show();

        }

    }



    /**
     * The progress dialog shown here is dismissed on every path: after parsing, when a parse error
     * occurs, on an empty result, and in failure.
     */
    public void getAllMainMember(String parivarname) {
        final ProgressDialog pdialog = new ProgressDialog(Activity_Parivar.this);
        pdialog.setMessage("Please wait..");
        pdialog.setCancelable(false);
        pdialog.show();

        try {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Endpoint.get())
                    .build();
            API_Main_Member apiService = restAdapter.create(API_Main_Member.class);

            // The call runs asynchronously. The raw Response body is parsed by hand in success,
            // and failure covers network or HTTP errors reported by Retrofit.
            apiService.getDetails(parivarname, new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));

                        // the whole member list arrives as a single JSON line
                        String str = reader.readLine();

                        // A body with no line at all adds nothing, so the check below shows the
                        // "data not found" toast.
                        if (str != null) {

                            JSONArray jr = new JSONArray(str);

                            // Each object must have all five keys. A missing key throws
                            // JSONException and stops the loop, but members added before that
                            // point are still kept.
                            for (int i = 0; i < jr.length(); i++) {
                                JSONObject json = jr.getJSONObject(i);
                                Model_Main_Member mainmember = new Model_Main_Member();
                                mainmember.setId(json.getString("parivar_id"));
                                mainmember.setFname(json.getString("fname"));
                                mainmember.setMname(json.getString("mname"));
                                mainmember.setLname(json.getString("lname"));
                                mainmember.setImage(json.getString("image_path"));
                                listmainmember.add(mainmember);
                            }

                        }
                    } catch (IOException | JSONException e) {
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                    try {
                        // An empty list, whether there was no data or the first object failed,
                        // shows "data not found" instead of a grid.
                        if (listmainmember.size() != 0) {

                            if (pdialog.isShowing()) {
                                pdialog.dismiss();
                            }
                            // The adapter is given the same list the callback filled, so getCount
                            // reflects every parsed member.
                            adapter_parivar = new Adapter_Parivar(Activity_Parivar.this, listmainmember);
                            gv_parivar.setAdapter(adapter_parivar);
                            adapter_parivar.notifyDataSetChanged();
                        } else {
                            if (pdialog.isShowing()) {
                                pdialog.dismiss();
                            }
                            Toast.makeText(getApplicationContext(), R.string.data_not_found, Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish(); // close this activity and return to the previous activity (if there is any)

        return super.onOptionsItemSelected(item);
    }


    /**
     * Binds each Model_Main_Member to a card showing three name parts and a photo. It reuses
     * recycled rows through a ViewHolder stored in the row's tag.
     */
    public class Adapter_Parivar extends BaseAdapter {

        Context context;
        List<Model_Main_Member> list_mainmeber;


        public Adapter_Parivar(Activity_Parivar activity_parivar, ArrayList<Model_Main_Member> listmainmember) {

            this.context = activity_parivar;
            this.list_mainmeber = listmainmember;
        }

        @Override
        public int getCount() {
            return list_mainmeber.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the member. Callers that need the model have
            // to index list_mainmeber themselves.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View v, ViewGroup makeGridView) {

            View row = v;
            ViewHolder holder;

            // A new row is inflated only when there is no recycled view. Otherwise the holder
            // saved by setTag is reused, which avoids repeated findViewById calls.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.raw_activity_parivar, null);
                holder = new ViewHolder();
                holder.txtFisrtName = (TextViewPlus) row.findViewById(R.id.txt_parivar_firstname);
                holder.txtMiddleName = (TextViewPlus) row.findViewById(R.id.txt_parivar_middlename);
                holder.txtLastName = (TextViewPlus) row.findViewById(R.id.txt_parivar_lastname);
                holder.ivImage = (ImageView) row.findViewById(R.id.img_parivar_profile);
                holder.card_viewmore = (CardView) row.findViewById(R.id.view);

                row.setTag(holder);

            } else {
                holder = (ViewHolder) row.getTag();
            }


            holder.txtFisrtName.setText(list_mainmeber.get(position).getFname());
            holder.txtMiddleName.setText(list_mainmeber.get(position).getMname());
            holder.txtLastName.setText(list_mainmeber.get(position).getLname());

            // Picasso cancels any earlier request on a reused ImageView, so a recycled row does
            // not end up showing the previous member's photo. An empty path (no photo) is loaded
            // as none, which shows the placeholder.
            Picasso.get()
                    .load(list_mainmeber.get(position).getImage().isEmpty() ? null : list_mainmeber.get(position).getImage())
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.ivImage);


            // The listener is replaced each time the row is bound. The final position it captures
            // therefore always matches the member now displayed.
            holder.card_viewmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, Activity_Parivar_Detail.class);
                    i.putExtra("parivarid", list_mainmeber.get(position).getId());
                    // This passes the surname without the title suffix, the same value this screen
                    // received.
                    i.putExtra("surname", str_parivar);
                    startActivity(i);
                }
            });

            return row;
        }

        class ViewHolder {

            public TextViewPlus txtFisrtName, txtMiddleName, txtLastName;
            public ImageView ivImage;
            public CardView card_viewmore;
        }

    }

}
