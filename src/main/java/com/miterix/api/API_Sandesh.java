/*
 * Retrofit GET of get_notification, answered asynchronously through a raw-Response Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

public interface API_Sandesh {

    @GET("/get_notification/")
    public void getDetails(Callback<Response> res);
}
