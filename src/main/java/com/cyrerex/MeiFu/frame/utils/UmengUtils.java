/*
 * Builds a new mutable map on each call with one fixed name entry, so each caller can add event
 * fields without affecting other callers.
 */
package com.cyrerex.MeiFu.frame.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计工具类
 */
public class UmengUtils {
    /**
     * 友盟统计事件的公共参数
     */
    public static Map<String, String> getUmengMap(){
        Map<String ,String> map = new HashMap<>();
        map.put("name", "meifujia_cyrilin");
        return map;
    }
}
