/*
 * Shows the symptom names in a grid whose cells are drawn from the host's checkStates list; a tap
 * flips that cell's flag and redraws the grid. The host's list is both the state and the result,
 * and this fragment keeps no copy of its own. nextPage hands over to the host's beforeFinish.
 */
package com.cyrerex.MeiFu.frame.fragments.navigationPages;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Last step: the skin symptoms, toggled in a grid like the symptom screen does, into the host's
 * checkStates (position i is symptom id i + 1). Next here finishes the collection.
 */
@EFragment(R.layout.navi_skin_symptoms_fragment)
public class SkinSymptomsFragment extends NaviPagerFragment {

    @ViewById(R.id.gv_skin_symptoms)
    GridView gridView;

    /**
     * Kept as a field so that the click listener can call notifyDataSetChanged on it.
     */
    private QuickAdapter<String> adapter;

    @AfterViews
    void initViews() {
        List<String> symptoms = Arrays.asList(getResources().getStringArray(R.array.skin_symptoms));
        adapter = new QuickAdapter<String>(getActivity(), R.layout.skin_symptoms_grid_item, symptoms) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                TextView textView = helper.getView(R.id.symptoms_name);
                textView.setText(item);
                // checkStates is indexed by grid position, so it needs at least one entry per
                // symptom name. Checked cells get the bordered pink look and the others the plain
                // grey one.
                if (getCollectionActivity().checkStates.get(helper.getPosition())) {
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_white_round_border));
                    textView.setTextColor(getResources().getColor(R.color.ilike_pink));
                } else {
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_white_round));
                    textView.setTextColor(getResources().getColor(R.color.ilike_text_lighter_gray));
                }
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Boolean> checkStates = getCollectionActivity().checkStates;
                // Toggles in place, so a second tap on the same cell clears it again.
                checkStates.set(position, !checkStates.get(position));
                // Redraws every cell so the toggled one picks up its new colours.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void nextPage() {
        getCollectionActivity().beforeFinish();
    }
}
