/*
 * Holds one numbered step of a strategy routine and gives read-only access to its number, title
 * and text.
 */
package com.cyrerex.MeiFu.frame.entity.partStategy.strategyDetail;

/**
 * A step of a strategy's morning or evening routine.
 */
public class StrategyStep {
    private int stepNo;
    private String title;
    private String content;

    public int getStepNo() {
        return stepNo;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
