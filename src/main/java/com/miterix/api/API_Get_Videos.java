/*
 * Retrofit GET of get_videogallery, answered asynchronously through a raw-Response Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

public interface API_Get_Videos {

    @GET("/get_videogallery/")
    public void getDetails(Callback<Response> res);
}
