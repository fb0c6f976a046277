/*
 * Read-only target for parsing the param text: a title plus a Data holder with one list per filter
 * and a keyword.
 */
package com.cyrerex.MeiFu.frame.entity;

import java.util.List;

/**
 * Filter set carried as JSON text in a product-library banner's param[0]. Each list in Data is an
 * [id, name] pair; keyword is a plain search word.
 */
public class ParamData {
    private String title;
    private Data data;

    public String getTitle() {
        return title;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * A filter absent from the JSON leaves its list null rather than empty, so check for null
         * before reading its entries.
         */
        private List<String> bid;
        private List<String> cid;
        private List<String> fid;
        private List<String> price_id;
        private String keyword;

        public List<String> getBid() {
            return bid;
        }

        public List<String> getCid() {
            return cid;
        }

        public List<String> getFid() {
            return fid;
        }

        public List<String> getPrice_id() {
            return price_id;
        }

        public String getKeyword() {
            return keyword;
        }
    }
}
