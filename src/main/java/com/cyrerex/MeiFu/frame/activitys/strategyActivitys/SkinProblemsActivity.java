/*
 * Lists the problems of one skin-data item and opens a web page about the problem that is tapped.
 * The SkinDataItem arrives as the "currentSkinData" extra and is stored in a field. The adapter is
 * built from that item's problem list and reads the field again when a row is clicked. Each click
 * builds a URL from the item id and the problem id, opens it in WebViewActivity_ under the
 * problem's title, and records an analytics event.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.partHomePage.skinData.Problem;
import com.cyrerex.MeiFu.frame.entity.partHomePage.skinData.SkinDataItem;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_skin_problems)
public class SkinProblemsActivity extends IlikeActivity {
    @ViewById(R.id.list_problems)
    ListView list_problems;
    /**
     * Created in setUpListView and attached to the list in init(), so it stays null until
     * setUpListView has run.
     */
    private QuickAdapter<Problem> skinProblemsAdapter;
    /**
     * Set once in initData; the adapter and every click handler read it, so it must be set before
     * setUpListView.
     */
    private SkinDataItem currentSkinData;

    /**
     * The order matters: initData must fill currentSkinData before setUpListView reads its
     * problems, and setAdapter must come after setUpListView or it would attach a null adapter.
     */
    @AfterViews
    void init() {
        initData();
        setUpListView();
        setUpActionBar();
        list_problems.setBackgroundColor(getResources().getColor(R.color.ilike_background_gray));
        list_problems.setDivider(getResources().getDrawable(R.drawable.bg_listview_divider_wild_inset));
        list_problems.setDividerHeight(DensityUtil.dip2px(this, (float) 0.5));
        list_problems.setAdapter(skinProblemsAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        // The extra is fetched untyped and cast; it must be present, since getExtras() is used
        // without a null check.
        currentSkinData = (SkinDataItem) getIntent().getExtras().get("currentSkinData");
    }

    /**
     * Left empty because the list is configured in init() and setUpListView.
     */
    @Override
    public void initViews() {
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyContent() {

    }

    public void setUpListView() {
        // The adapter takes the item's problem list directly, so the rows follow that list's
        // order.
        skinProblemsAdapter = new QuickAdapter<Problem>(this, R.layout.arrow_list_item_wild_inset, currentSkinData.getProblem()) {
            @Override
            protected void convert(BaseAdapterHelper helper, final Problem item) {
                helper.setText(R.id.item_title, item.getTitle())
                        .setVisible(R.id.arrow, true);
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                StringBuilder urlBuilder = new StringBuilder();
                                urlBuilder.append(getString(R.string.webPageEndPoint));
                                urlBuilder.append("syjfwta_c/");
                                // Unlike the care-plan URL, the outer id comes first here: item id
                                // 2 and problem id 5 give "syjfwta_c/2p5.html".
                                urlBuilder.append(currentSkinData.getId());
                                urlBuilder.append("p");
                                urlBuilder.append(item.getId());
                                urlBuilder.append(".html");
                                Intent activity = new Intent();
                                DebugLog.e(urlBuilder.toString());
                                activity.setClass(SkinProblemsActivity.this, WebViewActivity_.class);
                                Bundle bundle = new Bundle();
                                DebugLog.e(urlBuilder.toString());
                                bundle.putString(AbsWebViewActivity.URL, urlBuilder.toString());
                                // The web page is titled with the problem itself rather than a
                                // fixed screen title.
                                bundle.putString(AbsWebViewActivity.TITLE, item.getTitle());
                                activity.putExtras(bundle);
                                startActivity(activity);
                                // The analytics event is sent after the page is started, with a
                                // value of 1 per tap.
                                MobclickAgent.onEventValue(SkinProblemsActivity.this, getString(R.string.point_problems), UmengUtils.getUmengMap(), 1);

                            }
                        }, 200);


                    }
                });
            }
        };
    }

    /**
     * Sets the skin-problems title and installs the action bar content view.
     */
    public void setUpActionBar() {
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this);
        ilikeActionbar.setTitle(getString(R.string.skin_problems));
        setUpActionBarView(ilikeActionbar.getContentView());
    }
}
