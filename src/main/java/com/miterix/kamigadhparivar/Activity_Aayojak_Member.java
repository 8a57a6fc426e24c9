/*
 * Lists the members for one aayojak entry and lets the user dial them or open a detail dialog.
 * onCreate reads the entry's name and id extras and shows the name as the action bar title in a
 * custom font, with a yellow back arrow. When online, it calls getAyojak(id), whose callback
 * parses a JSON array into Model_Ayojak objects in list_ayojak and binds them through
 * Adapter_Ayojak. Each row shows name, desig and mobile: tapping the number opens the dialer, and
 * tapping the card opens a dialog with fuller details. Any options menu item closes the activity.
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
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.miterix.api.API_Ayojak;
import com.miterix.api.Endpoint;
import com.miterix.model.Model_Ayojak;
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

public class Activity_Aayojak_Member extends AppCompatActivity {
    ListView lv_ayojak;
    // Connection detector class
    ConnectionDetector connection;
    private String str_aayojak;
    private String str_id;
    /**
     * Only the network callback adds to this list, and the adapter is given this same object, so
     * both read one set of entries.
     */
    ArrayList<Model_Ayojak> list_ayojak = new ArrayList<>();
    Adapter_Ayojak adapter_ayojak;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aayojak_member);
        // Both extras are set by the row tap in Fragment_aayojak. The title code below needs
        // str_aayojak to be non-null, because a SpannableString is built from it.
        str_aayojak=getIntent().getStringExtra("aayojak");
        str_id=getIntent().getStringExtra("id");
        lv_ayojak=(ListView)findViewById(R.id.lv_parivar);

        connection = new ConnectionDetector(this);

        // for back button and set title name
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        SpannableString s = new SpannableString(str_aayojak);
        // The project's TypefaceSpan is given the font asset name, and the span covers the whole
        // title, from 0 to its length.
        s.setSpan(new TypefaceSpan(this, "EKLG-13B.TTF"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        // SRC_ATOP paints yellow only over the arrow's opaque pixels, so the icon keeps its shape
        // and takes the new colour.
        upArrow.setColorFilter(getResources().getColor(R.color.Yellow), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


        // When offline, no request is made and the list stays empty.
        if (connection.isConnectingToInternet()) {
            getAyojak(str_id);
        } else {
            Toast.makeText(getApplicationContext(), R.string.check_connection, Toast.LENGTH_SHORT).show();
        }
    }
    public void getAyojak(String id)
    {
        final ProgressDialog pdialog = new ProgressDialog(this);
        pdialog.setMessage("Please wait..");
        pdialog.setCancelable(false);
        pdialog.show();
        try {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Endpoint.get()).build();
            API_Ayojak api = restAdapter.create(API_Ayojak.class);
            // The entry id from the intent is passed to API_Ayojak.getDetails so the server
            // returns only that entry's members.
            api.getDetails(id,new Callback<Response>() {
                @Override
                public void success(Response arg0, Response arg1) {
                    BufferedReader reader;
                    try{
                        reader = new BufferedReader(new InputStreamReader(arg0.getBody().in()));
                        // Only the first line of the body is read, so the whole JSON array must
                        // arrive on one line; a null line leaves the list empty.
                        String line=reader.readLine();
                        JSONArray jsonMainArr = null;
                        if(line!=null){
                            jsonMainArr = new JSONArray(line);
                            // Each element needs all six keys, because getString throws on a
                            // missing one and ends the loop. Entries added before that remain in
                            // the list.
                            for (int i = 0; i < jsonMainArr.length(); i++) {
                                JSONObject jsonChildNode;
                                jsonChildNode = jsonMainArr.getJSONObject(i);
                                Model_Ayojak ayojak = new Model_Ayojak();
                                ayojak.setName(jsonChildNode.getString("name"));
                                ayojak.setDesignation(jsonChildNode.getString("designation"));
                                // Both designation and desig are kept: the row shows desig alone,
                                // while the dialog shows "designation - desig".
                                ayojak.setDesig(jsonChildNode.getString("desig"));
                                ayojak.setMobile(jsonChildNode.getString("mobile_no"));
                                ayojak.setImage(jsonChildNode.getString("image_path"));
                                ayojak.setDate(jsonChildNode.getString("create_date"));
                                list_ayojak.add(ayojak);
                            }
                        }
                    }catch (IOException | JSONException e) {
                        if(pdialog.isShowing()){
                            pdialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                    try{
                        if(list_ayojak.size()!=0){
                            if(pdialog.isShowing()){
                                pdialog.dismiss();
                            }
                            // The activity is passed as a FragmentActivity, which
                            // AppCompatActivity extends.
                            adapter_ayojak=new Adapter_Ayojak(Activity_Aayojak_Member.this,list_ayojak);
                            lv_ayojak.setAdapter(adapter_ayojak);
                            adapter_ayojak.notifyDataSetChanged();
                        }else {
                            if(pdialog.isShowing()){
                                pdialog.dismiss();
                            }
                            Toast.makeText(getApplicationContext(), R.string.data_not_found, Toast.LENGTH_SHORT).show();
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
                    Toast.makeText(getApplicationContext(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                    retrofitError.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Being an inner class, the adapter uses the activity's connection, list_ayojak and
     * startActivity() inside its listeners.
     */
    public class Adapter_Ayojak extends BaseAdapter {
        Context context;
        List<Model_Ayojak> listayojak;
        public Adapter_Ayojak(FragmentActivity activity, ArrayList<Model_Ayojak> list_ayojak) {
            context=activity;
            listayojak=list_ayojak;
        }

        /**************** Creating the ViewHolder class to hold necessary UI elements ****************/
        class ViewHolder {
            public CardView cardView_news;
            public TextViewPlus txtname;
            public TextViewPlus txtdesignation;
            public TextViewPlus txtmobile;
            public ImageView ivimage;
        }
        @Override
        public int getCount() {
            return listayojak.size();
        }
        @Override
        public Object getItem(int position) {
            // getItem returns the position, not the model; listeners read the entry from
            // listayojak by position.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View child, ViewGroup parent) {
            final Adapter_Ayojak.ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row inflates raw_ayojak and caches its views in a ViewHolder tag; a recycled
            // row reuses that holder.
            if (child == null) {
                child = mInflater.inflate(R.layout.raw_ayojak, null);
                holder = new Adapter_Ayojak.ViewHolder();
                holder.txtname=(TextViewPlus)child.findViewById(R.id.txt_photoname);
                holder.txtdesignation=(TextViewPlus)child.findViewById(R.id.textView6);
                holder.txtmobile=(TextViewPlus)child.findViewById(R.id.txt_photo_date);
                holder.ivimage=(ImageView)child.findViewById(R.id.img_photo_profile);
                holder.cardView_news = (CardView) child.findViewById(R.id.view);
                child.setTag(holder);
            } else {
                holder = (Adapter_Ayojak.ViewHolder) child.getTag();
            }
            // list_ayojak and listayojak are the same object, since the adapter is built from that
            // field. An image_path of "-" marks a member with no photo: cancelling any pending
            // load first stops a recycled row's earlier request from later replacing the fallback
            // drawable.
            if(list_ayojak.get(position).getImage().equals("-")){
                Picasso.get().cancelRequest(holder.ivimage);
                holder.ivimage.setImageResource(R.drawable.img_samachar);
            }else {
                holder.ivimage.setVisibility(View.VISIBLE);
                // Picasso shows the launcher icon while loading and img_noimagefound if the load
                // fails.
                Picasso.get().load(listayojak.get(position).getImage()).placeholder(R.mipmap.ic_launcher).error(R.drawable.img_noimagefound).into(holder.ivimage);
            }
            holder.txtname.setText(listayojak.get(position).getName());
            holder.txtdesignation.setText(listayojak.get(position).getDesig());
            holder.txtmobile.setText(listayojak.get(position).getMobile());
            // The listener is set on each bind, so a recycled row dials the number of the member
            // now at its position.
            holder.txtmobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in but places no call.
                    // Example: a mobile of 12345 gives the URI "tel:12345".
                    Intent callintent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + listayojak.get(position).getMobile()));
                    callintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(callintent);
                }
            });
            holder.cardView_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Connectivity is checked again at tap time, since the dialog loads the
                    // member's photo from the network.
                    if (connection.isConnectingToInternet()) {
                        // custom dialog
                        final Dialog dialog = new Dialog(context);
                        // requestWindowFeature must be called before setContentView, or the dialog
                        // window rejects the feature.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.raw_ayojak_dialog);
                        // The dialog is not cancellable, so the back key and outside taps do
                        // nothing and only btn_send closes it.
                        dialog.setCancelable(false);
                        TextViewPlus tv_name=(TextViewPlus)dialog.findViewById(R.id.textView7);
                        TextViewPlus tv_designation=(TextViewPlus)dialog.findViewById(R.id.textView8);
                        TextViewPlus tv_mobile=(TextViewPlus)dialog.findViewById(R.id.textView9);
                        ImageView iv_profile=(ImageView)dialog.findViewById(R.id.imageView16);
                        Button btn=(Button)dialog.findViewById(R.id.btn_send);

                        tv_name.setText(listayojak.get(position).getName());
                        // The dialog joins the two designation fields; for example, designation
                        // "A" and desig "B" show as "A - B".
                        tv_designation.setText(listayojak.get(position).getDesignation()+" - "+listayojak.get(position).getDesig());
                        tv_mobile.setText(listayojak.get(position).getMobile());
                        tv_mobile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent callintent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + listayojak.get(position).getMobile()));
                                callintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(callintent);
                            }
                        });
                        // The dialog reloads the same image_path with the same placeholder and
                        // error images as the row.
                        Picasso.get().load(listayojak.get(position).getImage()).placeholder(R.mipmap.ic_launcher).error(R.drawable.img_noimagefound).into(iv_profile);

                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        // Each card tap builds and shows a new Dialog with the adapter's context,
                        // which is the activity.
                        dialog.show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return child;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected menu item, not only the home arrow, finishes the activity before the
        // default handling runs.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
