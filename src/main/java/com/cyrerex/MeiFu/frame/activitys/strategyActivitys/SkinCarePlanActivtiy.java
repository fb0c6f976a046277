/*
 * Shows a list of care plans and opens a web page for the plan that is tapped. The plan list
 * arrives as a JSON string in the "data" intent extra, and the ID extra goes into every page URL.
 * The @AfterViews hook runs data setup, list setup and action bar setup in that order. Each row's
 * click handler builds the page URL from the plan id and the activity-wide id, then starts
 * WebViewActivity_ with that URL and a fixed title.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.partHomePage.skinData.NursingPlan;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * <p/>
 * 护肤方案详情页面
 */
@EActivity(R.layout.activity_skin_care_plan_activtiy)
public class SkinCarePlanActivtiy extends IlikeActivity {

    @ViewById(android.R.id.list)
    ListView listView;

    @AfterViews
    void init() {
        initData();
        initViews();
        setUpActionbar();
    }

    /**
     * Adds nothing to the inherited setup; kept so init() calls the same sequence as the other
     * screens.
     */
    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initViews() {
        listView.setDivider(getResources().getDrawable(R.drawable.bg_listview_divider_wild_inset));
        // The divider is half a density-independent pixel, converted to raw pixels for the current
        // screen density.
        listView.setDividerHeight(DensityUtil.dip2px(this, (float) 0.5));
        Gson gson = new Gson();
        // Both extras are required: getExtras() is dereferenced directly, so an intent without
        // extras throws here.
        final String data = getIntent().getExtras().getString("data");
        final int id = getIntent().getExtras().getInt(ID);
        // The anonymous TypeToken subclass carries the full List<NursingPlan> type to Gson, which
        // a plain List.class could not do because of generic erasure.
        final List<NursingPlan> planData = gson.fromJson(data, new TypeToken<List<NursingPlan>>() {
        }.getType());
        QuickAdapter<NursingPlan> planQuickAdapter = new QuickAdapter<NursingPlan>(this, R.layout.skin_care_plan_list_item, planData) {
            @Override
            protected void convert(final BaseAdapterHelper helper, NursingPlan item) { //方案列表
                // Rows are labelled by the plan string plus a 1-based index, so position 0 shows
                // the label followed by 1.
                helper
                        .setText(R.id.plan_id, getResources().getString(R.string.plan) + (helper.getPosition() + 1))
                        .setText(R.id.item_title, item.getTitle());
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The navigation runs through delayClick with a 200 ms argument instead of
                        // directly in onClick.
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                // The plan is looked up by the helper's position at click time
                                // rather than through the convert argument, so it comes from
                                // whichever row the helper holds when tapped.
                                NursingPlan item = planData.get(helper.getPosition());
                                StringBuilder urlBuilder = new StringBuilder();
                                urlBuilder.append(getString(R.string.webPageEndPoint));
                                urlBuilder.append("syhljha_c/");
                                // The URL is the endpoint, the literal segment, the plan id, "p",
                                // the activity id, then ".html"; plan id 7 with id 3 ends in
                                // "7p3.html".
                                urlBuilder.append(item.getId());
                                urlBuilder.append("p");
                                urlBuilder.append(id);
                                urlBuilder.append(".html");
                                Intent activity = new Intent();
                                activity.setClass(SkinCarePlanActivtiy.this, WebViewActivity_.class);
                                Bundle bundle = new Bundle();
                                DebugLog.e(urlBuilder.toString());
                                bundle.putString(AbsWebViewActivity.URL, urlBuilder.toString());
                                bundle.putString(AbsWebViewActivity.TITLE, getString(R.string.title_activity_skin_care_plan_activtiy));
                                activity.putExtras(bundle);
                                startActivity(activity);
                            }
                        }, 200);

                    }
                });
            }
        };
        listView.setAdapter(planQuickAdapter);
    }

    /**
     * Network state changes need no handling because the list comes entirely from the intent.
     */
    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyContent() {

    }

    /**
     * Builds the material action bar with this screen's title string and installs its content view
     * as the custom action bar.
     */
    private void setUpActionbar() {
        IlikeActionbar actionbar = new IlikeMaterialActionbar(getActionBar(), this);
        actionbar.setTitle(getString(R.string.title_activity_skin_care_plan_activtiy));
        setUpActionBarView(actionbar.getContentView());
    }


}
