/*
 * Gson data holder for a product's shelf-life details. The validFrom and validDuration values are
 * kept as raw strings with no parsing or checking. monthLeft is a primitive int, so it reads as 0
 * when the JSON omits it.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct;

import com.google.gson.annotations.Expose;

public class ProductShelfLife {
    @Expose
    private String validFrom;
    @Expose
    private String validDuration;
    @Expose
    private int monthLeft;

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidDuration() {
        return validDuration;
    }

    public void setValidDuration(String validDuration) {
        this.validDuration = validDuration;
    }

    public int getMonthLeft() {
        return monthLeft;
    }

    public void setMonthLeft(int monthLeft) {
        this.monthLeft = monthLeft;
    }
}
