/*
 * Retrofit form POST to get_samiti_member that sends the given string as the form field id; the
 * raw Response arrives through the Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface API_Ayojak {

    @FormUrlEncoded
    @POST("/get_samiti_member")
    void getDetails( @Field("id") String ayojak,
                     Callback<Response> res);
}
