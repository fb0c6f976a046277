/*
 * Read-only container for one skin test dimension. It returns its question, option and result
 * lists without copying them, and any list left unfilled is null.
 */
package com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest;

import java.util.List;

/**
 * One dimension of the skin test (questions.json): its questions, the two options (skin code
 * letters) and the results by score range.
 */
public class CategoryData {
    private String title;
    private List<ItemItem> item;
    private List<OptionItem> option;
    private List<ResultItem> result;

    public String getTitle() {
        return title;
    }

    public List<ItemItem> getItem() {
        return item;
    }

    public List<OptionItem> getOption() {
        return option;
    }

    public List<ResultItem> getResult() {
        return result;
    }
}
