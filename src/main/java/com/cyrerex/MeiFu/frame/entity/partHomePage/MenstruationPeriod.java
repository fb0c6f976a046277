/*
 * Plain mutable value with a getter and setter per field and no checks. The ranges in the class
 * comment hold only as far as the code that fills it keeps them.
 */
package com.cyrerex.MeiFu.frame.entity.partHomePage;

/**
 * Where one day falls in the user's cycles, worked out by MenstrualUtil: id is the phase (0 outside
 * any cycle, 1..4 the phases), dayNum the day inside the cycle, index the cycle's position, and
 * predict whether the day lies in a predicted (future) cycle.
 */
public class MenstruationPeriod {
    /**
     * A new object starts at 0, so a result whose id was never set reads as outside any cycle.
     */
    private int id;
    private String alias;
    private int dayNum;
    private int index;
    /**
     * The period length and cycle length of the cycle this day belongs to.
     */
    private int periodDuration;
    private int cycleDuration;
    /**
     * False by default, so a result counts as a recorded cycle unless setPredict(true) is called.
     */
    private boolean predict;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getDayNum() {
        return dayNum;
    }

    public void setDayNum(int dayNum) {
        this.dayNum = dayNum;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPeriodDuration() {
        return periodDuration;
    }

    public void setPeriodDuration(int periodDuration) {
        this.periodDuration = periodDuration;
    }

    public int getCycleDuration() {
        return cycleDuration;
    }

    public void setCycleDuration(int cycleDuration) {
        this.cycleDuration = cycleDuration;
    }

    public boolean isPredict() {
        return predict;
    }

    public void setPredict(boolean predict) {
        this.predict = predict;
    }
}
