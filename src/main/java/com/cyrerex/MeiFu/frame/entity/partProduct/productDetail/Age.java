package com.cyrerex.MeiFu.frame.entity.partProduct.productDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Age {

    /**
     * These are Integer rather than int, so a key missing from the data stays null. Check for null
     * before unboxing any of these values.
     */
    @Expose
    @SerializedName("age_20")
    private Integer age20;
    @Expose
    @SerializedName("age_21_25")
    private Integer age2125;
    @Expose
    @SerializedName("age_26_30")
    private Integer age2630;
    @Expose
    @SerializedName("age_31_39")
    private Integer age3139;
    @Expose
    @SerializedName("age_40")
    private Integer age40;

    /**
     * 
     * @return
     *     The age20
     */
    public Integer getAge20() {
        return age20;
    }

    /**
     * 
     * @param age20
     *     The age_20
     */
    public void setAge20(Integer age20) {
        this.age20 = age20;
    }

    /**
     * 
     * @return
     *     The age2125
     */
    public Integer getAge2125() {
        return age2125;
    }

    /**
     * 
     * @param age2125
     *     The age_21_25
     */
    public void setAge2125(Integer age2125) {
        this.age2125 = age2125;
    }

    /**
     * 
     * @return
     *     The age2630
     */
    public Integer getAge2630() {
        return age2630;
    }

    /**
     * 
     * @param age2630
     *     The age_26_30
     */
    public void setAge2630(Integer age2630) {
        this.age2630 = age2630;
    }

    /**
     * 
     * @return
     *     The age3139
     */
    public Integer getAge3139() {
        return age3139;
    }

    /**
     * 
     * @param age3139
     *     The age_31_39
     */
    public void setAge3139(Integer age3139) {
        this.age3139 = age3139;
    }

    /**
     * 
     * @return
     *     The age40
     */
    public Integer getAge40() {
        return age40;
    }

    /**
     * 
     * @param age40
     *     The age_40
     */
    public void setAge40(Integer age40) {
        this.age40 = age40;
    }

}
