/*
 * Holds fixed cache keys for list, banner, category, send, liked and weather data, plus a key that
 * is built from the date.
 */
package com.cyrerex.MeiFu.frame.utils.dataBackup;

import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;

import java.text.SimpleDateFormat;

/**
 * 通用缓存数据key
 */
public class UniversalCacheKeys {

    //文章列表
    public static final  String POST_BACKUP="post_backup";

    //首页轮播图
    public static final  String BANNER_BACKUP="banner_backup";

    //最新分类
    public static final  String CATEGORY_RECENTLY_BACKUP="category_recently_backup";

    //关注分类
    public static final  String CATEGORY_ATTENTION_BACKUP="category_attention_backup";

    //推荐分类
    public static final  String CATEGORY_RECOMMEND_BACKUP="categroy_recommend_backup";

    //发送
    public static final  String SEND_BACKUP="send_backup";

    //收藏
    public static final  String LIKED_BACKUP="liked_backup";

    public static final  String SKIN_HOME_WEATHER="skin_home_weather";

    /**
     * Formats the current time as year, month and day separated by spaces, so the key changes
     * daily and data saved under one day's key is not found the next.
     */
    public static String SKIN_HOME_PRODUCT(){
        SimpleDateFormat formatter    =    new SimpleDateFormat("yyyy MM dd");
        DebugLog.d(formatter.format(System.currentTimeMillis()));
        return   formatter.format(System.currentTimeMillis());

    }
}
