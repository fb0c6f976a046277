/*
 * Builds a fresh RestAdapter on each call for file uploads. It uses the same endpoint and Gson
 * converter as the other adapter, but its own HTTP client with longer timeouts.
 */
package com.cyrerex.MeiFu.frame.utils.networkUtil;

import com.cyrerex.MeiFu.frame.utils.Constant;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit.RestAdapter;
import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.GsonConverter;

/**
 * RestAdapter for file uploads (UploadPicture): same server and converter as RetrofitInstance, with
 * longer timeouts since a picture takes longer to send than a form.
 */
public class RetrofitFileInstance {
    /**
     * The connection gets 30 000 ms to open and 60 000 ms between reads of the reply.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 30 * 1000;
    private static final int READ_TIMEOUT_MILLIS = 60 * 1000;

    public static RestAdapter getRestAdapter() {
        return new RestAdapter.Builder()
                .setEndpoint(Constant.UrlHead)
                .setClient(new UrlConnectionClient() {
                    @Override
                    protected HttpURLConnection openConnection(Request request) throws IOException {
                        // The timeouts are set on each connection right after it opens and before
                        // the request is written, so they apply to every call made through this
                        // adapter.
                        HttpURLConnection connection = super.openConnection(request);
                        connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
                        connection.setReadTimeout(READ_TIMEOUT_MILLIS);
                        return connection;
                    }
                })
                .setConverter(new GsonConverter(new Gson()))
                .build();
    }
}
