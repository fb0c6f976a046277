/*
 * Stores string values as files in one cache folder, one file per key, and reads them back. get
 * hands out one shared instance per folder path from a static map, and every read and write goes
 * through that instance's synchronized methods, so calls within the process do not overlap on the
 * same folder. put, getAsString and remove all find a key's file through fileOf.
 */
package com.cyrilin.commonUtils.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存
 * Strings kept in files under the app's cache folder ("ACache"), one file per key (named by the
 * key's hash), so they survive a restart until removed, cleared, or the cache folder is wiped.
 * There is one ACache per folder.
 */
public class ACache {

    private static final String CACHE_DIR = "ACache";
    private static final String CHARSET = "UTF-8";
    /**
     * Keyed by the folder's absolute path and guarded by the static synchronized get.
     */
    private static final Map<String, ACache> instances = new HashMap<String, ACache>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        return get(new File(context.getCacheDir(), CACHE_DIR));
    }

    private static synchronized ACache get(File cacheDir) {
        String key = cacheDir.getAbsolutePath();
        ACache cache = instances.get(key);
        if (cache == null) {
            cache = new ACache(cacheDir);
            instances.put(key, cache);
        }
        return cache;
    }

    /**
     * Stores the value under the key, replacing what was there.
     */
    public synchronized void put(String key, String value) {
        // The folder is made on the first write; if it cannot be made, the value is not stored and
        // nothing is reported.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return;
        }
        FileOutputStream out = null;
        try {
            // Opening the stream empties an existing file, so the new value replaces the old one.
            out = new FileOutputStream(fileOf(key));
            // A null value is written as an empty file, which getAsString later returns as ""
            // rather than null.
            out.write(value == null ? new byte[0] : value.getBytes(CHARSET));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * The value stored under the key, or null when there is none.
     */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length; read may return fewer bytes, so the loop
            // runs until the buffer is full or the stream ends early.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int count = in.read(bytes, read, bytes.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            // Decodes only the bytes actually read.
            return new String(bytes, 0, read, CHARSET);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Deletes the value stored under the key; true when there was one.
     */
    public synchronized boolean remove(String key) {
        // File.delete returns false when no file exists for the key.
        return fileOf(key).delete();
    }

    /**
     * Deletes every stored value.
     */
    public synchronized void clear() {
        File[] files = cacheDir.listFiles();
        // listFiles is null when the folder does not exist, which means nothing was ever stored.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File fileOf(String key) {
        // The file is named by the key's hash code in decimal, e.g. "a" has hash 97 and is stored
        // in file "97"; a null key throws.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
