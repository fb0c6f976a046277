/*
 * Collects every number following a hyphen in a URL, in order: a-640-480.jpg gives [640, 480].
 */
package com.cyrerex.MeiFu.frame.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlPatternUtil {
    public static List<Integer> getImageWH(String imageUrl){
        //检验长和宽
        Pattern p = Pattern.compile("\\-(\\d+)");
        Matcher m = p.matcher(imageUrl);
        List<Integer> wh = new ArrayList<Integer>();
        // 遍历找到的所有匹配
        while(m.find()) {
            // Skips the hyphen; a run too long for an int throws NumberFormatException.
            String str = imageUrl.substring(m.start() + 1, m.end());
            wh.add(Integer.parseInt(str));
        }
        return wh;

    }
}
