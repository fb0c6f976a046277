/*
 * Groups one Banner with a list of SpecialOffer items as a plain mutable holder whose getters
 * return the stored references unchanged.
 */
package com.cyrerex.MeiFu.frame.entity.partsell;

import java.util.List;

public class TemaiHead {
    private Banner banner;
    private List<SpecialOffer> specialOffer;

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public List<SpecialOffer> getSpecialOffer() {
        return specialOffer;
    }

    public void setSpecialOffer(List<SpecialOffer> specialOffer) {
        this.specialOffer = specialOffer;
    }

    /**
     * Nested objects print through their own toString, and an unset banner or offer list prints as
     * null.
     */
    @Override
    public String toString() {
        return "TemaiHead{" +
                "banner=" + banner +
                ", specialOffer=" + specialOffer +
                '}';
    }
}
