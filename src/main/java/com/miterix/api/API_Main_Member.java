/*
 * Retrofit form POST to main_member_service that sends the given string as the field surname; the
 * raw Response returns through the Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface API_Main_Member {

    @FormUrlEncoded
    @POST("/main_member_service")
    void getDetails( @Field("surname") String surname,
            Callback<Response> res);
}
