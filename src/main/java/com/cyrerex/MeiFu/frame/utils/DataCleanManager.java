/*
 * Deletes app data one folder at a time: the cache, the shared preference files, or any given
 * folder. All of them go through deleteFilesByDirectory, which removes only the direct children of
 * that folder.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;

import java.io.File;

/**
 * 本应用数据清除管理器
 * Each clean deletes the files directly inside one folder; sub folders are only removed when
 * they are already empty.
 */
public class DataCleanManager {

    private DataCleanManager() {
    }

    /**
     * 清除本应用内部缓存(/data/data/包名/cache)
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * 清除本应用SharedPreference(/data/data/包名/shared_prefs)
     * Every preference file is emptied through the framework first, so the values held in memory
     * by open SharedPreferences go too, and then the files are deleted.
     */
    public static void cleanSharedPreference(Context context) {
        File prefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        File[] files = prefsDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            // Only .xml files are preferences. Stripping the four-character suffix gives the name
            // that getSharedPreferences expects, so "settings.xml" becomes "settings". commit()
            // writes synchronously, before the files are deleted below.
            if (name.endsWith(".xml")) {
                context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE)
                        .edit().clear().commit();
            }
        }
        deleteFilesByDirectory(prefsDir);
    }

    /**
     * 清除自定义路径下的文件
     * The folder is left in place, empty (made when missing): the callers write their new file
     * into it straight after.
     */
    public static void cleanCustomCache(String filePath) {
        if (filePath == null) {
            return;
        }
        deleteFilesByDirectory(new File(filePath));
        new File(filePath).mkdirs();
    }

    private static void deleteFilesByDirectory(File directory) {
        // A missing path or a plain file is left untouched; listFiles() gives null on an I/O
        // error, which is treated as nothing to delete.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] items = directory.listFiles();
            if (items == null) {
                return;
            }
            for (File item : items) {
                // File.delete() fails on a non-empty folder, which is why only empty subfolders
                // are removed; failures are ignored.
                item.delete();
            }
        }
    }
}
