/*
 * Converts between strings and lists of strings in two formats: one element per character, or a
 * JSON array read and written with Gson.
 */
package com.cyrerex.MeiFu.frame.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串与列表的互相转换
 * stringToArray / arrayToString work character by character (the skin code "od-t" is the list
 * "o","d","-","t"); stringToList / listToString use a JSON array of strings.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * Splits the text into its characters, one per element, in a list that may be changed. A
     * null text gives an empty list.
     */
    public static List<String> stringToArray(String text) {
        List<String> list = new ArrayList<String>();
        if (text == null) {
            return list;
        }
        for (int i = 0; i < text.length(); i++) {
            // charAt works on UTF-16 units, so a character outside the basic plane becomes two
            // elements.
            list.add(String.valueOf(text.charAt(i)));
        }
        return list;
    }

    /**
     * Joins the elements with nothing between them, the reverse of stringToArray.
     */
    public static String arrayToString(List<String> list) {
        // A null list gives an empty string.
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (String item : list) {
                builder.append(item);
            }
        }
        return builder.toString();
    }

    /**
     * Reads a JSON array of strings, e.g. ["a.jpg","b.jpg"]. Text that is not a JSON array is read
     * as a comma separated list. A null or empty text gives an empty list.
     */
    public static List<String> stringToList(String json) {
        List<String> list = new ArrayList<String>();
        // Text made only of whitespace also counts as empty.
        if (json == null || json.trim().length() == 0) {
            return list;
        }
        String text = json.trim();
        // Only text that starts with [ is tried as JSON; if Gson rejects it, the text falls
        // through to the comma split below.
        if (text.startsWith("[")) {
            try {
                List<String> parsed = new Gson().fromJson(text, new TypeToken<List<String>>() {
                }.getType());
                if (parsed != null) {
                    list.addAll(parsed);
                }
                return list;
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
        // Each piece is trimmed, so "a.jpg, b.jpg" gives "a.jpg" and "b.jpg". String.split drops
        // trailing empty pieces, so "a,,b," gives "a", "" and "b".
        for (String item : text.split(",")) {
            list.add(item.trim());
        }
        return list;
    }

    /**
     * Writes the list as a JSON array of strings, e.g. ["a.jpg","","b.jpg"]; empty elements are
     * kept so positions stay as they are. A null list gives "[]".
     */
    public static String listToString(List<String> list) {
        if (list == null) {
            return "[]";
        }
        // Gson writes the elements in order, and the output starts with [, so stringToList parses
        // it back as JSON into the same list.
        return new Gson().toJson(list);
    }
}
