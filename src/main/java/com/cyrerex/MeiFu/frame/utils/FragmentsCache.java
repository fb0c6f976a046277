/*
 * Keeps one shared map from caller-chosen keys to Fragment objects, created lazily on first
 * request.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.support.v4.app.Fragment;

import java.util.HashMap;

public class FragmentsCache {
    private static FragmentsCache fragmentsCache = null;
    private HashMap cache = new HashMap();

    private FragmentsCache() {
    }

    public static FragmentsCache getFragmentsCache() {
        if (fragmentsCache == null) {
            fragmentsCache = new FragmentsCache();
        }
        return fragmentsCache;
    }

    /**
     * Returns the live map, so puts and removes affect all callers.
     */
    public HashMap<Object, Fragment> getCache() {
        return cache;
    }


}
