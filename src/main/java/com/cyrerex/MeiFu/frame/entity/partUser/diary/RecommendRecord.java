/*
 * Has the same date-plus-UserDiaryItem-list shape as MyRecord but is a separate type, so
 * UserWeekDiary can hold the two kinds in distinct lists.
 */
package com.cyrerex.MeiFu.frame.entity.partUser.diary;

import java.util.List;

public class RecommendRecord {
    private String date;
    private List<UserDiaryItem> list;

    public RecommendRecord() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<UserDiaryItem> getList() {
        return list;
    }

    public void setList(List<UserDiaryItem> list) {
        this.list = list;
    }

    /**
     * Shows the date in quotes and the list through its own toString.
     */
    @Override
    public String toString() {
        return "RecommendRecord{" +
                "date='" + date + '\'' +
                ", list=" + list +
                '}';
    }
}
