// Stand-in for the Qiyu customer service SDK class com.qiyukf.unicorn.api.ConsultSource (not served
// by any Maven registry): where a customer service conversation was started from.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public final String sourceUri;
    public final String sourceTitle;
    public final String custom;
    /** A product card to send with the conversation; the app attaches none. */
    public Object productDetail;

    public ConsultSource(String sourceUri, String sourceTitle, String custom) {
        this.sourceUri = sourceUri;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }

    @Override
    public String toString() {
        return "uri=" + sourceUri + " title=" + sourceTitle + " custom=" + custom;
    }
}
