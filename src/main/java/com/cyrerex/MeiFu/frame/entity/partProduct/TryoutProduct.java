/*
 * Data holder for one free trial: trial id, product id, product and brand names, product image,
 * date strings, time left, item count and three flags (chosen, current trial, applied). Most
 * fields have setters, but beginDate, timeLeft, itemCount and isChosen are read-only through this
 * class.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct;

import java.io.Serializable;

/**
 * A free product trial. Serializable: it is handed to the trial detail screen in a Bundle.
 */
public class TryoutProduct implements Serializable {
    private int id;
    private int pid;
    private String productName;
    private String brandName;
    private String productImg;
    private String date;
    private String beginDate;
    private String timeLeft;
    private int itemCount;
    /**
     * It is read through isChosen() and has no setter, so its value comes only from how the object
     * was filled.
     */
    private boolean isChosen;
    /**
     * currentTryout and tryoutApplied can be flipped after filling. As plain fields, they travel
     * with the rest of the object when it is serialized.
     */
    private boolean currentTryout;
    private boolean tryoutApplied;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getTimeLeft() {
        return timeLeft;
    }

    public int getItemCount() {
        return itemCount;
    }

    public boolean isChosen() {
        return isChosen;
    }

    public boolean isCurrentTryout() {
        return currentTryout;
    }

    public void setCurrentTryout(boolean currentTryout) {
        this.currentTryout = currentTryout;
    }

    public boolean isTryoutApplied() {
        return tryoutApplied;
    }

    public void setTryoutApplied(boolean tryoutApplied) {
        this.tryoutApplied = tryoutApplied;
    }
}
