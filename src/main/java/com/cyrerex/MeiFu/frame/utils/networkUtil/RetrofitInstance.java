/*
 * Each call returns a separate adapter that uses Gson for request and reply bodies and logs in
 * full; callers create their api interfaces from it.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil;

import com.cyrerex.MeiFu.frame.utils.Constant;
import com.google.gson.Gson;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Builds the RestAdapter for the api calls. Constant.UrlHead is read on every call, so changing it
 * (e.g. to point at another server) takes effect for the next create().
 */
public class RetrofitInstance {

    public static RestAdapter getRestAdapter() {
        return new RestAdapter.Builder()
                .setEndpoint(Constant.UrlHead)
                .setConverter(new GsonConverter(new Gson()))
                // FULL keeps each reply's body in memory (and logs it), so a callback may read the
                // raw body again (ServiceOrderComfirmActivity does)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
    }
}
