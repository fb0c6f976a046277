/*
 * Groups UserDiaryItem entries under one date string, both set through plain accessors.
 */
package com.cyrerex.MeiFu.frame.entity.partUser.diary;

import java.util.List;

public class MyRecord {
    private String date;
    private List<UserDiaryItem> list;

    public MyRecord() {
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
     * The list prints through List.toString, so each item's own toString appears; a null list
     * prints as null.
     */
    @Override
    public String toString() {
        return "MyRecord{" +
                "date='" + date + '\'' +
                ", list=" + list +
                '}';
    }
}
