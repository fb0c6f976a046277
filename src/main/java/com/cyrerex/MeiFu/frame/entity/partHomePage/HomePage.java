/*
 * Read-only holder of the day's home-page data, split into nested Period and Tips holders and a
 * Strategy object.
 */
package com.cyrerex.MeiFu.frame.entity.partHomePage;

/**
 * Data of one day on the old home page: the period state, the skin strategies to do and not to
 * do, and the UV tip (tips may be absent).
 */
public class HomePage {
    /**
     * Read through isIsNewMessage(); the getter's name adds is to a field that already starts with
     * it.
     */
    private boolean isNewMessage;
    private Period period;
    private Strategy strategy;
    /**
     * Null when the day has no UV tip, so check getTips() before reading its fields.
     */
    private Tips tips;

    public boolean isIsNewMessage() {
        return isNewMessage;
    }

    public Period getPeriod() {
        return period;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public Tips getTips() {
        return tips;
    }

    /**
     * Where the day falls in the menstrual cycle, and the page that explains it.
     */
    public static class Period {
        private String alias;
        /**
         * The day count within the cycle, read through getDayNumber().
         */
        private int dayNumber;
        private String url;

        public String getAlias() {
            return alias;
        }

        public int getDayNumber() {
            return dayNumber;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * The UV advice of the day.
     */
    public static class Tips {
        /**
         * uvDig is a number read with getUvDig; title and content hold the advice text.
         */
        private int uvDig;
        private String title;
        private String content;

        public int getUvDig() {
            return uvDig;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
