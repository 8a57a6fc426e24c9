/*
 * Retrofit form POST to check_register_user that carries the mobile_no and device_id fields in
 * parameter order; the raw Response is handed asynchronously to the Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface API_Check_Register {

    @FormUrlEncoded
    @POST("/check_register_user")
    void getDetails( @Field("mobile_no") String mobileno,
                     @Field("device_id") String deviceid,
                     Callback<Response> res);
}
