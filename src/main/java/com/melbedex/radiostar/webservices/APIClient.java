/*
 * Each call builds a new Retrofit for one of two base URLs from AppController.
 */
package com.melbedex.radiostar.webservices;

import com.melbedex.radiostar.AppController;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit clients of the stream server: plain text answers as String, JSON through Gson.
 */
public class APIClient {
    public static Retrofit getRadioPreviousPrograms() {
        return create(AppController.GET_PREVIOUS_PROGRAMS_SERVICE_BASE_URL);
    }

    public static Retrofit getCurrentProgram() {
        return create(AppController.GET_CURRENT_PROGRAMS_SERVICE_BASE_URL);
    }

    private static Retrofit create(String baseUrl) {
        // Converters are tried in the order added: scalars takes String and primitive replies
        // first, and Gson handles the rest, such as the previous-song list.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
