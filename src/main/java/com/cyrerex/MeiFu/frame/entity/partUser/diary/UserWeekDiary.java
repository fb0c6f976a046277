/*
 * Collects diary data in three lists: date range strings, RecommendRecord entries and MyRecord
 * entries, where each record pairs a date with its UserDiaryItem list. All lists are null until
 * set and are stored by reference.
 */
package com.cyrerex.MeiFu.frame.entity.partUser.diary;

import java.util.List;

public class UserWeekDiary {
    private List<String> dateRange;
    private List<RecommendRecord> recommendRecord;
    private List<MyRecord> myRecord;

    public UserWeekDiary() {
    }

    public List<String> getDateRange() {
        return dateRange;
    }

    public void setDateRange(List<String> dateRange) {
        this.dateRange = dateRange;
    }

    public List<RecommendRecord> getRecommendRecord() {
        return recommendRecord;
    }

    public void setRecommendRecord(List<RecommendRecord> recommendRecord) {
        this.recommendRecord = recommendRecord;
    }

    public List<MyRecord> getMyRecord() {
        return myRecord;
    }

    public void setMyRecord(List<MyRecord> myRecord) {
        this.myRecord = myRecord;
    }

    /**
     * Nests the toString output of each RecommendRecord and MyRecord, so the result shows every
     * date and item list.
     */
    @Override
    public String toString() {
        return "UserWeekDiary{" +
                "dateRange=" + dateRange +
                ", recommendRecord=" + recommendRecord +
                ", myRecord=" + myRecord +
                '}';
    }
}
