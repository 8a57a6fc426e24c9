/*
 * Fetches news items from the server and lists them as cards with a title, a description and an
 * optional image. Tapping the image opens it full screen, and tapping the card shows the full text
 * in a dialog. The share button sends the item's image through ACTION_SEND, restricted to one app
 * package. When the image file is not yet on external storage, DownloadImage fetches it first.
 * onActivityCreated checks the connection and calls getSamachar, which parses a JSON array into
 * list_news and binds Adapter_Samachar. The field myimage is shared: the share handler and
 * DownloadImage's doInBackground set it, and onPostExecute reads it to decide whether to share.
 */
package com.miterix.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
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

import com.miterix.api.API_Samachar;
import com.miterix.api.Endpoint;
import com.miterix.kamigadhparivar.Activity_FullImage;
import com.miterix.kamigadhparivar.R;
import com.miterix.model.Model_News;
import com.miterix.utils.ConnectionDetector;
import com.miterix.utils.TextViewPlus;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * onCreateView must run before getSamachar's callback, because the callback sets its adapter on
 * lv_samachar.
 */
public class Fragment_Samachar extends Fragment {
    ListView lv_samachar;
    ArrayList<Model_News> list_news = new ArrayList<>();
    Adapter_Samachar adapter_Samachar;
    ConnectionDetector connection;
    /**
     * Holds the image file of the latest share attempt. doInBackground writes it on the worker
     * thread and onPostExecute reads it on the UI thread.
     */
    private File myimage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_samachar, container, false);
        lv_samachar = (ListView) view.findViewById(R.id.lv_samachar);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        connection = new ConnectionDetector(getActivity());
        list_news = new ArrayList<>();
        // Without a connection no request is made, so the list stays empty and only a toast
        // appears.
        if (connection.isConnectingToInternet()) {
            getSamachar();
        } else {
            Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same flow as the photo list: a blocking dialog, an asynchronous Retrofit call, a
     * parse, and a bind. Each callback path dismisses the dialog.
     */
    public void getSamachar() {
        final ProgressDialog pdialog = new ProgressDialog(getActivity());
        pdialog.setMessage("Please wait..");
        pdialog.setCancelable(false);
        pdialog.show();
        try {
            RestAdapter.Builder builder = new RestAdapter.Builder()
                    .setEndpoint(Endpoint.get());
            RestAdapter adapter = builder.build();
            API_Samachar api_samachar = adapter.create(API_Samachar.class);

            api_samachar.getDetails(new Callback<Response>() {
                @Override
                public void success(Response s1, Response response) {

                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(s1.getBody().in()));
                        String resp;
                        // Only the first line of the body is read, so the JSON array must be on a
                        // single line. A null line leaves the list empty.
                        resp = reader.readLine();
                        if (resp != null) {
                            JSONArray array = new JSONArray(resp);
                            for (int i = 0; i < array.length(); i++) {
                                // A missing key throws JSONException. The loop stops there, but
                                // items already added are still shown.
                                JSONObject jsonObject = array.getJSONObject(i);
                                Model_News news = new Model_News();
                                news.setNewscode(jsonObject.getString("id"));
                                news.setNewsdate(jsonObject.getString("create_date"));
                                news.setNewstitle(jsonObject.getString("samachar_title"));
                                news.setNewsdesc(jsonObject.getString("description"));
                                news.setNewsimage(jsonObject.getString("image_path"));
                                // list_news is made anew in onActivityCreated, so a view shown
                                // again lists each item once.
                                list_news.add(news);
                            }
                        }
                    } catch (IOException | JSONException e) {
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        e.printStackTrace();
                    }

                    try {
                        // An empty array, an empty body or an early parse failure all lead to the
                        // data_not_found toast.
                        if (list_news.size() != 0) {
                            if (pdialog.isShowing()) {
                                pdialog.dismiss();
                            }
                            adapter_Samachar = new Adapter_Samachar(getActivity(), list_news);
                            lv_samachar.setAdapter(adapter_Samachar);
                            adapter_Samachar.notifyDataSetChanged();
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
                    // getActivity() is null if the fragment is detached before the failure
                    // arrives.
                    if (getActivity() != null) Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                    error.printStackTrace();
                }
            });

        } catch (Exception err) {
            err.printStackTrace();
        }
    }


    /**
     * An inner class, so its handlers can use the fragment's myimage, startActivity, getActivity()
     * and DownloadImage.
     */
    public class Adapter_Samachar extends BaseAdapter {

        Context context;
        List<Model_News> listnews;
        /**
         * Set only when an already saved image is shared directly.
         */
        private Uri uri;

        public Adapter_Samachar(FragmentActivity activity, ArrayList<Model_News> list_news) {
            this.context = activity;
            listnews = list_news;
        }

        @Override
        public int getCount() {
            return listnews.size();
        }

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

            View rowView = convertView;
            // The fresh holder is only filled for a newly inflated row. For every row, the tagged
            // holder below replaces it.
            ViewHolder holder = new ViewHolder();
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.raw_news, null);

                holder.txtnewstitle = (TextView) rowView.findViewById(R.id.txtnewstitle);
                holder.txtnewsdesc = (TextView) rowView.findViewById(R.id.txtnewsdesc);
                holder.ivnewsimage = (ImageView) rowView.findViewById(R.id.img_news);
                holder.cardView_news = (CardView) rowView.findViewById(R.id.card_news);
                holder.ShareNews = (FloatingActionButton) rowView.findViewById(R.id.FloatNewsShare);
                rowView.setTag(holder);

            }
            holder = (ViewHolder) rowView.getTag();
            // An image value of "-" means the item has no picture. Cancelling any Picasso request
            // still pending for this recycled ImageView stops an earlier row's image from arriving
            // later over the default drawable.
            if (list_news.get(position).getNewsimage().equals("-")) {
                Picasso.get().cancelRequest(holder.ivnewsimage);
                holder.ivnewsimage.setImageResource(R.drawable.img_samachar);
            } else {
                holder.ivnewsimage.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(listnews.get(position).getNewsimage())
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.drawable.img_noimagefound)
                        .into(holder.ivnewsimage);
            }
            // The handler is set again on every bind, so it uses this row's position. A "-" image
            // shows a toast instead of opening the viewer.
            holder.ivnewsimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list_news.get(position).getNewsimage().equals("-"))
                        Toast.makeText(context, "No image found...!", Toast.LENGTH_SHORT).show();
                    else {
                        Intent intent = new Intent(getActivity(), Activity_FullImage.class);
                        intent.putExtra("image_link", listnews.get(position).getNewsimage());
                        startActivity(intent);
                    }
                }
            });
            holder.txtnewstitle.setText(listnews.get(position).getNewstitle());
            holder.txtnewsdesc.setText(listnews.get(position).getNewsdesc());
            // The share handler first looks for a saved copy named after the item's code. With
            // code 42 the path is <external storage>/Kamigadh/samachar42.jpg.
            holder.ShareNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myimage = new File(Environment.getExternalStorageDirectory().getPath() + "/Kamigadh/" + "samachar" + listnews.get(position).getNewscode() + ".jpg");
                    // If a saved copy exists it is shared at once. Otherwise DownloadImage saves
                    // it and shares it in onPostExecute.
                    if (myimage.exists()) {
                        uri = Uri.fromFile(myimage);
                        try {
                            uri = Uri.fromFile(myimage);
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            // setPackage limits the send to one app. If nothing can handle the
                            // intent, startActivity throws, and the catch below only logs it.
                            intent.setPackage("com.whatsapp");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(intent, "Share Image"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The first argument is the image URL and the second is the file name
                        // without ".jpg". The name must match the one built above, so that a later
                        // tap finds the saved copy.
                        new DownloadImage().execute(listnews.get(position).getNewsimage(), "samachar" + listnews.get(position).getNewscode());
                    }
                }
            });
            holder.cardView_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The translucent, title-less theme makes the dialog cover the screen, with
                    // the full title and description.
                    final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setContentView(R.layout.raw_news_dialog);
                    LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.dialog_LinearLayout);
                    TextViewPlus tv_description = (TextViewPlus) dialog.findViewById(R.id.textView2);
                    TextViewPlus tv_title = (TextViewPlus) dialog.findViewById(R.id.txtfullsub);
                    Button button = (Button) dialog.findViewById(R.id.btn_send);

                    tv_title.setText(list_news.get(position).getNewstitle());
                    tv_description.setText(list_news.get(position).getNewsdesc());
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // This empty handler consumes taps on the layout so they do nothing. Only the
                    // button dismisses the dialog.
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialog.show();
                }
            });
            return rowView;
        }

        class ViewHolder {
            public TextView txtnewstitle;
            public TextView txtnewsdesc;
            public ImageView ivnewsimage;
            public CardView cardView_news;
            FloatingActionButton ShareNews;
        }
    }

    /**
     * Saves an image under /Kamigadh on external storage and then offers it for sharing. It
     * returns no Bitmap, and its outcome is passed through myimage.
     */
    public class DownloadImage extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pdialog1;
        private int count;
        OutputStream output;
        Uri uri;
        File wallpaperDirectory;

        /**
         * Runs on the UI thread before the download starts. The dialog stays until onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog1 = new ProgressDialog(getActivity());
            pdialog1.setMessage("please wait loading image...");
            pdialog1.setCancelable(false);
            pdialog1.show();
        }

        @Override
        protected Bitmap doInBackground(String... para) {
            // Checks again for a saved copy, so an existing file is not downloaded a second time.
            myimage = new File(Environment.getExternalStorageDirectory().getPath() + "/Kamigadh/" + para[1] + ".jpg");
            if (myimage.exists()) {
                uri = Uri.parse(myimage.toString());
            } else {
                try {
                    URL url = new URL(para[0]);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    conection.getContentLength();
                    // The bytes come from a stream opened by url.openStream(), buffered in 8 KB
                    // blocks.
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    wallpaperDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/Kamigadh/");
                    // mkdirs creates the /Kamigadh folder on the first download.
                    if (!wallpaperDirectory.exists()) {
                        wallpaperDirectory.mkdirs();
                    }
                    output = new FileOutputStream(String.format(Environment.getExternalStorageDirectory().getPath() + "/Kamigadh/" + para[1] + ".jpg"));
                    byte data[] = new byte[1024];
                    long total = 0;
                    // Copies the stream in 1024-byte chunks until read returns -1 at the end of
                    // the stream.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                    // Points myimage at the finished file, which onPostExecute then shares.
                    myimage = new File(Environment.getExternalStorageDirectory().getPath() + "/Kamigadh/" + para[1] + ".jpg");
                } catch (Exception e) {
                    // A partly written file is removed, so onPostExecute finds no file and shares
                    // nothing.
                    myimage.delete();
                    Log.e("Error: ", String.valueOf(e.getMessage()));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground, so the dialog can be dismissed and the
            // activity started here.
            if (pdialog1.isShowing()) {
                pdialog1.dismiss();
            }
            try {
                // A missing file means the download failed or its file was removed. In that case
                // only the connection toast is shown.
                if (!myimage.exists()) {
                    Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Shares the file the same way as the adapter's path for an already saved image.
                uri = Uri.fromFile(myimage);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share Image"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
