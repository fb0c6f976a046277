/*
 * Ranks each row by the first character of its index letters and compares the ranks, so sorting
 * groups SortModels by letter with all else last.
 */
package com.cyrerex.MeiFu.frame.widget.sortlistview;

import java.util.Comparator;

/**
 * Orders SortModels by their index letter, A to Z, with "#" (names that do not start with a
 * letter) after Z. Rows with the same letter keep their order.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        return Integer.compare(rank(o1.getSortLetters()), rank(o2.getSortLetters()));
    }

    /**
     * 'a' and 'A' both rank 65 and '#' ranks 91 ('Z' + 1); null or empty ranks Integer.MAX_VALUE,
     * so it comes even after "#".
     */
    private static int rank(String sortLetters) {
        if (sortLetters == null || sortLetters.isEmpty()) {
            return Integer.MAX_VALUE;
        }
        char letter = Character.toUpperCase(sortLetters.charAt(0));
        if (letter >= 'A' && letter <= 'Z') {
            return letter;
        }
        // "#" and anything else after the letters.
        return 'Z' + 1;
    }
}
