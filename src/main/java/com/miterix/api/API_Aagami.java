/*
 * Retrofit GET of get_upcoming_event, answered asynchronously through a raw-Response Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

public interface API_Aagami {

    @GET("/get_upcoming_event/")
    public void getDetails(Callback<Response> res);
}
