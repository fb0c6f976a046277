/*
 * Splits a care routine into two Gson-mapped StepItem lists, am and pm. Both start as empty
 * ArrayLists, so an omitted list reads as empty rather than null; Java serialization of an
 * instance also needs StepItem to be Serializable.
 */
package com.cyrerex.MeiFu.frame.entity.partHomePage.skinData;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NursingStep implements Serializable {

    @Expose
    private List<StepItem> am = new ArrayList<>();
    @Expose
    private List<StepItem> pm = new ArrayList<>();

    public List<StepItem> getAm() {
        return am;
    }

    public void setAm(List<StepItem> am) {
        this.am = am;
    }

    public List<StepItem> getPm() {
        return pm;
    }

    public void setPm(List<StepItem> pm) {
        this.pm = pm;
    }
}
