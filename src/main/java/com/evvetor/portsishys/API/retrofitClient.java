package com.evvetor.portsishys.API;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one Retrofit instance per base URL and keeps it for later calls. The Gson converter is
 * plain (no @Expose filtering), because some request bodies carry no annotations. Callbacks run on
 * the main thread, as the screens expect.
 */
public class retrofitClient {

    private static final Map<String, Retrofit> clients = new HashMap<>();

    public static synchronized Retrofit getClient(String baseUrl) {
        Retrofit retrofit = clients.get(baseUrl);
        if (retrofit == null) {
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            clients.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
