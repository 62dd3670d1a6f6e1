package com.sellelin.slambook.extra;

import com.sellelin.slambook.R;
import com.sellelin.slambook.api_service.ApiService;
import com.sellelin.slambook.home.chat.Client;

/**
 * The one ApiService of the app, on the backend named by the base_url setting.
 */
public class SoleInstance {
    private static ApiService apiService;

    public static ApiService getApiServiceInstance() {
        if (apiService == null) {
            apiService = Client.getClient(SlambookApp.getContext().getString(R.string.base_url))
                    .create(ApiService.class);
        }
        return apiService;
    }
}
