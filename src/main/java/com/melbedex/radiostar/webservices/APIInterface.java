/*
 * Retrofit endpoints whose paths are AppController constants, since annotation values must be
 * compile-time constants; replies go through APIClient's converters.
 */
package com.melbedex.radiostar.webservices;

import com.melbedex.radiostar.AppController;
import com.melbedex.radiostar.model.PreviousSongsResponseBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface APIInterface {
    @GET(AppController.GET_PREVIOUS_PROGRAMS_SERVICE_ENDPOINT)
    Call<List<PreviousSongsResponseBean>> getPrevious();

    @GET(AppController.GET_CURRENT_SONG_ENDPOINT)
    Call<String> getCurrentSong();
}
