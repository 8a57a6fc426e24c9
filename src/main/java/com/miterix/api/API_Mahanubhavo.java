/*
 * Retrofit GET of get_mahanubhav, answered asynchronously through a raw-Response Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

public interface API_Mahanubhavo {

    @GET("/get_mahanubhav/")
    public void getDetails(Callback<Response> res);
}
