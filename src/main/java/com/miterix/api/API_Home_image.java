/*
 * Retrofit GET of get_home_image, answered asynchronously through a raw-Response Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

public interface API_Home_image {

    @GET("/get_home_image/")
    public void getDetails(Callback<Response> res);
}
