/*
 * Builds an AlertDialog whose view holds a NumberPicker limited to min..max and opened at screen,
 * showing each number with the unit after it. The change listener copies every scroll into
 * selectedNum, so callers read the choice through getSelectedNum.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.cyrerex.MeiFu.R;

public class NumberPickerDialog extends AlertDialog.Builder {

    private View view;
    private NumberPicker numberPicker;
    private int selectedNum;

    public NumberPickerDialog(Context context, int max, int min, int screen, String title, final String unit) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.number_picker_dialog_content, null);
        numberPicker = (NumberPicker) view.findViewById(R.id.number_picker);
        numberPicker.setMaxValue(max);
        numberPicker.setMinValue(min);
        // The start value is set after both bounds, so it is applied within the new range.
        numberPicker.setValue(screen);
        // Read back from the picker rather than copied from screen, so the field matches what the
        // picker actually shows.
        selectedNum = numberPicker.getValue();
        numberPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // For example, value 30 with unit "min" is displayed as "30 min".
                String tmpStr = String.valueOf(value) + " " + unit;
                return tmpStr;
            }
        });
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Runs on each step the user scrolls, so the last step wins.
                selectedNum = newVal;
            }
        });
        this.setTitle(title);
        this.setView(view);
    }

    public int getSelectedNum() {
        // selectedNum holds the value the picker first shows until the listener fires.
        return selectedNum;
    }
}
