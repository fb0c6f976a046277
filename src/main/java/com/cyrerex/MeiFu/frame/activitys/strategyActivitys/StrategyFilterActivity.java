/*
 * Lets the user pick one age range, one skin type and one season as a strategy filter and returns
 * the picks to the calling activity. initViews reads the current indices from the launching
 * intent. It builds each of the three lists from a string-array resource, puts a divider between
 * cells and pre-checks the given index. Each cell's click listener unchecks every cell in its own
 * list, checks the tapped one and records its index in the matching choosed field. findStrategy
 * packs the three indices into a result intent under the same keys it was launched with, then
 * finishes.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.widget.CheckableLinearLayout;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.AbsIlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.strategy_filter_activity)
public class StrategyFilterActivity extends Activity {

    @ViewById(R.id.age_filter_content)
    LinearLayout ageFilterContent;
    @ViewById(R.id.skin_type_filter_content)
    LinearLayout skinTypeFilterContent;
    @ViewById(R.id.season_filter_content)
    LinearLayout seasonFilterContent;

    /**
     * Result intent, built only in findStrategy.
     */
    Intent intent;
    /**
     * Selected positions into the age, skin type and season arrays; they mirror the tags of the
     * checked cells.
     */
    int choosedAge;
    int choosedSkinType;
    int choosedSeason;

    /**
     * Cells of each list, kept so a click can uncheck all siblings in that list.
     */
    List<View> ageList;
    List<View> skinTypeList;
    List<View> seasonList;

    private AbsIlikeActionbar ilikeActionbar;

    @AfterViews
    public void initViews() {
        setUpActionbar();
        // Missing keys read as 0 from Bundle.getInt, so each list then preselects its first entry;
        // a value past the end of its array makes the later get call throw.
        Bundle bundle = getIntent().getExtras();
        initAgeFilterList(ageFilterContent, bundle.getInt("age"));
        initSkinTypeFilterList(skinTypeFilterContent, bundle.getInt("skin_type"));
        initSeasonFilterList(seasonFilterContent, bundle.getInt("season"));

    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this);
        ilikeActionbar.setTitle(getResources().getString(R.string.actionbar_filter));
    }

    public void initAgeFilterList(LinearLayout parentView, int checkedView) {
        ageList = new ArrayList<View>();
        List<View> dividerList = new ArrayList<View>();
        CheckableLinearLayout checkedCell;
        TextView textView;
        String[] strings = getResources().getStringArray(R.array.strategy_filter_age_all);
        getResources().getStringArray(R.array.strategy_filter_age_request);
        int i;
        for (i = 0; i < strings.length; i++) {
            checkedCell = (CheckableLinearLayout) LayoutInflater.from(this).inflate(R.layout.ilike_checkable_list_item, null);
            textView = (TextView) checkedCell.findViewById(android.R.id.text1);
            textView.setText(strings[i]);
            // The tag holds the cell's position, which is what the click handler and the preselect
            // step read back as the chosen value.
            checkedCell.setTag(i);
            checkedCell.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Clearing every cell before checking the tapped one keeps exactly one cell
                    // checked in this list; tapping the already checked cell leaves it checked.
                    for (View view : ageList) {
                        ((Checkable) view).setChecked(false);
                    }
                    ((Checkable) v).setChecked(true);
                    choosedAge = (int) v.getTag();
                }
            });
            ageList.add(checkedCell);
            View divider = LayoutInflater.from(this).inflate(R.layout.margin_line_divider, null);
            dividerList.add(divider);
        }
        // One divider is made per cell, so the last is dropped to leave dividers only between
        // cells: with 4 entries, dividers follow cells 0, 1 and 2. An empty array makes this
        // remove(-1) throw, so the array needs at least one entry.
        dividerList.remove(dividerList.size() - 1);

        ((Checkable) ageList.get(checkedView)).setChecked(true);
        // Because tags equal positions, choosedAge here equals checkedView.
        choosedAge = (int) ageList.get(checkedView).getTag();

        // Adds cell 0, divider 0, cell 1, divider 1 and so on, with no divider after the last
        // cell.
        for (i = 0; i < ageList.size(); i++) {
            parentView.addView(ageList.get(i));
            if (i < dividerList.size()) parentView.addView(dividerList.get(i));
        }

    }

    /**
     * Same construction as the age list over the skin type array, filling skinTypeList and setting
     * choosedSkinType.
     */
    public void initSkinTypeFilterList(LinearLayout parentView, int checkedView) {
        skinTypeList = new ArrayList<View>();
        List<View> dividerList = new ArrayList<View>();
        CheckableLinearLayout checkedCell;
        TextView textView;
        String[] strings = getResources().getStringArray(R.array.strategy_filter_skin_types_all);
        getResources().getStringArray(R.array.strategy_filter_skin_types_request);
        int i;
        for (i = 0; i < strings.length; i++) {
            checkedCell = (CheckableLinearLayout) LayoutInflater.from(this).inflate(R.layout.ilike_checkable_list_item, null);
            textView = (TextView) checkedCell.findViewById(android.R.id.text1);
            textView.setText(strings[i]);
            checkedCell.setTag(i);
            checkedCell.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    for (View view : skinTypeList) {
                        ((Checkable) view).setChecked(false);
                    }
                    ((Checkable) v).setChecked(true);
                    choosedSkinType = (int) v.getTag();
                }
            });
            skinTypeList.add(checkedCell);
            View divider = LayoutInflater.from(this).inflate(R.layout.margin_line_divider, null);
            dividerList.add(divider);
        }
        dividerList.remove(dividerList.size() - 1);

        ((Checkable) skinTypeList.get(checkedView)).setChecked(true);
        choosedSkinType = (int) skinTypeList.get(checkedView).getTag();

        for (i = 0; i < skinTypeList.size(); i++) {
            parentView.addView(skinTypeList.get(i));
            if (i < dividerList.size()) parentView.addView(dividerList.get(i));
        }
    }

    /**
     * Same construction as the age list over the season array, filling seasonList and setting
     * choosedSeason.
     */
    public void initSeasonFilterList(LinearLayout parentView, int checkedView) {
        seasonList = new ArrayList<View>();
        List<View> dividerList = new ArrayList<View>();
        CheckableLinearLayout checkedCell;
        TextView textView;
        String[] strings = getResources().getStringArray(R.array.strategy_filter_season_all);
        getResources().getStringArray(R.array.strategy_filter_season_request);
        int i;
        for (i = 0; i < strings.length; i++) {
            checkedCell = (CheckableLinearLayout) LayoutInflater.from(this).inflate(R.layout.ilike_checkable_list_item, null);
            textView = (TextView) checkedCell.findViewById(android.R.id.text1);
            textView.setText(strings[i]);
            checkedCell.setTag(i);
            checkedCell.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    for (View view : seasonList) {
                        ((Checkable) view).setChecked(false);
                    }
                    ((Checkable) v).setChecked(true);
                    choosedSeason = (int) v.getTag();
                }
            });
            seasonList.add(checkedCell);
            View divider = LayoutInflater.from(this).inflate(R.layout.margin_line_divider, null);
            dividerList.add(divider);
        }
        dividerList.remove(dividerList.size() - 1);

        ((Checkable) seasonList.get(checkedView)).setChecked(true);
        choosedSeason = (int) seasonList.get(checkedView).getTag();


        for (i = 0; i < seasonList.size(); i++) {
            parentView.addView(seasonList.get(i));
            if (i < dividerList.size()) parentView.addView(dividerList.get(i));
        }
    }

    /**
     * Bound by AndroidAnnotations to the click of the view whose id matches the method name.
     */
    @Click
    public void findStrategy() {
        intent = new Intent();
        // The class set here starts nothing; the intent only carries the result back to the caller
        // through setResult.
        intent.setClass(this, AddStrategyActivity_.class);

        Bundle bundle = new Bundle();
        // Keys match those read in initViews, so a result fed back as launch extras restores the
        // same selection.
        bundle.putInt("age", choosedAge);
        bundle.putInt("skin_type", choosedSkinType);
        bundle.putInt("season", choosedSeason);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
