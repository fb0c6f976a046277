/*
 * Volley request that sends the given parameter map and delivers the response body as a
 * JSONObject. Volley calls parseNetworkResponse on its network thread to decode and parse the
 * bytes, then hands a success to deliverResponse, which passes it to the listener; parse failures
 * go to the error listener instead.
 */
package com.cyrerex.MeiFu.frame.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtil extends Request<JSONObject> {

    private Response.Listener<JSONObject> listener;

    private Map<String, String> params;

    /**
     * Fixes the method to GET; use the other constructor to choose POST or another method.
     */
    public RequestUtil(String url, Map<String, String> params,
                    Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
    }

    public RequestUtil(int method, String url, Map<String, String> params, Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener){
        super(method, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> jsonObjectResponse;
        try {
            // If Content-Type names no charset, the body is decoded as UTF-8.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // The cache entry built from the response headers lets Volley store and reuse this
            // reply.
            jsonObjectResponse =  Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A charset or JSON failure becomes a ParseError, so the error listener fires rather
            // than the response listener.
            jsonObjectResponse = Response.error(new ParseError(e));
        } catch (JSONException je){
            jsonObjectResponse = Response.error(new ParseError(je));
        }
        return jsonObjectResponse;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // The response listener must be non-null.
        listener.onResponse(response);
    }
}
