/*
 * Retrofit GET of get_samachar_detail_service; the raw Response arrives asynchronously through the
 * Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

public interface API_Samachar {

    @GET("/get_samachar_detail_service/")
    public void getDetails(Callback<Response> res);
}
