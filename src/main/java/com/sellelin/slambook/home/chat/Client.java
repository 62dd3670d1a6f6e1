package com.sellelin.slambook.home.chat;

import androidx.core.content.ContextCompat;

import com.sellelin.slambook.extra.SlambookApp;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for a service at the given base URL: the backend, or the push service.
 */
public class Client {

    public static Retrofit getClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // Answers reach the callbacks on the main thread, as on a device.
                .callbackExecutor(ContextCompat.getMainExecutor(SlambookApp.getContext()))
                .build();
    }
}
