/*
 * Holds app-wide values: default page and API prefix URLs as mutable statics, plus two fixed ints.
 */
package com.cyrerex.MeiFu.frame.utils;

/**
 * 常量类
 */
public class Constant {

    // 默认Url
    public static String homeUrl = "http://www.app-home.example/home/?from=singlemessage&isappinstalled=1";
    // 前缀
    public static  String UrlHead = "http://www.api-host.example/";
    public final static int SEARCH_REQUEST_CODE = 10;
    public final static int RATE = 100;
}
