/*
 * Mutable key and value pair for one option of a dimension; both have setters, so options can also
 * be made or edited in code.
 */
package com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest;

/**
 * An option of a skin test dimension: key is the text shown, value the skin code letter.
 */
public class OptionItem {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
