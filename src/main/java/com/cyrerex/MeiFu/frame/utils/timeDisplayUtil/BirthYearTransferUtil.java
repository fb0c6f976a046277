/*
 * Turns a birth year string into a short label: the character at index 2 followed by a localized
 * suffix. For example, "1995" gives "9" plus the suffix, and an empty year gives "".
 */
package com.cyrerex.MeiFu.frame.utils.timeDisplayUtil;

import android.content.Context;

import com.cyrerex.MeiFu.R;

/**
 * 出生年的格式化转换
 */

public class BirthYearTransferUtil {

    /**
     * year must not be null. If it is non-empty it needs at least three characters, or substring
     * throws.
     */
    public static String transferToPrivateVersion(Context context,String year){
        String transYear = "";
        if (!year.equals("")) {
            String newYear = year.substring(2,3);
            transYear = newYear + context.getString(R.string.birth_trans_private);
        }
        return transYear;
    }
}
