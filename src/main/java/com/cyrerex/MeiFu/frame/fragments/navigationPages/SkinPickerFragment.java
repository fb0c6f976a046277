/*
 * Shows the skin types as a single-choice list. A tap writes the chosen label and its
 * position-based code into slot 0 and shows Next, so nothing is left to do when the user moves on.
 */
package com.cyrerex.MeiFu.frame.fragments.navigationPages;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.UserInfoCollectionActivity;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Step 1: the skin type. Slot 0 gets the type's label (values) and its 1-based code (indexs), as
 * the profile editor stores and sends it; picking one reveals Next.
 */
@EFragment(R.layout.navi_skin_picker_fragment)
public class SkinPickerFragment extends NaviPagerFragment {

    @ViewById(R.id.lv_skin_picker)
    ListView listView;

    @AfterViews
    void initViews() {
        String[] chooser = getResources().getStringArray(R.array.skin_type_chooser);
        // The chooser's last entry stands for "take the skin test", which is not a skin type.
        final String[] skinTypes = Arrays.copyOf(chooser, Math.max(0, chooser.length - 1));
        // Single choice mode keeps the tapped row marked with the radio style of the row layout.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, skinTypes));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfoCollectionActivity activity = getCollectionActivity();
                activity.values.set(0, skinTypes[position]);
                // Codes count from 1: the first row gives "1" and the third gives "3".
                activity.indexs.set(0, Integer.toString(position + 1));
                activity.setNextVisible();
            }
        });
    }

    /**
     * The choice is already recorded when it is tapped.
     */
    @Override
    public void nextPage() {
    }
}
