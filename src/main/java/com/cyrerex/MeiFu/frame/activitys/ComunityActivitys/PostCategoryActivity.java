/*
 * Lets the user pick one of six post categories and returns the chosen index to the caller.
 * initViews builds one checkable row per label, checks the row given by the "default" extra, and
 * places dividers between the rows. Tapping a row checks only that row and finishes with RESULT_OK
 * and the index in the "Category" extra.
 */
package com.cyrerex.MeiFu.frame.activitys.ComunityActivitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.widget.CheckableLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.post_category_activity)
public class PostCategoryActivity extends Activity {
    SharedPreferences sharedPreferences;
    Intent intent;
    String[] catogrys = {
            "爱护肤", "爱彩妆", "玩晒", "百科知识", "问答", "意见反馈"
    };
    List<View> catogrysList;
    @ViewById(R.id.post_category_content)
    LinearLayout linearLayout;
    int category = 0;

    @AfterViews
    public void  initViews(){
        initPostCategoryList(linearLayout, getIntent().getExtras().getInt("default"));
    }

    /**
     * Each row's tag holds its label index, which is the value returned as the result. checkedView
     * must be from 0 to 5, or the get call throws.
     */
    public void initPostCategoryList(LinearLayout parentView, int checkedView) {
        catogrysList = new ArrayList<>();
        List<View> dividerList = new ArrayList<>();
        for (int i = 0; i < catogrys.length; i++) {
            CheckableLinearLayout checkedCell = (CheckableLinearLayout) LayoutInflater.from(this).inflate(R.layout.ilike_checkable_list_item, null);
            TextView textView = (TextView) checkedCell.findViewById(android.R.id.text1);
            textView.setText(catogrys[i]);
            checkedCell.setTag(i);
            checkedCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (View view : catogrysList) {
                        ((Checkable) view).setChecked(false);
                    }
                    ((Checkable) v).setChecked(true);
                    // The index comes from the row's tag. For example, tapping the third row
                    // returns 2.
                    category = (int) v.getTag();
                    intent = new Intent();
                    intent.setClass(PostCategoryActivity.this, WritePostsActivity_.class);
                    intent.putExtra("Category", category);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            catogrysList.add(checkedCell);
            View divider = LayoutInflater.from(this).inflate(R.layout.margin_line_divider, null);
            dividerList.add(divider);
        }
        // One divider is made per row and the last is dropped, so five dividers sit between the
        // six rows and none follows the last.
        dividerList.remove(dividerList.size() - 1);

        ((Checkable) catogrysList.get(checkedView)).setChecked(true);
        category = (int) catogrysList.get(checkedView).getTag();
        for (int i = 0; i < catogrysList.size(); i++) {
            parentView.addView(catogrysList.get(i));
            if (i < dividerList.size()) {
                parentView.addView(dividerList.get(i));
            }
        }
    }
}
