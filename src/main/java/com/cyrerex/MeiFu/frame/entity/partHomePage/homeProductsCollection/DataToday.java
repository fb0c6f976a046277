/*
 * Wraps a list of UserHomeProduct for Gson. The list starts empty, so getList is non-null unless
 * setList receives null.
 */
package com.cyrerex.MeiFu.frame.entity.partHomePage.homeProductsCollection;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class DataToday {
    @Expose
    private List<UserHomeProduct> list=new ArrayList<>();

    public List<UserHomeProduct> getList() {
        return list;
    }

    public void setList(List<UserHomeProduct> list) {
        this.list = list;
    }
}
