/*
 * Retrofit form POST to get_gallery_photo_by_id with gallery_code as its only field; the raw
 * Response is delivered asynchronously to the Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface API_Photo_Gallery {

    @FormUrlEncoded
    @POST("/get_gallery_photo_by_id")
    void getDetails(@Field("gallery_code") String gallery_code,
                    Callback<Response> res);

}
