package com.cyrerex.MeiFu.frame.utils.dataBackup;

import android.content.Context;

import com.cyrilin.commonUtils.utils.ACache;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;

/**
 * @description 数据备份
 */
public class BackUpDataUtil {

    /**
     * Get backUpData
     *
     * Cache Key : The file name of the calling class
     * */
    public static String getBackUpData(Context context){
        String backupJsonStr;
        ACache aCache = ACache.get(context);
        Throwable ex = new Throwable();
        StackTraceElement[] stackElements = ex.getStackTrace();
        // Index 1 is the direct caller, so the key is the caller's source file name. Calling
        // through a helper changes the key, and every caller in one file shares a single entry.
        // getFileName can return null when no debug info is present.
        backupJsonStr=aCache.getAsString(stackElements[1].getFileName());
        return backupJsonStr;
    }

    /**
     * save backUpData
     *
     * Cache Key : The file name of the calling class
     * */
    public static void saveBackUpData(Context context,String json){

        ACache aCache = ACache.get(context);
        Throwable ex = new Throwable();
        StackTraceElement[] stackElements = ex.getStackTrace();
        // The same key rule as getBackUpData applies, so saving and reading must both be called
        // directly from the same file.
        aCache.put(stackElements[1].getFileName(), json);
    }

    /**
     * Get backUpData
     *
     * Cache Key : Use Custom Key
     * */
    public static String getBackUpDataByKey(Context context,String key){

        ACache aCache = ACache.get(context);
        DebugLog.i("utilback+++"+key);
        return  aCache.getAsString(key);
    }

    /**
     * save backUpData
     *
     * Cache Key : Use Custom Key
     * */
    public static void saveBackUpDataByKey(Context context,String json,String key){
        ACache aCache = ACache.get(context);
        DebugLog.i("utilback+++"+key+" "+json);
        aCache.put(key, json);
    }
}
