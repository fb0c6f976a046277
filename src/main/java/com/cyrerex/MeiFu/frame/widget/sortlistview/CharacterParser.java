/*
 * Wraps the hanzi2pinyin helper in a stateless, eagerly created singleton; its one method converts
 * a whole string in a single call.
 */
package com.cyrerex.MeiFu.frame.widget.sortlistview;

import com.cyrerex.MeiFu.frame.utils.hanzi2pinyin.PinyinFormat;
import com.cyrerex.MeiFu.frame.utils.hanzi2pinyin.PinyinHelper;

/**
 * Turns Chinese text into pinyin for the letter index and the search filter.
 */
public class CharacterParser {

    private static final CharacterParser INSTANCE = new CharacterParser();

    private CharacterParser() {
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * The pinyin of every Chinese character in chs, without tones or separators, e.g. "兰蔻" gives
     * "lankou"; other characters are kept as they are.
     */
    public String getSelling(String chs) {
        // Null and empty input both return an empty string without calling the converter.
        if (chs == null || chs.isEmpty()) {
            return "";
        }
        return PinyinHelper.convertToPinyinString(chs, "", PinyinFormat.WITHOUT_TONE);
    }
}
