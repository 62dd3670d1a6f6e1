package com.sellelin.slambook.home.chat;

import androidx.core.content.ContextCompat;

import com.sellelin.slambook.extra.SlambookApp;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for another service than the backend, such as the push service.
 */
public class Client {

    public static Retrofit getClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(SlambookApp.getContext()))
                .build();
    }
}
