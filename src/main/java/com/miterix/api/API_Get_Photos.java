/*
 * Retrofit GET of get_photo_gallery; the raw Response arrives asynchronously through the Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

public interface API_Get_Photos {

    @GET("/get_photo_gallery/")
    public void getDetails(Callback<Response> res);
}
