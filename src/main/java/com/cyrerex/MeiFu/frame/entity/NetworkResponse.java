/*
 * Read-only holder filled from the reply JSON. Callers check getError_code() against 0 before
 * reading data, which stays null when the reply carries none.
 */
package com.cyrerex.MeiFu.frame.entity;

import com.google.gson.JsonElement;

/**
 * The envelope every server reply comes in: error_code 0 means success, otherwise message says why.
 * data is kept as raw JSON; callers pick it apart with Gson (fromJson(getData(), X.class) or
 * getData().getAsJsonObject().get("list")).
 */
public class NetworkResponse {
    int error_code;
    String message;
    JsonElement data;

    public int getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }
}
