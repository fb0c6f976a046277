/*
 * Wraps a server reply made of an error code, a message and a data payload held in encrypted form.
 * getData turns the stored JsonElement back into JSON text, AES-decrypts that text with a fixed
 * key through CryptAES, and parses the plaintext into a new JsonElement. It returns null if either
 * the serialized text or the decrypted text is empty.
 */
package com.cyrerex.MeiFu.frame.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.secret.CryptAES;

public class EncryptNetworkResponse {
    int error_code;
    String message;
    JsonElement data;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JsonElement getData() {
        final String TOKEN = "YOUR_AES_KEY";
        // Pretty printing and disabled HTML escaping shape the text that is handed to the
        // decryption step.
        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
        String result = gson.toJson(data);
        if (null == result || "".equalsIgnoreCase(result) || result.length() == 0) {
            return null;
        }
        // The decryption runs on every call, since the decrypted form is never cached in a field.
        result = CryptAES.AES_Decrypt(TOKEN, result);
        if (null == result || "".equalsIgnoreCase(result) || result.length() == 0) {
            return null;
        }
        // The parsed plaintext is returned; the stored data field keeps the encrypted form.
        JsonElement parsed = new JsonParser().parse(result);
        // Every successful call writes the decrypted JSON to DebugLog.
        DebugLog.i("encrypt --- " + parsed.toString());
        return parsed;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
}
