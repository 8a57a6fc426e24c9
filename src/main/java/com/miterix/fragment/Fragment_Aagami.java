/*
 * Loads event items from the get_upcoming_event service and shows them in a ListView, where each
 * row can open its full image, a detail dialog or an image share. onActivityCreated checks
 * connectivity and calls getAagami, whose Retrofit callback parses the response body into
 * Model_Aagami objects in list_aagami and then binds Adapter_Aagami to that list. A row's share
 * button reuses a cached JPEG in the Kamigadh folder of external storage, or else starts
 * DownloadImage, which fetches the image off the main thread and sends it with an ACTION_SEND
 * intent. The myimage field is shared by the adapter's share handler and DownloadImage.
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

import com.miterix.api.API_Aagami;
import com.miterix.api.Endpoint;
import com.miterix.kamigadhparivar.Activity_FullImage;
import com.miterix.kamigadhparivar.R;
import com.miterix.model.Model_Aagami;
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
 * Deprecation warnings are suppressed for the whole class, which covers its use of ProgressDialog
 * and AsyncTask.
 */
@SuppressWarnings("deprecation")
public class Fragment_Aagami extends Fragment {

    /**
     * Set in onCreateView and given its adapter later by the success callback in getAagami.
     */
    ListView lv_samachar;
    Adapter_Aagami adapter_aagami;
    /**
     * File of the image last chosen for sharing; the share click handler and
     * DownloadImage.doInBackground assign it, and onPostExecute checks whether it exists before it
     * shares.
     */
    private File myimage;
    ConnectionDetector connection;
    /**
     * Filled by getAagami, and made anew in onActivityCreated so a view shown again lists each
     * event once.
     */
    ArrayList<Model_Aagami> list_aagami = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_aagami, container, false);
        lv_samachar = rootView.findViewById(R.id.lv_samachar);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        connection = new ConnectionDetector(getActivity());
        list_aagami = new ArrayList<>();

        // With no connection no request is sent, so the list stays empty and only a toast is
        // shown.
        if (connection.isConnectingToInternet()) {
            getAagami();
        } else {
            Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows a progress dialog and starts the request asynchronously; both callback methods dismiss
     * the dialog, and success fills list_aagami before it binds the adapter.
     */
    public void getAagami() {
        final ProgressDialog pdialog = new ProgressDialog(getActivity());
        pdialog.setMessage("Please wait..");
        // Not cancelable, so the dialog stays until a callback dismisses it.
        pdialog.setCancelable(false);
        pdialog.show();
        try {
            RestAdapter rest = new RestAdapter.Builder()
                    .setEndpoint(Endpoint.get())
                    .build();
            API_Aagami api = rest.create(API_Aagami.class);
            // Retrofit 1 runs the call on a background thread and on Android calls success or
            // failure on the main thread, which is why the callbacks can touch views.
            api.getDetails(new Callback<Response>() {

                @Override
                public void success(Response res, Response response) {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(res.getBody().in()));
                        // Only the first line of the body is read, so the JSON array must arrive
                        // on one line; for an empty body readLine returns null and the list stays
                        // empty.
                        String msg = reader.readLine();
                        if (msg!=null) {
                            // Each element needs id, create_date, title, description and
                            // image_path; getString throws on a missing key and ends the loop, so
                            // if the third object lacks title, the first two items still show.
                            JSONArray jsonArray = new JSONArray(msg);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.getJSONObject(i);
                                Model_Aagami newsItemData = new Model_Aagami();
                                newsItemData.setCode(data.getString("id"));
                                newsItemData.setDate(data.getString("create_date"));
                                newsItemData.setTitle(data.getString("title"));
                                newsItemData.setDesc(data.getString("description"));
                                newsItemData.setImage(data.getString("image_path"));
                                list_aagami.add(newsItemData);
                            }
                        }
                    } catch (IOException | JSONException e) {
                        // The dialog is closed here as well, and control still goes on to the next
                        // block, which shows either the items parsed so far or the not-found
                        // toast.
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        e.printStackTrace();
                    }


                    try {

                        // An empty list, whether from an empty body, an empty array or a bad first
                        // element, shows data_not_found instead of binding an adapter.
                        if (list_aagami.size() != 0) {

                            if (pdialog.isShowing()) {
                                pdialog.dismiss();
                            }

                            // A new adapter is made on each successful load, holding the same
                            // list_aagami reference.
                            adapter_aagami = new Adapter_Aagami(getActivity(), list_aagami);
                            lv_samachar.setAdapter(adapter_aagami);
                            adapter_aagami.notifyDataSetChanged();
                        } else {
                            if (pdialog.isShowing()) {
                                pdialog.dismiss();
                            }
                            Toast.makeText(getActivity(), R.string.data_not_found, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // Any exception while binding still closes the dialog.
                        if (pdialog.isShowing()) {
                            pdialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (pdialog.isShowing()) {
                        pdialog.dismiss();
                    }
                    // getActivity() returns null once the fragment is detached, so the toast is
                    // skipped then.
                    if (getActivity() != null) Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                    retrofitError.printStackTrace();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building the RestAdapter or starting the call are only
            // logged.
            e.printStackTrace();
        }
    }

    /**
     * Row adapter over the list it is given; each row reads its model by position, and click
     * listeners are set again on every bind.
     */
    public class Adapter_Aagami extends BaseAdapter {

        private Uri uri;
        Context context;
        List<Model_Aagami> listaagami;

        public Adapter_Aagami(FragmentActivity samachar, ArrayList<Model_Aagami> list_news) {
            context = samachar;
            // The list reference is kept, not copied, so items added later show after
            // notifyDataSetChanged.
            listaagami = list_news;
        }


        @Override
        public int getCount() {
            return listaagami.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position boxed as an Integer, not the model; the model is read from
            // listaagami.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            final ViewHolder holder = new ViewHolder();

            // raw_aagami is inflated only when there is no recycled view, and its holder is stored
            // as the tag; a recycled row keeps the holder it was given when first inflated.
            if (view == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(R.layout.raw_aagami, null);


                holder.txtnewstitle = view.findViewById(R.id.txtnewstitle);
                holder.txtnewsdesc = view.findViewById(R.id.txtnewsdesc);
                holder.ivnewsimage = view.findViewById(R.id.img_news);
                holder.cardView_news = view.findViewById(R.id.card_news);
                holder.ShareNews = view.findViewById(R.id.FloatNewsShare);


                view.setTag(holder);

            }
            // The tag is read for both new and recycled rows, since each inflated row got its
            // holder tag.
            final ViewHolder vh = (ViewHolder) view.getTag();

            // An image value of "-" marks an item without an image; cancelRequest stops a load
            // still pending for the item this recycled view showed before, so a late image does
            // not replace the not-found picture.
            if (list_aagami.get(position).getImage().equals("-")) {
                Picasso.get().cancelRequest(vh.ivnewsimage);
                vh.ivnewsimage.setImageResource(R.drawable.img_noimagefound);
            } else {
                vh.ivnewsimage.setVisibility(View.VISIBLE);
                // Picasso shows the launcher icon while loading and the not-found drawable if the
                // load fails.
                Picasso.get().load(listaagami.get(position).getImage())
                        .placeholder(R.mipmap.ic_launcher).error(R.drawable.img_noimagefound).into(vh.ivnewsimage);
            }

            // The listener captures this bind's final position, so a recycled row's click follows
            // the item it now shows.
            vh.ivnewsimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (list_aagami.get(position).getImage().equals("-")) {
                        Toast.makeText(context, "No image found...!", Toast.LENGTH_SHORT).show();
                    }else {
                        // Activity_FullImage receives the image URL in the image_link extra.
                        Intent intent = new Intent(getActivity(), Activity_FullImage.class);
                        intent.putExtra("image_link", listaagami.get(position).getImage());
                        startActivity(intent);
                    }
                }
            });

            vh.txtnewstitle.setText(listaagami.get(position).getTitle());
            vh.txtnewsdesc.setText(listaagami.get(position).getDesc());

            // The cache name is "aagami" plus the item code, so code 12 gives
            // Kamigadh/aagami12.jpg; DownloadImage builds the same path from its second argument,
            // so an image is fetched only until a copy is saved.
            vh.ShareNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Share the cached copy if present, otherwise download it first
                    myimage = new File(Environment.getExternalStorageDirectory().getPath() + "/Kamigadh/aagami" + listaagami.get(position).getCode() + ".jpg");
                    if (myimage.exists()) {
                        uri = Uri.fromFile(myimage);
                        try {
                            uri = Uri.fromFile(myimage);
                            Intent in1 = new Intent(Intent.ACTION_SEND);
                            in1.setType("image/*");
                            // setPackage limits the send intent to one app package, and the
                            // chooser wraps that intent; any exception while starting it is only
                            // logged.
                            in1.setPackage("com.whatsapp");
                            in1.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(in1, "Share Image"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Passes the image URL and the cache base name; the share itself then
                        // happens in onPostExecute.
                        new DownloadImage().execute(listaagami.get(position).getImage(), "aagami" + listaagami.get(position).getCode());
                    }
                }
            });

            vh.cardView_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a translucent dialog without a title bar that shows the row's title
                    // and full description; btn_send dismisses it.
                    final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setContentView(R.layout.raw_aagami_dialog);
                    LinearLayout ll_ddal = dialog.findViewById(R.id.dialog_LinearLayout);
                    TextViewPlus tv_description = dialog.findViewById(R.id.textView2);
                    TextViewPlus tv_title = dialog.findViewById(R.id.txtfullsub);
                    Button btn_send = dialog.findViewById(R.id.btn_send);

                    tv_title.setText(listaagami.get(position).getTitle());
                    tv_description.setText(listaagami.get(position).getDesc());

                    btn_send.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // Swallow clicks on the dialog content
                    ll_ddal.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {


                        }
                    });


                    // The dialog is built anew on each card click, so it always shows the clicked
                    // row's text.
                    dialog.show();
                }
            });
            return view;
        }

        /**
         * Holds the row's views, found once per inflated row so later binds skip findViewById.
         */
        class ViewHolder {
            FloatingActionButton ShareNews;
            public TextView txtnewstitle, txtnewsdesc;
            public ImageView ivnewsimage;
            public CardView cardView_news;
        }
    }

    /**
     * Takes two params, the image URL and the cache base name; doInBackground returns null, and
     * onPostExecute reads the myimage field instead of a Bitmap result.
     */
    public class DownloadImage extends AsyncTask<String, String, Bitmap> {
        ProgressDialog pdialog1;
        /**
         * Number of bytes returned by the last read, from 1 to 1024, or -1 at the end of the
         * stream.
         */
        private int count;
        Uri uri;
        OutputStream output;
        File wallpaperDirectory;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before the download starts, so the dialog is up
            // for the whole transfer.
            pdialog1 = new ProgressDialog(getActivity());
            pdialog1.setMessage("please wait loading image...");
            pdialog1.setCancelable(false);
            pdialog1.show();
        }

        @Override
        protected Bitmap doInBackground(String... f_url) {
            String path = Environment.getExternalStorageDirectory().getPath() + "/Kamigadh/" + f_url[1] + ".jpg";
            myimage = new File(path);

            // If the file exists by now, nothing is downloaded and onPostExecute shares the
            // existing copy.
            if (myimage.exists()) {
                uri = Uri.parse(myimage.toString());

            } else {
                try {
                    URL url = new URL(f_url[0]);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    conection.getContentLength();
                    // The bytes come from a second stream opened with url.openStream, buffered in
                    // 8192 bytes.
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    wallpaperDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/Kamigadh/");
                    // mkdirs creates the Kamigadh folder on the first download, since
                    // FileOutputStream cannot create missing parent folders.
                    if (!wallpaperDirectory.exists()) {
                        wallpaperDirectory.mkdirs();
                    }
                    output = new FileOutputStream(String.format(path));
                    byte data[] = new byte[1024];
                    // Only count bytes are written each pass, so the last partial chunk is exact;
                    // a 2500-byte image is written as 1024, 1024 and 452.
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    // The stream is flushed and closed before onPostExecute hands the file to
                    // another app.
                    output.flush();
                    output.close();
                    input.close();

                    myimage = new File(path);

                } catch (Exception e) {
                    // A partly written file is removed, so onPostExecute finds no file and shares
                    // nothing.
                    myimage.delete();
                    // String.valueOf turns a null exception message into the text null.
                    Log.e("Error: ", String.valueOf(e.getMessage()));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (pdialog1.isShowing()) {
                pdialog1.dismiss();
            }
            try {
                // A missing file after a failed download shows the check_connection toast and
                // shares nothing.
                if (!myimage.exists()) {
                    Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Uri.fromFile gives a file URI of the saved image for the EXTRA_STREAM extra.
                uri = Uri.fromFile(myimage);
                Intent in1 = new Intent(Intent.ACTION_SEND);
                in1.setType("image/*");
                in1.setPackage("com.whatsapp");
                in1.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(in1, "Share Image"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
