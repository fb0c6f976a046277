/*
 * Groups three product sections, DataNew, DataToday and DataSameSkin, into one Gson-mapped object.
 * Unlike the lists inside the sections, these three fields start null, so a section absent from
 * the JSON leaves its getter returning null.
 */
package com.cyrerex.MeiFu.frame.entity.partHomePage.homeProductsCollection;

import com.google.gson.annotations.Expose;

public class UserHomeProductsCollection {
    @Expose
    private DataNew dataNew;
    @Expose
    private DataToday dataToday;
    @Expose
    private DataSameSkin dataSameSkin;

    public DataNew getDataNew() {
        return dataNew;
    }

    public void setDataNew(DataNew dataNew) {
        this.dataNew = dataNew;
    }

    public DataToday getDataToday() {
        return dataToday;
    }

    public void setDataToday(DataToday dataToday) {
        this.dataToday = dataToday;
    }

    public DataSameSkin getDataSameSkin() {
        return dataSameSkin;
    }

    public void setDataSameSkin(DataSameSkin dataSameSkin) {
        this.dataSameSkin = dataSameSkin;
    }
}
