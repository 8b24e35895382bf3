/*
 * Builds one Retrofit APPService with Gson conversion and RxJava call adaptation, and hands out
 * the same instance until the base address changes.
 */
package com.garvovia.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {
    /**
     * The shop server's address; the system property "garvovia.api" points it elsewhere, such as
     * the stand-in server on this machine.
     */
    public static final String BASE_URL = "https://api.shop.example/";

    private static APPService service;
    private static String serviceUrl;

    public static synchronized APPService getAPPService() {
        // The property is read on every call. If it differs from the address the cached service
        // was built with, a new service replaces it: setting it to another host makes the next
        // call rebuild. Retrofit requires the address to end in a slash.
        String url = System.getProperty("garvovia.api", BASE_URL);
        if (service == null || !url.equals(serviceUrl)) {
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(APPService.class);
            serviceUrl = url;
        }
        return service;
    }
}
