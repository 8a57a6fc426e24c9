/*
 * Retrofit form POST to get_gallery_video that sends the video_id field; the raw Response, not a
 * parsed model, is delivered to the Callback asynchronously.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface API_Video_Gallery {

    @FormUrlEncoded
    @POST("/get_gallery_video")
    void getDetails(@Field("video_id") String video_id,
                    Callback<Response> res);

}
