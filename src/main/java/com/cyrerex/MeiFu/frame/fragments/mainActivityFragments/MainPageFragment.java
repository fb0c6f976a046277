/*
 * Base for the main-screen fragments. It holds the hosting MainPageActivity and its two preference
 * helpers, cancels background tasks in the "network" group when the fragment stops, and reports
 * resume and pause to Umeng. Subclasses call initData before initViews, since their view code uses
 * the fields initData fills.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments;

import android.app.Fragment;
import android.widget.Toast;

import com.cyrerex.MeiFu.frame.activitys.MainPageActivity;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;

/**
 * 这是主界面的Fragment
 */
@EBean
public abstract class MainPageFragment extends Fragment implements AbsMainPage {
    public static final int TEMAI_FRAGMENT = 2;
    public static final int COMMUNITY_FRAGMENT = 3;
    public static final int ME_FRAGMENT = 4;


    //一些中间变量的定义
    public MainPageActivity mainPageActivity;
    public SharedPreferencesUtil userPrefer;                    //用户prefer
    public SharedPreferencesUtil appConfig;                     //APP的默认配置prefer

    /**
     * Casts the host activity, so it must be a MainPageActivity or this throws ClassCastException;
     * call it only while attached.
     */
    public void initData() {
        mainPageActivity = (MainPageActivity) getActivity();
        userPrefer = mainPageActivity.userPrefer;
        appConfig = mainPageActivity.appConfig;

    }

    /**
     * 在页面中重写此方法
     */
    public abstract void initViews();


    @Override
    public void onStop() {
        super.onStop();
        // Cancels, with interruption, every AndroidAnnotations background task tagged "network".
        BackgroundExecutor.cancelAll("network", true);
    }

    /**
     * Posted to the main thread; the text is shown through toString, so null text throws.
     */
    @UiThread
    public void showToast(Object text) {
        Toast.makeText(getActivity(), text.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    public interface onGetNewMessageListener {
        void onGetNewMessage(boolean isNeedRefresh, int friendTotal, int friendCount);
    }

}
