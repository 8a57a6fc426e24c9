/*
 * Retrofit form POST to register_user that sends the mobile_no, device_id and device_name fields,
 * filled from the arguments in that order; the raw Response is delivered asynchronously to the
 * Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface API_Register {

    @FormUrlEncoded
    @POST("/register_user")
    void getDetails( @Field("mobile_no") String mobileno,
                     @Field("device_id") String deviceid,
                     @Field("device_name") String devicename,
                     Callback<Response> res);

}
