package com.cyrerex.MeiFu.frame.entity.partProduct.productDetail;

import com.google.gson.annotations.Expose;

/**
 * The sample in the comment below shows the values as quoted strings such as "5". Gson reads a
 * numeric string into an Integer field, but a non-numeric string fails the whole parse.
 */
public class Skin {

    /**
     *   "skin": {
     "oiliness": "5",
     "dryness": "15",
     "mixture": "2",
     "sensibility": "0",
     "neutral": "13"
     },
     */
    @Expose
    private Integer oiliness;
    /**
     * Boxed Integer, like the other fields, so an absent key leaves null instead of 0.
     */
    @Expose
    private Integer dryness;
    @Expose
    private Integer mixture;
    @Expose
    private Integer sensibility;
    @Expose
    private Integer neutral;

    /**
     * 
     * @return
     *     The oiliness
     */
    public Integer getOiliness() {
        return oiliness;
    }

    /**
     * 
     * @param oiliness
     *     The oiliness
     */
    public void setOiliness(Integer oiliness) {
        this.oiliness = oiliness;
    }

    /**
     * 
     * @return
     *     The dryness
     */
    public Integer getDryness() {
        return dryness;
    }

    /**
     * 
     * @param dryness
     *     The dryness
     */
    public void setDryness(Integer dryness) {
        this.dryness = dryness;
    }

    /**
     * 
     * @return
     *     The mixture
     */
    public Integer getMixture() {
        return mixture;
    }

    /**
     * 
     * @param mixture
     *     The mixture
     */
    public void setMixture(Integer mixture) {
        this.mixture = mixture;
    }

    /**
     * 
     * @return
     *     The sensibility
     */
    public Integer getSensibility() {
        return sensibility;
    }

    /**
     * 
     * @param sensibility
     *     The sensibility
     */
    public void setSensibility(Integer sensibility) {
        this.sensibility = sensibility;
    }

    /**
     * 
     * @return
     *     The neutral
     */
    public Integer getNeutral() {
        return neutral;
    }

    /**
     * 
     * @param neutral
     *     The neutral
     */
    public void setNeutral(Integer neutral) {
        this.neutral = neutral;
    }

}
