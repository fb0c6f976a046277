/*
 * Concrete web screen on the shared web layout; it ignores results sent from page JavaScript.
 */
package com.cyrerex.MeiFu.frame.activitys;

import com.cyrerex.MeiFu.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.webview_activity)
public class WebViewActivity extends AbsWebViewActivity{
    @Override
    public void process(String result) {

    }
}
