/*
 * Shows one image in a zoomable view, taken from the URL in the "image_link" intent extra, under a
 * transparent action bar with a white back arrow. The image is loaded with Picasso only if
 * ConnectionDetector reports a connection; otherwise a short toast appears and the view stays
 * empty. Any action-bar item closes the screen.
 */
package com.miterix.kamigadhparivar;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.miterix.utils.ConnectionDetector;
import com.miterix.utils.TouchImageView;
import com.squareup.picasso.Picasso;

public class Activity_FullImage extends AppCompatActivity {
    TouchImageView img;
    String imagelink;
    ConnectionDetector connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        connection=new ConnectionDetector(Activity_FullImage.this);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(R.color.White), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(" ");
        // A missing extra gives null here, and Picasso then shows the placeholder rather than
        // loading anything.
        imagelink=getIntent().getStringExtra("image_link");
        img=(TouchImageView) findViewById(R.id.imageView14);


        if (connection.isConnectingToInternet()) {
            Picasso.get()
                    .load(imagelink)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.drawable.img_noimagefound)
                    .into(img);
        } else {
            Toast.makeText(getApplicationContext(), R.string.check_connection, Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every menu item finishes the activity, not just the home arrow, because there is no
        // check on the item id.
        finish();

        return super.onOptionsItemSelected(menuItem);
    }

}
