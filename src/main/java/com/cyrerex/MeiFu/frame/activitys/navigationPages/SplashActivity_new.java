/*
 * Shows the guide pages in an auto-scrolling pager with a circle indicator. Tapping start marks
 * the guide as seen and opens the main page, passing on launch extras that carry AUTO_START.
 */
package com.cyrerex.MeiFu.frame.activitys.navigationPages;

import android.content.Intent;
import android.widget.TextView;

import com.cyrilin.commonUtils.utils.ACache;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity_;
import com.cyrerex.MeiFu.frame.adapters.SplashAdapter;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.widget.autoscrollviewpager.AutoScrollViewPager;
import com.cyrerex.MeiFu.frame.widget.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.splash_activity_new)
@NoTitle
public class SplashActivity_new extends IlikeActivity {
    @ViewById(R.id.view_pager)
    AutoScrollViewPager viewPager;
    @ViewById(R.id.tv_start)
    TextView tv_star;
    @ViewById(R.id.indicator)
    CirclePageIndicator indicator;

    @AfterViews
    void init() {
        ACache aCache = ACache.get(this);
        // Everything in the ACache store is cleared each time the guide opens.
        aCache.clear();
        initViews();
    }

    @Click(R.id.tv_start)
    void intoMain() {
        delayClick(new IlikeActivity.ClickButton() {
            @Override
            public void clickButton() {
                Intent intent = new Intent();

                intent.setClass(SplashActivity_new.this, MainPageActivity_.class);


                if (getIntent().getExtras() != null) {
                    // As in BootActivity, extras are forwarded only when AUTO_START is present, so
                    // a push launch that went through the guide still reaches the main page with
                    // its data.
                    if (getIntent().getExtras().getString(AUTO_START) != null) {
                        intent.putExtras(getIntent().getExtras());
                    }
                }
                // Saving false here is what stops BootActivity from routing back to this guide on
                // later launches, unless the first-run or update flag is set.
                SharedPreferencesUtil.openAppFile(getApplicationContext()).saveBooleanToPrefs("KEY_FIRST_ENTER", false);
                startActivity(intent);
                finish();
            }
        }, 200);

    }

    @Override
    public void initViews() {
        SplashAdapter splashAdapter = new SplashAdapter(getFragmentManager());
        viewPager.setAdapter(splashAdapter);
        // The indicator is bound to the same pager, so it follows that pager's page changes.
        indicator.setViewPager(viewPager);
    }

    @Override
    public void notifyContent() {

    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }
}
