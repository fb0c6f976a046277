/*
 * Offers only getters, so both values come from the upload reply and are read-only for callers.
 */
package com.cyrerex.MeiFu.frame.entity;

/**
 * The "file" object in the data of /file/uploadPicture: the stored file name (what the app sends back
 * when it refers to the picture) and the URL it is served from.
 */
public class FileResponse {
    String filename;
    String url;

    public String getFilename() {
        return filename;
    }

    public String getUrl() {
        return url;
    }
}
