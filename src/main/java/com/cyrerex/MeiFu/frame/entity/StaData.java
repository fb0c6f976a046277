/*
 * Plain Gson data holder for two nullable Integer counts, used and wantUse. @Expose marks both
 * fields for a Gson instance built to serialize only annotated fields.
 */
package com.cyrerex.MeiFu.frame.entity;

import com.google.gson.annotations.Expose;

public class StaData {
    @Expose
   private Integer used;
    @Expose
    private Integer wantUse;

    public Integer getUsed() {
        return used;
    }

    public void setUsed(Integer used) {
        this.used = used;
    }

    public Integer getWantUse() {
        return wantUse;
    }

    public void setWantUse(Integer wantUse) {
        this.wantUse = wantUse;
    }
}
