/*
 * Holds the strategy steps split into two lists, am and pm. Both start as empty ArrayLists, so a
 * new Step returns empty lists, not null, until a setter replaces them.
 */
package com.cyrerex.MeiFu.frame.entity.partStategy.strategyDetail;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Step {
    @Expose
   private List<StrategyStep> am = new ArrayList<>();
    @Expose
   private List<StrategyStep> pm = new ArrayList<>();

    public List<StrategyStep> getAm() {
        return am;
    }

    public void setAm(List<StrategyStep> am) {
        this.am = am;
    }

    public List<StrategyStep> getPm() {
        return pm;
    }

    public void setPm(List<StrategyStep> pm) {
        this.pm = pm;
    }
}
