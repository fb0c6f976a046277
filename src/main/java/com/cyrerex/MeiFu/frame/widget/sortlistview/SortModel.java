/*
 * A plain serializable value holder. The adapter shows name, files the row under the first
 * character of sortLetters, and compares id with the highlighted brand id. PinyinComparator reads
 * only sortLetters.
 */
package com.cyrerex.MeiFu.frame.widget.sortlistview;

import java.io.Serializable;

/**
 * One row of the letter-indexed brand list: the name shown, the index letter it is filed under
 * ("A" to "Z", or "#"), and the brand it stands for.
 */
public class SortModel implements Serializable {

    /**
     * Declared so that the serialized form does not rest on the default id that is computed from
     * the class.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String chinaName;
    private String enName;
    /**
     * Only its first character matters for sorting and for the headers. Null or empty is shown
     * under '#' but sorts after "#".
     */
    private String sortLetters;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChinaName() {
        return chinaName;
    }

    public void setChinaName(String chinaName) {
        this.chinaName = chinaName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
