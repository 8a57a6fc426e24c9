/*
 * Retrofit GET of get_opinion, answered asynchronously through a raw-Response Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

public interface API_Nivedan {

    @GET("/get_opinion/")
    public void getDetails(Callback<Response> res);
}
