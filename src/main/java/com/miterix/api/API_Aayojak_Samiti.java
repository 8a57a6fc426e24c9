/*
 * Retrofit GET of aayojak_samiti_service, with the raw Response delivered asynchronously to a
 * Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

public interface API_Aayojak_Samiti {

    @GET("/aayojak_samiti_service/")
    public void getDetails(Callback<Response> res);

}
