/*
 * Retrofit GET of parivar_surname_service; the raw Response arrives asynchronously through the
 * Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

public interface API_Surname {

    @GET("/parivar_surname_service/")
    public void getDetails(Callback<Response> res);
}
