/*
 * Shows every member of one family, picked by the "parivarid" intent extra, in a list, and that
 * family's address in a header that opens a full-screen dialog. onCreate styles the action bar and
 * finds the views. Then, only when a connection is detected, it calls getAllMember, which fetches
 * the members through Retrofit and parses the single-line JSON array into Model_Parivar_Member
 * objects. The member list and the address field are shared state: the callback fills them, then
 * hands the list to Adapter_Parivar and writes the address into the header. A non-cancelable
 * progress dialog covers the screen from the request until the success or failure callback
 * dismisses it.
 */
package com.miterix.kamigadhparivar;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.api.API_Parivar_Member;
import com.miterix.api.Endpoint;
import com.miterix.model.Model_Parivar_Member;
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

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Activity_Parivar_Detail extends AppCompatActivity {
    ListView lv_parivar;
    ConnectionDetector connection;
    Adapter_Parivar adapter_parivar;
    ArrayList<Model_Parivar_Member> listparivarmember;
    /**
     * surname holds the action bar title after the suffix is appended. str_parivar is the family
     * id sent to the service.
     */
    private String surname,str_parivar;
    private TextViewPlus tv_main_address,tv_address;

    /**
     * Address of the last member parsed by getAllMember; both the header and the dialog show it.
     * It stays null until a response with members arrives.
     */
    String address;

    RelativeLayout rl_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parivar_detail);
        surname = getIntent().getStringExtra("surname");
        // A fixed suffix is appended to the extra. If the extra is missing, string concatenation
        // turns the null into the text "null" ahead of the suffix.
        surname=surname+" vtheJtth";
        str_parivar=getIntent().getStringExtra("parivarid");
        connection=new ConnectionDetector(this);
        listparivarmember = new ArrayList<>();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Spannable spannablename = new SpannableString(surname);
        // The custom typeface span covers the whole title, from index 0 to its length.
        spannablename.setSpan(new TypefaceSpan(this, "EKLG-13B.TTF"), 0, spannablename.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannablename);

        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(R.color.Yellow), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        lv_parivar = (ListView) findViewById(R.id.lv_parivar_detail);
        tv_main_address = (TextViewPlus)findViewById(R.id.textView10);
        rl_address = (RelativeLayout)findViewById(R.id.rl_address);

        // Without a connection no request is made, so the list stays empty and the header gets no
        // address.
        if (connection.isConnectingToInternet()) {
            getAllMember(str_parivar);
        } else {
            Toast.makeText(getApplicationContext(),R.string.check_connection,Toast.LENGTH_SHORT).show();
        }

        // Each tap builds a new translucent, title-less dialog that reads address at that moment.
        // Before the response arrives the dialog's text is set to null, which a TextView shows as
        // empty.
        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(Activity_Parivar_Detail.this,android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.custom_dialog);
                LinearLayout dialog_LinearLayout  = (LinearLayout)dialog.findViewById(R.id.dialog_LinearLayout);
                tv_address  = (TextViewPlus)dialog.findViewById(R.id.textView2);
                Button btn_send = (Button)dialog.findViewById(R.id.btn_send);
                tv_address.setText(address);
                // The send button and a tap on the dialog's root layout both only dismiss the
                // dialog; nothing is sent.
                btn_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog_LinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
    /**
     * Builds a Retrofit RestAdapter on the shared endpoint and requests the given family's members
     * asynchronously. Retrofit then calls either success or failure, and both update the views
     * directly.
     */
    public void getAllMember(final String str_parivar) {

        final ProgressDialog pdialog = new ProgressDialog(Activity_Parivar_Detail.this);
        pdialog.setMessage("Please wait..");
        pdialog.setCancelable(false);
        pdialog.show();
        try {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Endpoint.get())
                    .build();
            API_Parivar_Member api = restAdapter.create(API_Parivar_Member.class);
            api.getDetails(str_parivar,  new retrofit.Callback<retrofit.client.Response>(){
                @Override
                public void success(retrofit.client.Response result, retrofit.client.Response response) {

                    try
                    {
                        // The response body is a JSON array on a single line
                        BufferedReader in = new BufferedReader(new InputStreamReader(result.getBody().in()));
                        // Only the first line of the body is read. A null line (empty body) skips
                        // parsing, leaves the list empty and leads to the data-not-found toast
                        // below.
                        String resp = in.readLine();
                        if (resp != null)
                        {
                            JSONArray array = new JSONArray(resp);
                            for (int i = 0; i < array.length(); i++)
                            {
                                // getString throws JSONException for any missing key, which stops
                                // the loop. Members added before that stay in the list and are
                                // still shown.
                                JSONObject json = array.getJSONObject(i);
                                Model_Parivar_Member parivarmember = new Model_Parivar_Member();
                                parivarmember.setFname(json.getString("fname"));
                                parivarmember.setMname(json.getString("mname"));
                                parivarmember.setLname(json.getString("lname"));
                                parivarmember.setMobile(json.getString("mobileno"));
                                parivarmember.setEmail(json.getString("email_id"));
                                parivarmember.setDob(json.getString("dob"));
                                parivarmember.setOccupation(json.getString("occupation"));


                                parivarmember.setGrade(json.getString("grade"));
                                parivarmember.setBloodgroup(json.getString("blood_group"));
                                parivarmember.setMaternal(json.getString("maternal"));
                                parivarmember.setMaternalcity(json.getString("maternal_city"));
                                parivarmember.setImage(json.getString("image_path"));
                                parivarmember.setAddress(json.getString("address"));
                                // Overwritten on every iteration, so for a three-member array the
                                // header shows the third member's address.
                                address=json.getString("address");
                                listparivarmember.add(parivarmember);

                            }
                        }
                        // Runs even when resp was null; in that case address keeps whatever it
                        // held before.
                        tv_main_address.setText(address);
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

                        // An empty list, whether from an empty array, a null body or a failure on
                        // the first member, ends in the data-not-found toast and no adapter is
                        // set.
                        if (listparivarmember.size() != 0)
                        {
                            // The new adapter wraps the same list object the callback filled, not
                            // a copy.
                            adapter_parivar = new Adapter_Parivar(Activity_Parivar_Detail.this, listparivarmember);
                            lv_parivar.setAdapter(adapter_parivar);
                            adapter_parivar.notifyDataSetChanged();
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
     * Adapter over the shared member list. Rows reuse their child views through a ViewHolder
     * stored as each row view's tag.
     */
    public class Adapter_Parivar extends BaseAdapter {
        Context context;
        List<Model_Parivar_Member> list_parivarmember;
        public Adapter_Parivar(Activity_Parivar_Detail context, ArrayList<Model_Parivar_Member> list_parivarmember){
            this.context = context;
            this.list_parivarmember = list_parivarmember;
        }
        @Override
        public int getCount() {
            return list_parivarmember.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the member; getView indexes the list directly
            // instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflation and view lookup happen only for a new row; a recycled view already carries
            // its holder in the tag.
            if(view==null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.raw_parivar_detail_second,null);

                holder = new ViewHolder();
                holder.ivImage = (ImageView) view.findViewById(R.id.img_profile);
                holder.txt_blood = (TextView)view.findViewById(R.id.txt_blood);
                holder.name = (TextViewPlus)view.findViewById(R.id.txt_name);
                holder.mobile = (TextViewPlus)view.findViewById(R.id.txt_mobile);
                holder.bday = (TextViewPlus)view.findViewById(R.id.txt_bday);
                holder.business = (TextViewPlus)view.findViewById(R.id.txt_business);

                holder.grade = (TextView)view.findViewById(R.id.txt_grade);
                holder.maternal = (TextViewPlus)view.findViewById(R.id.txt_maternal);
                view.setTag(holder);
            }
            holder = (ViewHolder)view.getTag();
            // Picasso cancels any earlier request on the same ImageView, so a recycled row does
            // not end up with the previous member's photo. An empty path (no photo) is loaded as
            // none, which shows the placeholder.
            Picasso.get()
                    .load(list_parivarmember.get(position).getImage().isEmpty() ? null : list_parivarmember.get(position).getImage())
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.ivImage);
            holder.txt_blood.setText(list_parivarmember.get(position).getBloodgroup());
            // First, middle and last names are joined with single spaces, so an empty middle name
            // leaves two spaces.
            holder.name.setText(list_parivarmember.get(position).getFname()+" "+list_parivarmember.get(position).getMname()+" "+list_parivarmember.get(position).getLname());
            holder.mobile.setText(list_parivarmember.get(position).getMobile());
            holder.bday.setText(list_parivarmember.get(position).getDob());
            holder.business.setText(list_parivarmember.get(position).getOccupation());
            holder.grade.setText(list_parivarmember.get(position).getGrade());
            // Shown as the maternal name, a comma and space, then the maternal city.
            holder.maternal.setText(list_parivarmember.get(position).getMaternal()+", "+list_parivarmember.get(position).getMaternalcity());

            // The listener is replaced on every bind, so a recycled row dials the member now at
            // this position rather than the earlier one.
            holder.mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    Intent call_intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + list_parivarmember.get(position).getMobile()));
                    call_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(call_intent);
                }
            });
            return view;
        }

        class ViewHolder {
            public ImageView ivImage;
            TextView txt_blood,grade;
            TextViewPlus name,mobile,bday,business,maternal;
        }
    }

    /**
     * The switch has no cases, so any menu item, including the up arrow, finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {

        }
        finish();
        return super.onOptionsItemSelected(item);
    }
}
