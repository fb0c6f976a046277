/*
 * Holds a period's first and last day as yyyy-MM-dd strings; nothing here parses them or checks
 * that the end is not before the start.
 */
package com.cyrerex.MeiFu.frame.entity.partUser.cycles;

/**
 * A menstrual period, first and last day (yyyy-MM-dd).
 */
public class CycleInfo {
    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
