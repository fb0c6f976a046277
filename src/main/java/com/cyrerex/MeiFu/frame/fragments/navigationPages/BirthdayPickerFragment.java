/*
 * Lets the user pick a birthday and, when Next is pressed, writes it as a yyyy-MM-dd string into
 * slot 1 of both of the host's lists.
 */
package com.cyrerex.MeiFu.frame.fragments.navigationPages;

import android.widget.DatePicker;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.UserInfoCollectionActivity;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Step 2: the birthday, picked on a date picker that starts at 1990-01-01, so Next is always
 * available. The date goes into slot 1 as yyyy-MM-dd when the user moves on.
 */
@EFragment(R.layout.navi_birthday_picker_fragment)
public class BirthdayPickerFragment extends NaviPagerFragment {

    @ViewById(R.id.dp_birthday)
    DatePicker datePicker;

    @AfterViews
    void initViews() {
        // No date after the current moment can be chosen.
        datePicker.setMaxDate(System.currentTimeMillis());
        // DatePicker months count from 0, so 0 here is January.
        datePicker.updateDate(1990, 0, 1);
    }

    @Override
    public void nextPage() {
        // getMonth() is zero-based, hence the + 1: year 1990, month 0, day 1 gives "1990-01-01";
        // Locale.US keeps the digits ASCII whatever the device language.
        String birthday = String.format(Locale.US, "%04d-%02d-%02d",
                datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
        UserInfoCollectionActivity activity = getCollectionActivity();
        activity.values.set(1, birthday);
        activity.indexs.set(1, birthday);
    }
}
