/*
 * Shows the contribute screen. After view injection it titles the action bar, and a tap on the
 * contribute button opens a mail composer addressed to the contribute_email string resource. The
 * network and content callbacks that IlikeActivity requires do nothing here.
 */
package com.cyrerex.MeiFu.frame.activitys.ReadActivitys;

import android.content.Intent;
import android.net.Uri;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_contribute)
public class ContributeActivity extends IlikeActivity {

    /**
     * Runs once the layout's views are injected, so the action bar is built after the data and
     * view hooks.
     */
    @AfterViews
    void init() {
        initData();
        initViews();
        setUpActionbar();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initViews() {

    }

    /**
     * set up the actionbar title and its content view
     */
    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this);
        ilikeActionbar.setTitle(getString(R.string.title_activity_contribute));
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    @Click(R.id.bt_contribute)
    void contribute() {
        // Pairing a mailto: URI with ACTION_SENDTO lets the system route the intent to apps that
        // handle mail addresses. The address is read from resources on every tap.
        Uri uri = Uri.parse("mailto:" + getString(R.string.contribute_email));
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        new Intent().setType("message/rfc822");
        startActivity(it);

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
}
