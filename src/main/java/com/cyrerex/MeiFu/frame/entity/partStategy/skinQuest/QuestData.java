/*
 * Root of the skin test data: a version string and the list of dimensions, both read-only here.
 */
package com.cyrerex.MeiFu.frame.entity.partStategy.skinQuest;

import java.util.List;

/**
 * The whole skin test (questions.json) and its version.
 */
public class QuestData {
    private String versionNo;
    private List<CategoryData> list;

    public String getVersionNo() {
        return versionNo;
    }

    public List<CategoryData> getList() {
        return list;
    }
}
