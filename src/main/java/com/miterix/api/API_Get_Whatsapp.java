/*
 * Retrofit GET of get_whatsapp_gallery; the raw Response comes back asynchronously through the
 * Callback.
 */
package com.miterix.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

public interface API_Get_Whatsapp {

    @GET("/get_whatsapp_gallery/")
    public void getDetails(Callback<Response> res);
}
