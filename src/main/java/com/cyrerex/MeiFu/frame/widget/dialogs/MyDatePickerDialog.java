/*
 * Adjusts the platform dialog after its constructor runs: the calendar view is turned off, the
 * upper limit is set to the current moment, the month and day spinners are removed, and the title
 * is rewritten on every date change.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * Date picker dialog used to pick a birth year: only the year can be chosen (the month and day
 * fields are hidden when the picker shows spinners), the title shows the picked year, and years
 * after the current one can't be picked.
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                              int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        DatePicker picker = getDatePicker();
        picker.setCalendarViewShown(false);
        picker.setMaxDate(System.currentTimeMillis());
        hideField(picker, "month");
        hideField(picker, "day");
        showYear(year);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        // super runs first because it sets its own title, which showYear then overwrites.
        super.onDateChanged(view, year, month, dayOfMonth);
        showYear(year);
    }

    private void showYear(int year) {
        setTitle(year + "年");
    }

    /** Hides a spinner of the platform picker by its internal id, when the picker has it. */
    private static void hideField(DatePicker picker, String name) {
        // getIdentifier returns 0 when the platform has no such id, and findViewById returns null
        // when the picker's current layout lacks the view; in either case the field stays visible.
        int id = Resources.getSystem().getIdentifier(name, "id", "android");
        if (id == 0) {
            return;
        }
        View field = picker.findViewById(id);
        if (field != null) {
            field.setVisibility(View.GONE);
        }
    }

}
