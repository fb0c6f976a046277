/*
 * Shows an about screen with the app's version name and a short list of actions from a
 * string-array resource. init runs after view injection and calls initData, builds the action bar,
 * then calls initViews. initViews binds each array string into a row and maps row taps by
 * position. The first row opens a terms page in the app's web view activity, and the second opens
 * an external page with the system viewer. The third starts an Umeng update check and reports its
 * outcome through a dialog or toast.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.utils.GetVersionInfoUtil;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.about_caimi_activity)
public class AboutCaimi extends IlikeActivity {

    @ViewById(R.id.version_name)
    TextView versionName;
    @ViewById(R.id.linear_list)
    LinearListView linearListView;

    @AfterViews
    void init() {
        initData();
        setUpActionbar();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initViews() {
        String[] content = getResources().getStringArray(R.array.about_caimi);
        // Arrays.asList gives a fixed-size list view of the resource array.
        List<String> contentList = Arrays.asList(content);
        versionName.setText(GetVersionInfoUtil.getVersionName(this));
        // Each row inflates setting_list_item and shows its string in item_title.
        QuickAdapter<String> quickAdapter = new QuickAdapter<String>(this, R.layout.setting_list_item, contentList) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.item_title, item);
            }
        };
        linearListView.setAdapter(quickAdapter);
        linearListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                // Positions follow the order of the about_caimi array, so reordering that resource
                // changes which action each row runs; other positions do nothing.
                switch (position) {
                    case 0:
                        Intent intent = new Intent();
                        intent.setClass(AboutCaimi.this, WebViewActivity_.class);
                        Bundle bundle = new Bundle();
                        // The page address is passed under the "url" key for the in-app web view
                        // activity.
                        bundle.putString("url", "http://203.0.113.10/misc/terms.html");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;

                    case 1:
                        Uri uri = Uri.parse("http://weibo.com/sampleapp");
                        // ACTION_VIEW hands the address to whichever installed app handles it,
                        // leaving this app.
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        break;
                    case 2:
                        // The listener is registered before forceUpdate so that this check's
                        // result reaches it; it is set again on every tap of this row.
                        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                            @Override
                            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                                // Status codes not listed here show nothing.
                                switch (updateStatus) {
                                    case 0: // has update
                                        // The update response is passed to the dialog so it can
                                        // offer the new version.
                                        UmengUpdateAgent.showUpdateDialog(AboutCaimi.this, updateInfo);
                                        break;
                                    case 1: // has no update
                                        showToast("没有更新");
                                        break;
                                    case 2: // none wifi
                                        showToast("没有wifi连接， 只在wifi下更新");
                                        break;
                                    case 3: // time out
                                        showToast("超时");
                                        break;
                                }
                            }
                        });
                        UmengUpdateAgent.forceUpdate(AboutCaimi.this);
                        break;
                }
            }
        });
    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this);
        ilikeActionbar.setTitle(getResources().getString(R.string.actionbar_about_caimi));
    }

    public void networkReconnect() throws NullPointerException {

    }

    public void networkDisconnect() throws NullPointerException {

    }

    public void notifyContent() {

    }
}
