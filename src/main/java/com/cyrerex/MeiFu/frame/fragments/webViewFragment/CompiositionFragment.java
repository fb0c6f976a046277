/*
 * Concrete web fragment whose page reports a selection, which is turned into a detail page URL and
 * opened in CompositionDetailActivty_. newInstance stores the url in arguments and onCreate copies
 * it into url, which must happen before initViews loads it.
 */
package com.cyrerex.MeiFu.frame.fragments.webViewFragment;

import android.content.Intent;
import android.os.Bundle;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.CompositionDetailActivty_;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.webview_activity)
public class CompiositionFragment extends AbsWebViewFragment {

    private static final String WEB_URL = "url";

    public static CompiositionFragment newInstance(String url) {
        DebugLog.d(url);
        // Instantiates the generated subclass so the annotations (layout, view injection,
        // initViews) take effect.
        CompiositionFragment compiositionFragment_ = new CompiositionFragment_();
        Bundle args = new Bundle();
        args.putString(WEB_URL, url);
        compiositionFragment_.setArguments(args);
        return compiositionFragment_;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(WEB_URL);
        }
    }

    @Override
    public void process(String result) {
        result.substring(result.lastIndexOf("/") + 1, result.length());
        // Keeps the text before the last slash: 123/abc gives eid 123 and the URL endpoint +
        // cpcfxqq/?eid=123&source=app. A result with no slash makes substring throw.
        String eid = result.substring(0, result.lastIndexOf("/"));

        StringBuilder params = new StringBuilder();
        params.append(getString(R.string.webPageEndPoint));
        params.append("cpcfxqq/?eid=");
        params.append(eid);
        params.append("&source=app");

        Intent intent = new Intent();
        intent.setClass(getActivity(), CompositionDetailActivty_.class);
        Bundle bundle = new Bundle();
        DebugLog.e(params.toString());
        bundle.putString(AbsWebViewActivity.URL, params.toString());
        bundle.putString(AbsWebViewActivity.TITLE, getResources().getString(R.string.component_detail));
        // The eid also travels on its own beside the full URL and title.
        bundle.putString("eid", eid);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void networkReconnect() throws NullPointerException {
    }

    @Override
    public void networkDisconnect() throws NullPointerException {
    }
}
