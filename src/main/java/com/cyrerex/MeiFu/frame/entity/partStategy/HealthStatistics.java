/*
 * Holds one statistics entry made of a category name, a count and a tip, shaped like the sample
 * object in the field comment, with plain setters and getters.
 */
package com.cyrerex.MeiFu.frame.entity.partStategy;

public class HealthStatistics {
    //    {
//        "categoryName":"礼貌",
//            "count":1,
//            "tip":"用平静而愉快的声音"
//    }
    private String categoryName;
    private int count;
    private String tip;


    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCount() {
        return count;
    }

    public String getTip() {
        return tip;
    }

    /**
     * Builds a debug string that quotes both text fields, e.g. HealthStatistics{categoryName='a',
     * count=1, tip='b'}; a null field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "HealthStatistics{" +
                "categoryName='" + categoryName + '\'' +
                ", count=" + count +
                ", tip='" + tip + '\'' +
                '}';
    }
}
