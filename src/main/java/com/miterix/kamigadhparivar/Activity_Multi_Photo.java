/*
 * Shows a gallery of remote images one at a time, with next and previous arrows, a "n  of  total"
 * counter, and a menu item that shares the current image. The URL array, the start index and the
 * gallery name all come from the launching intent. Sharing needs a local JPEG: if one already
 * exists under the Kamigadh folder on external storage, it is sent at once. Otherwise the inner
 * DownloadImage task copies it there first and then sends it. The field myimage is shared between
 * the menu handler and that task, and the task overwrites it.
 */
package com.miterix.kamigadhparivar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.utils.ConnectionDetector;
import com.miterix.utils.TouchImageView;
import com.miterix.utils.TypefaceSpan;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Activity_Multi_Photo extends AppCompatActivity {


    String galleryname;
    int pos;
    /**
     * The image URLs for the gallery, taken from the "listphoto" extra. Every index used below
     * must stay between 0 and URL.length - 1.
     */
    String[] URL;
    TouchImageView imageview;
    ConnectionDetector connection;
    ImageView next, previous;
    /**
     * The 1-based number shown in the counter; it is always finalPosition + 1.
     */
    int cnt = 0;
    /**
     * The 0-based index into URL of the image now shown, and also the image that gets shared.
     */
    int finalPosition;
    private TextView totalimg;
    RelativeLayout relativeLayout2;
    /**
     * The local file for the current image. The menu handler and DownloadImage both set it, and
     * onPostExecute reads it.
     */
    private File myimage;
    private Uri uri;


    String imagelink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_photo);


        URL = getIntent().getStringArrayExtra("listphoto");
        // "position" must be a valid index into the "listphoto" array, because it is used directly
        // to load the first image and to build share file names.
        pos = getIntent().getExtras().getInt("position");
        galleryname = getIntent().getStringExtra("galleryname");
        connection = new ConnectionDetector(Activity_Multi_Photo.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        SpannableString s = new SpannableString(galleryname);
        s.setSpan(new TypefaceSpan(this, "EKLG-13B.TTF"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(R.color.White), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        imageview = (TouchImageView) findViewById(R.id.fullimageview_id);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        totalimg = (TextView) findViewById(R.id.txtcnt);
        next = (ImageView) findViewById(R.id.img_next);
        previous = (ImageView) findViewById(R.id.img_previous);
        // For example, position 2 in a 5-image gallery gives cnt 3, so the counter reads "3  of
        // 5".
        cnt = pos + 1;
        finalPosition = pos;
        totalimg.setText(String.valueOf(cnt) + "  of  " + URL.length);

        if (connection.isConnectingToInternet()) {
            Picasso.get()
                    .load(URL[finalPosition])
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.drawable.img_noimagefound)
                    .into(imageview);
        } else {
            Toast.makeText(getApplicationContext(), R.string.check_connection, Toast.LENGTH_SHORT).show();
        }

        next.setOnClickListener(new View.OnClickListener() {


                                    @Override
                                    public void onClick(View v) {

                                        // Moves forward only while cnt < URL.length. With 5
                                        // images, at cnt 5 (index 4) a tap does nothing, so
                                        // finalPosition + 1 never passes the last index.
                                        if (cnt < URL.length) {
                                            cnt++;
                                            totalimg.setText(String.valueOf(cnt) + "  of  " + URL.length);
                                            finalPosition = finalPosition + 1;

                                            if (connection.isConnectingToInternet()) {
                                                Picasso.get()
                                                        .load(URL[finalPosition])
                                                        .placeholder(R.mipmap.ic_launcher)
                                                        .error(R.drawable.img_noimagefound)
                                                        .into(imageview);
                                            } else {
                                                Toast.makeText(getApplicationContext(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
        );
        previous.setOnClickListener(new View.OnClickListener() {


                                        @Override
                                        public void onClick(View v) {

                                            // Moves back only while cnt > 1, so finalPosition
                                            // never drops below 0. Both counters change together,
                                            // so they stay in step.
                                            if (cnt > 1) {
                                                cnt--;
                                                totalimg.setText(String.valueOf(cnt) + "  of  " + URL.length);
                                                finalPosition = finalPosition - 1;
                                                if (connection.isConnectingToInternet()) {
                                                    Picasso.get()
                                                            .load(URL[finalPosition])
                                                            .placeholder(R.mipmap.ic_launcher)
                                                            .error(R.drawable.img_noimagefound)
                                                            .into(imageview);
                                                } else {
                                                    Toast.makeText(getApplicationContext(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The item is made visible here, which implies the shared menu resource may hide it by
        // default.
        menu.findItem(R.id.action_whatsapp).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // For example, a URL ending in "/abc.png" takes the text between the last '/' and the last
        // '.', giving ".../Kamigadh/photosabc.jpg". That is the same path DownloadImage builds
        // from the "photos" + name argument passed below.
        if (id == R.id.action_whatsapp) {
            myimage = new File(Environment.getExternalStorageDirectory().getPath() + "/Kamigadh/photos" + URL[finalPosition].substring(URL[finalPosition].lastIndexOf('/') + 1, URL[finalPosition].lastIndexOf('.')) + ".jpg");

            // A copy saved earlier is shared straight away without downloading it again, through
            // an ACTION_SEND intent limited to a single target package.
            if (myimage.exists()) {
                uri = Uri.fromFile(myimage);

                try {
                    uri = Uri.fromFile(myimage);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.setPackage("com.whatsapp");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(share);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no local copy, the URL and the file-name stem are passed to the task.
                // Sharing then happens in onPostExecute once the download ends.
                DownloadImage downloadImage = new DownloadImage();
                downloadImage.execute(URL[finalPosition], "photos" + URL[finalPosition].substring(URL[finalPosition].lastIndexOf('/') + 1, URL[finalPosition].lastIndexOf('.')));
            }
            return true;
        }
        // Any other item, including the home arrow, closes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Downloads one image to external storage and then shares it. The arguments are the image URL
     * and a file-name stem without ".jpg". The Bitmap result type is not used: doInBackground
     * always returns null, and the outcome is passed through the outer myimage field instead.
     */
    public class DownloadImage extends AsyncTask<String, String, Bitmap> {

        ProgressDialog pdialog;
        private int count;
        Uri uri;
        File wallpaperDirectory;
        OutputStream output;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            pdialog = new ProgressDialog(Activity_Multi_Photo.this);
            pdialog.setMessage("please wait loading image...");
            pdialog.setCancelable(false);
            pdialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... f_url) {

            // Rebuilds the target path from the stem. This overwrites the outer myimage, so
            // onPostExecute checks the same file.
            myimage = new File(Environment.getExternalStorageDirectory().getPath() + "/Kamigadh/" + f_url[1] + ".jpg");

            // If the file already exists, the download is skipped and onPostExecute shares the
            // existing file.
            if (myimage.exists()) {
                uri = Uri.parse(myimage.toString());

            } else {
                try {
                    URL url = new URL(f_url[0]);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    conection.getContentLength();

                    // input stream to read file - with 8k buffer
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    // The Kamigadh folder is created on demand, because FileOutputStream fails if
                    // the parent directory is missing.
                    wallpaperDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/Kamigadh/");
                    // have the object build the directory structure, if needed.
                    if (!wallpaperDirectory.exists()) {
                        wallpaperDirectory.mkdirs();
                    }
                    // Output stream to write file
                    output = new FileOutputStream(String.format(Environment.getExternalStorageDirectory().getPath() + "/Kamigadh/" + f_url[1] + ".jpg"));

                    byte data[] = new byte[1024];

                    // Copies the stream in 1 KB chunks until read returns -1 at end of stream.
                    // count holds how many bytes were actually read, so only those bytes are
                    // written.
                    while ((count = input.read(data)) != -1) {
                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();

                    // Sets myimage to the finished file again, so onPostExecute sees the completed
                    // download.
                    myimage = new File(Environment.getExternalStorageDirectory().getPath() + "/Kamigadh/" + f_url[1] + ".jpg");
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
        protected void onPostExecute(Bitmap file_url) {
            super.onPostExecute(file_url);
            if (pdialog.isShowing()) {
                pdialog.dismiss();
            }

            try {
                // A missing file means the download failed, so a connection toast is shown and no
                // share intent is started.
                if (!myimage.exists()) {
                    Toast.makeText(getApplicationContext(), R.string.check_connection, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The share is built the same way as the direct path in onOptionsItemSelected,
                // using a file URI for the downloaded JPEG.
                uri = Uri.fromFile(myimage);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(share);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
