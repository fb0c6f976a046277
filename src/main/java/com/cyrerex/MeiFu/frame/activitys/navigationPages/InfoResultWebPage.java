/*
 * Shows a web page built from the user's stored profile, then lets the user continue into the main
 * page. initViews reads the preferences that UserInfoCollectionActivity.beforeFinish writes (skin,
 * birthday, gender, cycle start and both durations), plus nick and head image, and passes them to
 * the WebView as query parameters.
 */
package com.cyrerex.MeiFu.frame.activitys.navigationPages;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.regist_resault_activity)
@NoTitle
public class InfoResultWebPage extends IlikeActivity {

    @AfterViews
    @Override
    public void initViews() {
        this.initData();
        // Text values go through Uri.encode, so spaces, non-ASCII text such as the stored gender,
        // or "&" cannot break the query. The two durations are ints appended as they are, and a
        // missing key yields 0, e.g. "&periodDuration=0".
        String url = "https://www.survey.example/zczj/index.html?userName=" +
                Uri.encode(userPrefer.getStringFromPrefs("nick", "")) +
                "&userAvater=" +
                Uri.encode(userPrefer.getStringFromPrefs("headface", "")) +
                "&userGender=" +
                Uri.encode(userPrefer.getStringFromPrefs("gender", "")) +
                "&userAge=" +
                Uri.encode(userPrefer.getStringFromPrefs("birthday", "")) +
                "&userSkin=" +
                Uri.encode(userPrefer.getStringFromPrefs("skin", "")) +
                "&startDate=" +
                Uri.encode(userPrefer.getStringFromPrefs("cycle_begin_date", "")) +
                "&periodDuration=" +
                userPrefer.getIntFromPrefs("period_duration", 0) +
                "&cycelDuration=" +
                userPrefer.getIntFromPrefs("cycle_duration", 0);
        Log.e("Msg", "resualtPage");
        // JavaScript is turned on before loadUrl so the setting applies to the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

    }

    @ViewById(R.id.webView)
    WebView webView;

    @Click(R.id.start_cimi)
    void startApp(){
        // Finishing after starting the main page means Back from there does not return to this
        // page.
        Intent intent = new Intent();
        intent.setClass(this, MainPageActivity_.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void initData() {
        super.initData();
    }
    @Override
    public void notifyContent() {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }
}
