/*
 * Retrofit GET of get_parichay_service; the raw Response arrives asynchronously through the
 * Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

public interface API_Vatan_Parichay {

    @GET("/get_parichay_service/")
    public void getDetails(Callback<Response> res);
}
