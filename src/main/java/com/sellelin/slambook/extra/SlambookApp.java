package com.sellelin.slambook.extra;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * The application: keeps its context for the static helpers, loads the stored login and starts
 * Firebase.
 */
public class SlambookApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        PreferencesUtil.loadPreferences();
        // Reads the project settings from the google_* string resources.
        FirebaseApp.initializeApp(this);
    }

    public static Context getContext() {
        return context;
    }
}
