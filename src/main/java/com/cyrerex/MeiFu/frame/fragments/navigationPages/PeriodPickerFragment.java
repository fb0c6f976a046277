/*
 * Collects the start of the last period and the period and cycle lengths from three pickers, then
 * copies them into the host's lists. Changes to the two lengths are only written once a start date
 * has been chosen, so slot 2, and with it Next, stays empty until then. nextPage writes everything
 * once more, so the values on screen at that moment are the ones kept.
 */
package com.cyrerex.MeiFu.frame.fragments.navigationPages;

import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.UserInfoCollectionActivity;

import java.util.Calendar;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Step 3: the period. The start of the last period (slot 3, yyyy-MM-dd), the period length in days
 * (slot 4, 2-14, default 5) and the cycle length in days (slot 5, 15-60, default 28), the ranges
 * the period screen uses. Slot 2 holds a summary the host checks to show Next; once the start
 * date is picked all four are filled and Next shows.
 */
@EFragment(R.layout.navi_period_picker_fragment)
public class PeriodPickerFragment extends NaviPagerFragment {

    @ViewById(R.id.dp_cycle_begin)
    DatePicker cycleBeginPicker;

    @ViewById(R.id.np_period_duration)
    NumberPicker periodDurationPicker;

    @ViewById(R.id.np_cycle_duration)
    NumberPicker cycleDurationPicker;

    /**
     * Set by the first date change and never cleared; it gates the two length listeners.
     */
    private boolean dateChosen = false;

    @AfterViews
    void initViews() {
        periodDurationPicker.setMinValue(2);
        periodDurationPicker.setMaxValue(14);
        periodDurationPicker.setValue(5);
        cycleDurationPicker.setMinValue(15);
        cycleDurationPicker.setMaxValue(60);
        cycleDurationPicker.setValue(28);
        // One listener serves both number pickers, because a change to either one rewrites all the
        // slots together.
        NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (dateChosen) {
                    record();
                }
            }
        };
        periodDurationPicker.setOnValueChangedListener(valueChangeListener);
        cycleDurationPicker.setOnValueChangedListener(valueChangeListener);

        // The period cannot start in the future.
        cycleBeginPicker.setMaxDate(System.currentTimeMillis());
        Calendar today = Calendar.getInstance();
        // Starts on today's date; the listener runs on changes away from this initial date, not
        // for the initial date itself.
        cycleBeginPicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The flag is set first so that later length edits are recorded; then the
                        // slots are written, and Next is shown once slot 2 is filled.
                        dateChosen = true;
                        record();
                        getCollectionActivity().setNextVisible();
                    }
                });
    }

    /**
     * Writes every slot from the pickers' current state, whichever picker changed. With period 5
     * and cycle 28, values slot 2 gets "<start> 5/28" and no indexs entry, while slots 3 to 5 get
     * the start, "5" and "28" in both lists.
     */
    private void record() {
        // getMonth() is zero-based, hence the + 1.
        String begin = String.format(Locale.US, "%04d-%02d-%02d",
                cycleBeginPicker.getYear(), cycleBeginPicker.getMonth() + 1, cycleBeginPicker.getDayOfMonth());
        String period = Integer.toString(periodDurationPicker.getValue());
        String cycle = Integer.toString(cycleDurationPicker.getValue());
        UserInfoCollectionActivity activity = getCollectionActivity();
        activity.values.set(2, begin + " " + period + "/" + cycle);
        activity.values.set(3, begin);
        activity.indexs.set(3, begin);
        activity.values.set(4, period);
        activity.indexs.set(4, period);
        activity.values.set(5, cycle);
        activity.indexs.set(5, cycle);
    }

    /**
     * Records the pickers' current values, so a length changed after the date is kept.
     */
    @Override
    public void nextPage() {
        record();
    }
}
