package com.cyrerex.MeiFu.frame.utils.hanzi2pinyin;

/**
 * 拼音输出格式
 */
public enum PinyinFormat {
    /**
     * Plain letters without tone marks, with "v" for "ü" (e.g. 绿 is "lv").
     */
    WITHOUT_TONE
}
