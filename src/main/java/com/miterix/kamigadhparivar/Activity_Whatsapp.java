package com.miterix.kamigadhparivar;

import android.os.Bundle;

import com.miterix.api.API_Whatsapp_Gallery;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Response;

/**
 * Grid of the photos in one WhatsApp gallery, fetched by the "photocode" extra, with "galleryname"
 * as the title. It is Activity_Photo's screen, filled from the WhatsApp gallery service, so a tap
 * opens Activity_Multi_Photo in the same way.
 */
public class Activity_Whatsapp extends Activity_Photo {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Activity_Photo takes its title from "photoname".
        getIntent().putExtra("photoname", getIntent().getStringExtra("galleryname"));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void request(RestAdapter restAdapter, String str_photocode, Callback<Response> callback) {
        restAdapter.create(API_Whatsapp_Gallery.class).getDetails(str_photocode, callback);
    }
}
