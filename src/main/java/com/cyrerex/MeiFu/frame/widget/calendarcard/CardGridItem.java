/*
 * Plain mutable holder. The day number is fixed at construction, while the other fields start
 * false or null and are filled in afterwards; setDate and setEnabled return the item so they can
 * be chained.
 */
package com.cyrerex.MeiFu.frame.widget.calendarcard;

import com.cyrerex.MeiFu.frame.entity.partHomePage.MenstruationPeriod;

import java.util.Calendar;

/**
 * Data behind one calendar cell, kept as the cell's tag: the day number shown, the full date
 * (days of the displayed month only), whether the day is selectable, checked or today, and the
 * menstrual period info looked up for the date.
 */
public class CardGridItem {

    private Integer dayOfMonth;
    private Calendar date;
    private boolean enabled;
    private boolean checked;
    private boolean today;
    /**
     * Null until setPeriodInfo is called.
     */
    private MenstruationPeriod periodInfo;

    public CardGridItem(Integer dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public Integer getDayOfMonth() {
        return dayOfMonth;
    }

    public Calendar getDate() {
        return date;
    }

    public CardGridItem setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public CardGridItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Unlike setDate and setEnabled, this setter and the ones below return nothing and cannot be
     * chained.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public MenstruationPeriod getPeriodInfo() {
        return periodInfo;
    }

    public void setPeriodInfo(MenstruationPeriod periodInfo) {
        this.periodInfo = periodInfo;
    }
}
