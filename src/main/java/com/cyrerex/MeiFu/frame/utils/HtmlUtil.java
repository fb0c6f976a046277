/*
 * Removes HTML markup from text by applying three regular expressions in turn.
 */
package com.cyrerex.MeiFu.frame.utils;

import java.util.regex.Pattern;

/**
 * 去掉html标签
 */
public class HtmlUtil {

    /**
     * Script and style blocks are removed first, because the tag pattern alone would strip only
     * their tags and leave their code behind as text. The lazy match ends each block at its first
     * closing tag, across line breaks.
     */
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);
    private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);

    private HtmlUtil() {
    }

    /**
     * Drops script and style blocks with their content, then every other tag, and trims the
     * result, e.g. "<p>美肤<b>家</b></p>" gives "美肤家". A null html gives "".
     */
    public static String delHTMLTag(String htmlStr) {
        if (htmlStr == null) {
            return "";
        }
        String text = SCRIPT.matcher(htmlStr).replaceAll("");
        text = STYLE.matcher(text).replaceAll("");
        text = TAG.matcher(text).replaceAll("");
        return text.trim();
    }
}
