/*
 * Keeps one shared ApiService for CombAppConfig.COMB. It is built on first use and built again
 * after clearUrl, so a changed base address takes effect.
 */
package com.edu.eduapp.http;

import com.edu.eduapp.CombAppConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpHelper {

    private static ApiService service;

    /**
     * Both methods lock the class, so concurrent first calls build only one instance.
     */
    public static synchronized ApiService getInstance() {
        if (service == null) {
            service = retrofit(CombAppConfig.COMB).create(ApiService.class);
        }
        return service;
    }

    /**
     * 下次getInstance时使用当前的CombAppConfig.COMB
     */
    public static synchronized void clearUrl() {
        service = null;
    }

    /**
     * Builds a new Retrofit on each call, with Gson parsing and RxJava 2 return types; Retrofit
     * rejects a baseUrl that does not end in a slash.
     */
    public static Retrofit retrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
