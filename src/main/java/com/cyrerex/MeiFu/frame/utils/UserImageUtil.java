/*
 * Makes sure an image name ends in .jpg or .png by appending .png when it does not, and logs the
 * name; the check is case-sensitive, so "a.JPG" becomes "a.JPG.png".
 */
package com.cyrerex.MeiFu.frame.utils;

import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;

import org.androidannotations.annotations.EBean;

@EBean
public class UserImageUtil {
    public static String formatImage(String string) {
        if (string.endsWith(".jpg") || string.endsWith(".png")) {

        } else {
            DebugLog.i(string);
            string += ".png";
            DebugLog.i(string);
        }
        DebugLog.i(string);
        return string;
    }
}
