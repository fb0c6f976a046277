/*
 * Holds the version number of each cached list (opening image, product types, brands, price
 * ranges, functions) plus the time of the last update, as read from JSON. The fields are
 * independent and only exposed through accessors, so comparing versions or deciding what to
 * refresh happens in the calling code. An int that is never set reads 0.
 */
package com.cyrerex.MeiFu.frame.entity;

import com.google.gson.annotations.Expose;

/**
 * 各个数据列表的版本号
 */

public class DataVersions {
    //上一次更新的时间
    @Expose
    private String lastUpdateTimestamp;
    /**
     * Each version is a plain int, so a higher or lower value carries no meaning inside this class
     * itself.
     */
    @Expose
    //开场图的版本号
    private  int prologueImage;
    @Expose
    //品类列表的版本号
    private  int productTypeList;
    @Expose
    //品牌列表的版本号
    private  int productBrandList;
    @Expose
    //价位列表的版本号
    private  int productPriceList;
    @Expose
    //功效列表的版本号
    private  int productFunctionList;

    public String getLastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    public void setLastUpdateTimestamp(String lastUpdateTimestamp) {
        this.lastUpdateTimestamp = lastUpdateTimestamp;
    }

    public int getPrologueImage() {
        return prologueImage;
    }

    public void setPrologueImage(int prologueImage) {
        this.prologueImage = prologueImage;
    }


    public int getProductTypeList() {
        return productTypeList;
    }

    public void setProductTypeList(int productTypeList) {
        this.productTypeList = productTypeList;
    }

    public int getProductBrandList() {
        return productBrandList;
    }

    public void setProductBrandList(int productBrandList) {
        this.productBrandList = productBrandList;
    }

    public int getProductPriceList() {
        return productPriceList;
    }

    public void setProductPriceList(int productPriceList) {
        this.productPriceList = productPriceList;
    }

    public int getProductFunctionList() {
        return productFunctionList;
    }

    public void setProductFunctionList(int productFunctionList) {
        this.productFunctionList = productFunctionList;
    }

    /**
     * Only the timestamp is quoted in the output; the five versions print as bare numbers.
     */
    @Override
    public String toString() {
        return "DataVersions{" +
                "lastUpdateTimestamp='" + lastUpdateTimestamp + '\'' +
                ", prologueImage=" + prologueImage +
                ", productTypeList=" + productTypeList +
                ", productBrandList=" + productBrandList +
                ", productPriceList=" + productPriceList +
                ", productFunctionList=" + productFunctionList +
                '}';
    }
}
