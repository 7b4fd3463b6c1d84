package com.dalridex.balajimtk.api.files;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The game server's Retrofit client, made once; its replies are delivered on the main looper. */
public class UrlFile {
    /** The game server's address: this machine, where the server or its stand-in listens. */
    public static final String BASE_URL = "http://localhost:8089/";
    private static UrlFile instance1;
    private final Api myApi1;

    private UrlFile() {
        Handler main = new Handler(Looper.getMainLooper());
        // Replies run on the main thread through this executor, so callbacks can touch views.
        // Robolectric tests must idle the main looper to see them.
        myApi1 = new Retrofit.Builder().baseUrl(BASE_URL).callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
    }

    /**
     * Synchronized so that concurrent first calls build only one client.
     */
    public static synchronized UrlFile getInstance1() {
        if (instance1 == null) {
            instance1 = new UrlFile();
        }
        return instance1;
    }

    public Api getMyApi1() {
        return myApi1;
    }
}
