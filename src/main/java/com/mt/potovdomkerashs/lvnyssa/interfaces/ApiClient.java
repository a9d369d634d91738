package com.mt.potovdomkerashs.lvnyssa.interfaces;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the content server. The host is reached through the JVM's
 * proxy settings (http.proxyHost / http.proxyPort).
 */
public class ApiClient {
    public static final String BASE_URL = "http://api.example/";

    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
