/*
 * Fills the success screen from stored preferences when its views are bound and closes on confirm
 * without setting a result.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Shown when a payment has succeeded. The order detail screens open it on the pay result code
 * "0", after storing the paid product's title and image under the share_product_* preferences,
 * which this screen shows.
 */
@EActivity(R.layout.pay_result_activity)
public class PayResultActivity extends IlikeActivity {

    @ViewById(R.id.tv_pay_result_title)
    TextView tvPayResultTitle;

    @ViewById(R.id.iv_pay_product)
    SimpleDraweeView ivPayProduct;

    @ViewById(R.id.tv_pay_product_title)
    TextView tvPayProductTitle;

    @AfterViews
    void init() {
        initData();
        setUpActionbar();
        initViews();
    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this);
        // The same success string serves as both the action bar title and the heading on the page.
        ilikeActionbar.setTitle(getString(R.string.seckill_pay_success_title));
    }

    @Override
    public void initViews() {
        tvPayResultTitle.setText(getString(R.string.seckill_pay_success_title));
        // An empty string is shown when no title was stored.
        tvPayProductTitle.setText(userPrefer.getStringFromPrefs(SharedPreferencesUtil.SHARE_PRODUCT_TITLE, ""));
        String image = userPrefer.getStringFromPrefs(SharedPreferencesUtil.SHARE_PRODUCT_IMAGE, "");
        // The image is set only for a non-empty value, so a missing entry leaves the image view
        // unset.
        if (!TextUtils.isEmpty(image)) {
            ivPayProduct.setImageURI(Uri.parse(image));
        }
    }

    @Click(R.id.tv_pay_result_confirm)
    void confirm() {
        // It only closes this screen; nothing is returned to the opener.
        finish();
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
