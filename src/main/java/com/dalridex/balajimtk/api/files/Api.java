/*
 * Retrofit endpoint: GET timesNowKg with the game id as query id, answered as TimesNowKg.
 */
package com.dalridex.balajimtk.api.files;

import com.dalridex.balajimtk.api.response.TimesNowKg;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Api {
    @GET("timesNowKg")
    Call<TimesNowKg> timesNowKg(@Query("id") String id);
}
