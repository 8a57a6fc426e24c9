/*
 * Retrofit form POST to get_whatsappgallery_by_id with w_gallery_code as its only form field; the
 * raw Response is delivered asynchronously to the Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface API_Whatsapp_Gallery {

    @FormUrlEncoded
    @POST("/get_whatsappgallery_by_id")
    void getDetails(@Field("w_gallery_code") String w_gallery_code,
                    Callback<Response> res);

}
