package com.sellelin.slambook.extra;

import androidx.core.content.ContextCompat;

import com.sellelin.slambook.R;
import com.sellelin.slambook.api_service.ApiService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one ApiService of the app, on the backend named by the base_url setting.
 */
public class SoleInstance {
    private static ApiService apiService;

    public static ApiService getApiServiceInstance() {
        if (apiService == null) {
            apiService = new Retrofit.Builder()
                    .baseUrl(SlambookApp.getContext().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    // Answers reach the callbacks on the main thread, as on a device.
                    .callbackExecutor(ContextCompat.getMainExecutor(SlambookApp.getContext()))
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
