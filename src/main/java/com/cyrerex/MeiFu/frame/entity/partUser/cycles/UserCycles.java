/*
 * Maps a cycle response through Gson: a list of CycleInfo entries under "cycle" and two int
 * durations whose keys period_duration and cycle_duration are bound to camel-case fields by
 * @SerializedName. All three fields carry @Expose, so they still bind when Gson accepts only
 * exposed fields.
 */
package com.cyrerex.MeiFu.frame.entity.partUser.cycles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserCycles {

    /**
     * cycle : [{"state":1,"date":1464883200},{"state":1,"date":1464969600},{"state":1,"date":1465056000},{"state":1,"date":1465142400},{"state":0,"date":1465228800},{"state":2,"date":1465315200},{"state":0,"date":1465401600},{"state":0,"date":1465488000},{"state":0,"date":1465574400},{"state":0,"date":1465660800},{"state":0,"date":1465747200},{"state":0,"date":1465833600},{"state":0,"date":1465920000},{"state":0,"date":1466006400}]
     * period_duration : 28
     * cycle_duration : 4
     */

    @Expose
    private List<CycleInfo> cycle = new ArrayList<CycleInfo>();
    /**
     * This is a plain int, so a response lacking this key leaves it at 0 rather than null.
     */
    @Expose
    @SerializedName("period_duration")
    private int periodDuration;
    @Expose
    @SerializedName("cycle_duration")
    private int cycleDuration;


    /**
     *
     * @return
     *     The cycle
     */
    public List<CycleInfo> getCycle() {
        // Returns the stored list itself, so callers that add to it change this object.
        return cycle;
    }

    /**
     *
     * @param cycle
     *     The cycle
     */
    public void setCycle(List<CycleInfo> cycle) {
        // Replacing the list drops the empty default created with the field; passing null makes
        // getCycle return null.
        this.cycle = cycle;
    }

    /**
     * 
     * @return
     *     The periodDuration
     */
    public int getPeriodDuration() {
        return periodDuration;
    }

    /**
     * 
     * @param periodDuration
     *     The period_duration
     */
    public void setPeriodDuration(int periodDuration) {
        this.periodDuration = periodDuration;
    }

    /**
     * 
     * @return
     *     The cycleDuration
     */
    public int getCycleDuration() {
        return cycleDuration;
    }

    /**
     * 
     * @param cycleDuration
     *     The cycle_duration
     */
    public void setCycleDuration(int cycleDuration) {
        this.cycleDuration = cycleDuration;
    }

}
