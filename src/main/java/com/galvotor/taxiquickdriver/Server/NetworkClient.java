/*
 * Lazily builds one shared Retrofit on the first getRetrofit call and returns that same instance
 * to every API class afterwards.
 */
package com.galvotor.taxiquickdriver.Server;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One Retrofit for the office server at Config.baseUrl. Plain-text answers (Call<String>) go
 * through the scalars converter, the rest through Gson. Callbacks run on the main thread.
 */
public class NetworkClient {
    static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            // Scalars comes first because Retrofit asks its converters in order, so String bodies
            // are taken raw before Gson can try to parse them as JSON. Each callback is posted to
            // the main looper so it can touch views.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Config.baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }
}
