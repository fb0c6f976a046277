/*
 * Holds the four values of a WeChat pay request for one order: the prepay id, a nonce, a timestamp
 * and a signature. The fields have getters only and no setters, and toString prints every field
 * except sign.
 */
package com.cyrerex.MeiFu.frame.entity.partsell;

/**
 * The signed WeChat pay request the server prepared for an order.
 */
public class WeixinPay {
    private String prepay_id;
    private String nonce_str;
    private long timestamp;
    private String sign;

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        return "WeixinPay{" +
                "prepay_id='" + prepay_id + '\'' +
                ", nonce_str='" + nonce_str + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
