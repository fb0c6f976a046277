/*
 * Shows the perks page (title 福利) as a web page in a WebView, with a JavaScript bridge named
 * "Android" backed by TemaiWebViewAction. After the views are bound, init lets the base class fill
 * mainPageActivity. initViews then enables JavaScript, registers the bridge and loads the URL that
 * getUrl builds from the current user token and skin code. getBanner fetches header data over
 * Retrofit and passes it to setUpHead, which binds a banner image and a special-offer carousel.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.StoreFragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.adapters.viewpageradapter.ImagePagerTemaiAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partsell.ProductSeckill;
import com.cyrerex.MeiFu.frame.entity.partsell.TemaiHead;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.MainPageFragment;
import com.cyrerex.MeiFu.frame.utils.LayoutParamsUtils;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partSell.Sell_MainPager;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.autoscrollviewpager.AutoScrollViewPager;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.cyrerex.MeiFu.frame.widget.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_temai)
public class TemaiFragment extends MainPageFragment implements AbsListView.OnScrollListener {


    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;

    private SimpleDraweeView view_image;
    private View view_viewpager;
    private AutoScrollViewPager autoScrollViewPager;
    private CirclePageIndicator circlePageIndicator;
    private QuickAdapter<ProductSeckill> productSeckillQuickAdapter;
    private int productTotal;
    private List<ProductSeckill> productSeckills;

    @ViewById(R.id.temai_webview)
    WebView webView;

    @AfterViews
    void init() {
        // initData comes first because getUrl and the bridge read mainPageActivity.
        initData();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Joins the parameters as plain strings without URL encoding. With token t1 and skin code s2
     * the query is version=V3.2.0&token=t1&skin=s2&source=app, and a null token appears as the
     * text "null".
     */
    public String getUrl() {

        String url = "https://www.shop.example/fllbu/?";
        String version = "version=V3.2.0";
        String authToken = "&token=" + mainPageActivity.currentUserToken;
        String skinCode = new UserInfoUtils(getActivity()).getSkinCode();
        String skin = "&skin=" + skinCode;
        url = url + version + authToken + skin + "&source=app";
        return url;
    }

    @Override
    public void initViews() {
        // JavaScript and the bridge are set before loadUrl because an interface added with
        // addJavascriptInterface is visible only to pages loaded afterwards.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new TemaiWebViewAction(mainPageActivity), "Android");
        webView.loadUrl(getUrl());
    }

    /**
     * Network changes and data notifications get no handling here; the WebView is not reloaded.
     */
    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    @Override
    public void notifyData() throws NullPointerException {

    }

    /**
     * Does nothing, so a refresh request leaves the loaded page as it is.
     */
    @Override
    public void refreshData() {
    }

    /**
     * Unlike DiscoveryFragment, which returns null, this builds a material action bar titled 福利
     * and returns its content view.
     */
    @Override
    public View getActionBarView(Activity activity) {
        IlikeMaterialActionbar ilikeMaterialActionbar = new IlikeMaterialActionbar(getActivity().getActionBar(),
                getActivity(), false);
        ilikeMaterialActionbar.setTitle("福利");
        return ilikeMaterialActionbar.getContentView();
    }

    private void getBanner() {
        Sell_MainPager sell_mainPager = RetrofitInstance.getRestAdapter().create(Sell_MainPager.class);
        // Only error_code 0 is acted on, and the whole data element is parsed as a TemaiHead;
        // other codes and failures are dropped without a message.
        sell_mainPager.getBuyProductMainList(new Callback<NetworkResponse>() {

            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    final TemaiHead temaiHead;
                    temaiHead = gson.fromJson(networkResponse.getData(), TemaiHead.class);
                    setUpHead(temaiHead);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private void setUpHead(final TemaiHead temaiHead) {
        // The banner image is always set. A tap opens the banner URL in WebViewActivity, titled
        // from rule_web_title, and only when that URL is non-null and non-empty.
        view_image.setImageURI(Uri.parse(temaiHead.getBanner().getImage()));
        if (temaiHead.getBanner().getUrl() != null && !"".equalsIgnoreCase(temaiHead.getBanner().getUrl())) {
            view_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity_.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(AbsWebViewActivity.URL, temaiHead.getBanner().getUrl());
                    bundle.putString(AbsWebViewActivity.TITLE, getResources().getString(R.string.rule_web_title));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        // A null or empty offer list hides the carousel; otherwise it is shown with an
        // ImagePagerTemaiAdapter over the offers.
        if (temaiHead.getSpecialOffer() == null || temaiHead.getSpecialOffer().size() == 0) {
            autoScrollViewPager.setVisibility(View.GONE);
        } else {
            ImagePagerTemaiAdapter adapter = new ImagePagerTemaiAdapter(getActivity(), temaiHead.getSpecialOffer());
            autoScrollViewPager.setVisibility(View.VISIBLE);
            autoScrollViewPager.setLayoutParams(LayoutParamsUtils.setMyFrameParams(2, 5, getActivity()));
            autoScrollViewPager.setAdapter(adapter);
            // With a single offer the indicator is left unattached.
            if (temaiHead.getSpecialOffer().size() > 1) {
                circlePageIndicator.setViewPager(autoScrollViewPager);
            }
        }
    }

    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener) {
        // Any child of the layout can start the pull; the listener is set only when one is given.
        ActionBarPullToRefresh.SetupWizard setupWizard =
                ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable();
        if (onRefreshListener != null) {
            setupWizard.listener(onRefreshListener);
        }
        setupWizard.setup(mPullToRefreshLayout);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Scroll callbacks do nothing here.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
    }
}
