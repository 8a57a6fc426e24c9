/*
 * Retrofit GET of get_home, with the raw Response passed asynchronously to the Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

public interface API_Home {

    @GET("/get_home")
    public void getDetails(Callback<Response> res);
}
