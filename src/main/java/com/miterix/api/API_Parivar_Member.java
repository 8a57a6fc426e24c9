/*
 * Retrofit form POST to get_parivar_detail_service that sends parivar_id as a form field; the raw
 * Response is delivered asynchronously to the Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface API_Parivar_Member {

    @FormUrlEncoded
    @POST("/get_parivar_detail_service")
    void getDetails( @Field("parivar_id") String parivar_id,
                     Callback<Response> res);
}
