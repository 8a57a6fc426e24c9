/*
 * Retrofit GET of get_useful_info, answered asynchronously through a raw-Response Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

public interface API_Upyogi {

    @GET("/get_useful_info/")
    public void getDetails(Callback<Response> res);
}
