/*
 * Main tabbed screen with four pages (skin, store, community, me), shown in a swipe-locked
 * ViewPager whose page follows the selected TabHost tab. Startup runs in a fixed order: onCreate
 * keeps the saved state, init (after views are bound) first opens any screen named by a push
 * payload in the launch intent, then initData reads tab labels and registers the push device
 * token, and initViews builds or restores the page fragments, the tabs and the action bar.
 * Network, refresh and notify events from the base activity are forwarded to every page in
 * fragments. Also syncs cached catalogue files and menstrual-cycle history with the server, keeps
 * the "me" tab red point in step with unread-message state, and exits on a second back press
 * within two seconds.
 */
package com.cyrerex.MeiFu.frame.activitys;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.igexin.sdk.PushManager;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.IlikeApplication;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.CommentReadActivity_;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.ReadDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommentCommunityActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommunityCategoryPostActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.VoteListActivity_;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.BootActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.CommentProductActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.OneYuanSeckillActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductTryoutListDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.OnePunchCardListActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.FeedbackActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.OneCommunityPostActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.SeckillDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.MaiPageAdapter;
import com.cyrerex.MeiFu.frame.entity.DataVersions;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.message.PushMessage;
import com.cyrerex.MeiFu.frame.entity.partUser.MessageObject;
import com.cyrerex.MeiFu.frame.entity.partUser.cycles.CycleInfo;
import com.cyrerex.MeiFu.frame.entity.partUser.cycles.UserCycles;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.AbsMainPage;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.CommunityFragment_;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.MainPageFragment;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.MeFragment_;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.StoreFragment.TemaiFragment_;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.skinFragmentMvp.Skinfragment_240_;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.GetDataVersion;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.UploadDeviceToken;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetProductBrandList;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetProductFuncList;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetProductPriceList;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetProductTypeList;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.GetUserPeriod;
import com.cyrerex.MeiFu.frame.widget.SlideDisenabledViewPager;
import com.cyrerex.MeiFu.frame.widget.dialogs.ShowMessageDailog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.mainpage_activity)
public class MainPageActivity extends IlikeActivity implements MainPageFragment.onGetNewMessageListener {

    @ViewById(android.R.id.tabhost)
    TabHost mTabHost;
    @ViewById(R.id.content_pager)
    SlideDisenabledViewPager viewPager;
    public IlikeActionbar ilikeActionbar;
    /**
     * Tab labels from R.array.tab_text; setUpTabViews reads one per entry of selectorDrawables, so
     * the array needs at least four items.
     */
    private String[] tabChails;
    /**
     * Page order here must match the tab order and selectorDrawables, because a tab index is used
     * directly as an index into this list.
     */
    public List<AbsMainPage> fragments = new ArrayList<AbsMainPage>();
    public MaiPageAdapter mianPageAdapter;
    @ViewById(R.id.root_layout)
    View rootLayout;
    public String userToken;
    private ShowMessageDailog dialog;
    @Bean
    UserInfoUtils userInfoUtils;
    /**
     * Set from BootActivity.isFirstRun in initData; showMessage clears it so the dialog appears
     * only once.
     */
    private boolean isDialogFirstshow;
    private PopupWindow popupWindow;
    private boolean isPopupFirstshow;
    private View view_diary; //tab日记
    private View view_me; //tab我自己
    private ImageView iv_tab_redpoint_me;

    /**
     * Public flag for outside callers; nothing in this class sets it.
     */
    public boolean haveSavedInstanceState = false;
    /**
     * Kept from onCreate so initViews can decide between building new pages and reattaching the
     * ones the FragmentManager restored.
     */
    private Bundle savedInstanceState;
    /**
     * Static, so it is shared by every instance in the process; the exit timer resets it from a
     * background thread.
     */
    private static Boolean isExit = false;
    /**
     * Show-once counters paired with the first-show flags: showMessage needs i == 0 and showPopup
     * needs j == 0.
     */
    private int i = 0;
    private int j = 0;
    /**
     * Reply count last reported by page 4 through onGetNewMessage; a page 3 report uses it to
     * decide whether the red point stays on.
     */
    private int currentReplayCount;
    /**
     * One selector per tab in tab order; its length (4) sets how many tabs setUpTabViews creates.
     */
    private int[] selectorDrawables = new int[]{
            R.drawable.tab_skin_selector,
            R.drawable.tab_product_selector,
            R.drawable.tab_community_selector,
            R.drawable.tab_home_selector,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // initViews reads this later (it runs after views are bound), so the Bundle has to outlive
        // onCreate.
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void initData() {
        // Can run more than once, because notifyContent and refreshFragments call it again; each
        // call re-reads the labels, re-arms the first-run flags, initializes the push SDK and
        // starts another token upload.
        super.initData();
        DebugLog.d(currentUserId + "..................");
        tabChails = getResources().getStringArray(R.array.tab_text);
        isDialogFirstshow = BootActivity.isFirstRun;
        isPopupFirstshow = BootActivity.isFirstRun;
        PushManager.getInstance().initialize(this.getApplicationContext());
        setMessageToken();
    }

    @Override
    public void networkReconnect() {
        // Forwards reconnect to each page so each one can reload its own data.
        for(AbsMainPage fragment : fragments){
            fragment.networkReconnect();
        }
    }

    @Override
    public void networkDisconnect() {

    }

    @Override
    public void notifyContent() {
        DebugLog.d("MainPageNotified");
        // Reuses the startup steps, then tells every page to reload, restores the action bar of
        // the visible tab and updates the dialog buttons. Any exception is printed and dropped;
        // for example, dialog is only created in initViews, so a call before that throws at
        // setButtonText after the pages have already been notified.
        try {
            initData();
            for (AbsMainPage fragment : fragments) {
                fragment.notifyData();
            }
            int i = mTabHost.getCurrentTab();
            setUpActionBarView(fragments.get(i).getActionBarView(this));
            dialog.setButtonText();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }



    @AfterViews
    public void init() {
        /**
         * 1.判断 当前intent是否有数据传过来
         * 2.有数据代表从push消息过来,做相应操作
         * 3.没有数据 跳转到home page
         * **/
        Gson gson = new Gson();
        // Only runs when the launch intent carries the AUTO_START extra, a push payload as JSON,
        // which is parsed into a PushMessage and routed by its type and action.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString(IlikeActivity.AUTO_START) != null) {
            Bundle bundle = new Bundle();
            Intent it = new Intent();
            PushMessage message = gson.fromJson(getIntent().getExtras().getString(IlikeActivity.AUTO_START), PushMessage.class);
            // User messages share one Bundle: FROM set to from_message, ID set to the object id,
            // and a MessageObject copy of the payload under "data". The action picks the target
            // screen, and an unknown action sets it to null so nothing is opened.
            if (message.getType().equals("user")) {
                MessageObject messageObject = new MessageObject();
                messageObject.setObjectId(message.getUser().getObjectId());
                messageObject.setObjectImage(message.getUser().getObjectImage());
                messageObject.setObjectTitle(message.getUser().getObjectTitle());
                messageObject.setTargetId(message.getUser().getTargetId());
                messageObject.setTargetName(message.getUser().getTargetName());
                messageObject.setAction(message.getUser().getAction());
                bundle.putString(IlikeActivity.FROM, "from_message");
                bundle.putInt(IlikeActivity.ID, message.getUser().getObjectId());
                bundle.putSerializable("data", messageObject);
                if (message.getUser().getAction().equals("doLikeCommunity")) {
                    it.setClass(this, OneCommunityPostActivity_.class);
                    it.putExtras(bundle);
               } else if (message.getUser().getAction().equals("communityReply")
                        || message.getUser().getAction().equals("communityCommentReply")
                        || message.getUser().getAction().equals("communityVoteReply")
                        || message.getUser().getAction().equals("communitySigninReply")
                        || message.getUser().getAction().equals("communitySigninCommentReply")
                        || message.getUser().getAction().equals("communityVoteCommentReply")) {
                    it.setClass(this, CommentCommunityActivity_.class);
                    it.putExtras(bundle);
                } else if (message.getUser().getAction().equals("productCommentReply")) {
                    it.setClass(this, CommentProductActivity_.class);
                    it.putExtras(bundle);
                } else if (message.getUser().getAction().equals("readCommentReply")) {
                    it.setClass(this, CommentReadActivity_.class);
                    it.putExtras(bundle);
                } else if (message.getUser().getAction().equals("doVoteCommunity")) {
                    it.setClass(this, VoteListActivity_.class);
                    it.putExtras(bundle);
                } else if (message.getUser().getAction().equals("doLikeCommunitySignin")) { //打卡点赞
                    it.setClass(this, OnePunchCardListActivity_.class); //跳转到打卡列表
                    it.putExtras(bundle);
                } else {
                    it = null;
                }
                // startActivity returns at once, so the target screen opens on top while this
                // activity goes on to build its own tabs underneath; back from that screen lands
                // here.
                if (it != null) {
                    startActivity(it);
                }
            } else if (message.getType().equals("system")) {
                if (message.getSystem().getAction().equals("product")) {
                    it.setClass(this, ProductWebDetailActivity_.class);
                    bundle.putInt(IlikeActivity.ID, message.getSystem().getObjectId());
                } else if (message.getSystem().getAction().equals("read")) {
                    it.setClass(this, ReadDetailActivity_.class);
                    bundle.putInt(IlikeActivity.ID, message.getSystem().getObjectId());

                } else if (message.getSystem().getAction().equals("tryout")) {
                    it.setClass(this, ProductTryoutListDetailActivity_.class);
                    bundle.putString(IlikeActivity.FROM, "message");
                    bundle.putString(IlikeActivity.ID, Integer.toString(message.getSystem().getObjectId()));

                } else if (message.getSystem().getAction().equals("web")) {
                    it.setClass(this, WebViewActivity_.class);
                    bundle.putString(AbsWebViewActivity.URL, message.getSystem().getUrl());
                    bundle.putString(AbsWebViewActivity.TITLE, message.getSystem().getObjectTitle());
                } else if (message.getSystem().getAction().equals("feedbackReply")) {
                    it.setClass(this, FeedbackActivity_.class);
                } else if (message.getSystem().getAction().equals("communityCategory")) {
                    it.setClass(this, CommunityCategoryPostActivity_.class);
                    bundle.putInt("cmcid", message.getSystem().getObjectId());
                    bundle.putString("categoryName", message.getSystem().getObjectTitle());
                } else if (message.getSystem().getAction().equals("buyout") ||
                        message.getSystem().getAction().equals("buyProduct")) {
                    it.setClass(this, OneYuanSeckillActivity_.class);
                    if (message.getSystem().getAction().equals("buyProduct")) {
                        bundle.putInt(IlikeActivity.ID, message.getSystem().getObjectId());
                        bundle.putString("type", "teMai");
                    } else {
                        bundle.putInt("cmcid", message.getSystem().getObjectId());
                        bundle.putString("type", "miaoSha");
                    }
                    bundle.putString("categoryName", message.getSystem().getObjectTitle());
                } else if (message.getSystem().getAction().equals("orderDetails")) {
                    it.setClass(this, SeckillDetailActivity_.class);
                    bundle.putString(IlikeActivity.ID, message.getSystem().getObjectIdString());
                    bundle.putString(IlikeActivity.FROM,"from_message");
                }else {
                    it = null;
                }
                if (it != null) {
                    it.putExtras(bundle);

                    startActivity(it);
                }
            }
        }

        // Runs whether or not a push screen was opened. initData must come before initViews
        // because setUpTabViews needs tabChails.
        initData();
        initViews();
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.update(this);
    }

    /**
     * Asks the server for its data version numbers, sending the user token when logged in, and
     * passes a successful result (error_code 0) to processVersion. Failures are ignored, so the
     * local cache stays as it is.
     */
    private void initGetDataVersions() {
        GetDataVersion dataVersion = RetrofitInstance.getRestAdapter().create(GetDataVersion.class);
        Callback<NetworkResponse> dataVersionCallBack = new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    DataVersions versions = gson.fromJson(networkResponse.getData(), DataVersions.class);
                    processVersion(versions);
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        };
        if (LoginUtil.ifLogin(this)) {
            dataVersion.getDataVersion(currentUserToken, dataVersionCallBack);
        } else {
            dataVersion.getDataVersion(dataVersionCallBack);
        }
    }

    /**
     * Compares server version numbers with the copy saved under data_version and starts a download
     * for each list where the server number is strictly greater. For example, stored
     * productTypeList 3 and server 5 refetches product_type_list and stores 5; server 3 or lower
     * does nothing. The record is saved at the end without waiting for the asynchronous downloads
     * it started.
     */
    private void processVersion(DataVersions versions) {
        Gson gson = new Gson();
        String oldData = appConfig.getStringFromPrefs("data_version", "");
        DataVersions oldVersion;
        // With no saved record a fresh DataVersions is used, so every comparison is made against
        // its default values.
        if (oldData.equals("")) {
            oldVersion = new DataVersions();
        } else {
            oldVersion = gson.fromJson(oldData, DataVersions.class);
        }
        DebugLog.i("Local:" + oldVersion.toString());
        DebugLog.i("Server:" + versions.toString());

        if (versions.getPrologueImage() > oldVersion.getPrologueImage()) {
            //开机广告
            oldVersion.setPrologueImage(versions.getPrologueImage());
        }
        if (versions.getProductTypeList() > oldVersion.getProductTypeList()) {
            updataProductTypeList();
            oldVersion.setProductTypeList(versions.getProductTypeList());
        }
        if (versions.getProductBrandList() > oldVersion.getProductBrandList()) {
            updataProductBrandList();
            oldVersion.setProductBrandList(versions.getProductBrandList());
        }
        if (versions.getProductPriceList() > oldVersion.getProductPriceList()) {
            updataProductPriceList();
            oldVersion.setProductPriceList(versions.getProductPriceList());
        }
        if (versions.getProductFunctionList() > oldVersion.getProductFunctionList()) {
            updataProductFunctionList();
            oldVersion.setProductFunctionList(versions.getProductFunctionList());
        }
        if (LoginUtil.ifLogin(MainPageActivity.this)) {
            // The stored timestamp is only a first-run marker: the first logged-in pass saves the
            // server value and syncs nothing, and later passes compare the local user-data
            // timestamp with the server one.
            if (oldVersion.getLastUpdateTimestamp() != null){
                long localStamp = userInfoUtils.getLastUpdateTimestamp();
                long serverStamp;
                        // An empty or literal "null" server timestamp counts as 0, so any positive
                        // local timestamp leads to an upload. A non-numeric value makes parseLong
                        // throw inside the network callback.
                        if (versions.getLastUpdateTimestamp() != null
                        && !versions.getLastUpdateTimestamp().equals("")
                        && !versions.getLastUpdateTimestamp().equals("null"))
                    serverStamp = Long.parseLong(versions.getLastUpdateTimestamp());
                else
                    serverStamp = 0;
                DebugLog.e("local" + localStamp +" server " +serverStamp);
                // The newer side wins: local 1500 against server 1200 uploads all user data, local
                // 1200 against server 1500 downloads it, and equal values do nothing.
                if(localStamp > serverStamp){
                    userInfoUtils.uploadAllUserData();
                }else if(localStamp < serverStamp){
                    userInfoUtils.updateAllUserData();
                }
            } else{
                //第一次 记录服务器时间戳
                oldVersion.setLastUpdateTimestamp(versions.getLastUpdateTimestamp());
            }
        }
        appConfig.saveStringToPrefs("data_version", gson.toJson(oldVersion, DataVersions.class));
    }

    /**
     * This and the next three downloaders share one pattern: fetch a list, serialize the whole
     * NetworkResponse back to JSON, and overwrite the named cache file through
     * FileUtil.updateFile.
     */
    private void updataProductTypeList() {
        GetProductTypeList gptl = RetrofitInstance.getRestAdapter().create(GetProductTypeList.class);
        gptl.getProductTypeList(new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    FileUtil.updateFile(MainPageActivity.this, gson.toJson(networkResponse, NetworkResponse.class), "product_type_list");
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void updataProductBrandList() {
        GetProductBrandList gptl = RetrofitInstance.getRestAdapter().create(GetProductBrandList.class);
        gptl.getProductActiveBrandList(new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    FileUtil.updateFile(MainPageActivity.this, gson.toJson(networkResponse, NetworkResponse.class), "androidBrand.json");
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void updataProductPriceList() {
        GetProductPriceList gptl = RetrofitInstance.getRestAdapter().create(GetProductPriceList.class);
        gptl.getProductPriceList(new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    FileUtil.updateFile(MainPageActivity.this, gson.toJson(networkResponse, NetworkResponse.class), "pricelist.json");
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void updataProductFunctionList() {
        GetProductFuncList gptl = RetrofitInstance.getRestAdapter().create(GetProductFuncList.class);
        // Unlike the other three, this callback writes the file on any success callback without
        // checking error_code.
        gptl.getProductFuncList(new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                Gson gson = new Gson();
                FileUtil.updateFile(MainPageActivity.this, gson.toJson(networkResponse, NetworkResponse.class), "funclist.json");
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Override
    public void initViews() {
        // A limit of 3 keeps the current page plus 3 others alive, so with four tabs none of the
        // pages is torn down while switching.
        viewPager.setOffscreenPageLimit(3);
        // The adapter holds a reference to the fragments list, which is filled only after this
        // line; notifyDataSetChanged below makes the pager pick up the new contents.
        mianPageAdapter = new MaiPageAdapter(getFragmentManager(), fragments);
        viewPager.setAdapter(mianPageAdapter);
        if (savedInstanceState == null) {
            fragments.clear();
            fragments.add(new Skinfragment_240_());
            fragments.add(new TemaiFragment_());
            fragments.add(new CommunityFragment_());
            fragments.add(new MeFragment_());
        } else {
            fragments.clear();
            // After a restore the FragmentManager has already recreated the page fragments, so
            // they are looked up by pager tag instead of being created again; this keeps a second
            // copy of each page from being added.
            Integer count = savedInstanceState.getInt("tabsCount");
            for (int i = 0; i < count; i++) {
                fragments.add((MainPageFragment) getFragment(i));
            }
        }
        if (fragments.size() > 0) {
            mianPageAdapter.notifyDataSetChanged();
        }
        setUpTabViews(tabChails);
        initRedPoint();
        // The page at the current tab (0 on a fresh start) supplies the first action bar, so
        // fragments must be filled before this line.
        setUpActionBarView(fragments.get(mTabHost.getCurrentTab()).getActionBarView(this));
        dialog = new ShowMessageDailog(this);
        //不可取消
        dialog.setCancelable(false);
    }

    /**
     * Returns the adapter's fragment for a fresh start or the restored fragment found by tag;
     * initViews only calls it when savedInstanceState is non-null.
     */
    private Fragment getFragment(int position) {
        return savedInstanceState == null
                ? mianPageAdapter.getItem(position)
                : getFragmentManager().findFragmentByTag(getFragmentTag(position));
    }

    /**
     * Builds the tag in the form the platform FragmentPagerAdapter gives its pages, e.g.
     * "android:switcher:2131230720:1" for position 1 of a pager with that id.
     */
    private String getFragmentTag(int position) {
        return "android:switcher:" + viewPager.getId() + ":" + position;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mianPageAdapter!=null){
            // The count saved here is the number of fragments initViews reattaches after a
            // restore.
            outState.putInt("tabsCount", mianPageAdapter.getCount());
        }
    }

    /**
     * TabHost.setup must run before addTab. Each tab's indicator gets a click handler on its
     * content view that selects that tab, and the change listener then moves the pager and swaps
     * in that page's action bar, so tab index, pager index and fragments index always stay equal.
     */
    public void setUpTabViews(String[] tabChild) {
        mTabHost.setup();
        // 初始化4个tab页面
        for (int i = 0; i < selectorDrawables.length; i++) {
            View v = getIndicatorView(tabChild[i], selectorDrawables[i], i);
            final int position = i;
            v.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTabHost.setCurrentTab(position);
                }
            });
            // Tab tags are the label strings, so the labels must be distinct for the TabHost to
            // tell tabs apart.
            mTabHost.addTab(mTabHost.newTabSpec(tabChild[i])
                    .setIndicator(v)
                    .setContent(android.R.id.tabcontent));
        }
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                int i = mTabHost.getCurrentTab();
                viewPager.setCurrentItem(i);
                setUpActionBarView(fragments.get(i).getActionBarView(MainPageActivity.this));
            }
        });
    }

    /**
     * Shows the blocking dialog (made non-cancelable in initViews) at most once per activity
     * instance, and only on a first run.
     */
    private void showMessage() {
        if (isDialogFirstshow && i == 0) {
            isDialogFirstshow = false;
            i++;
            dialog.show();
        }
    }

    /**
     * Only clears the first-show flags; it never calls setupPopup.
     */
    private void showPopup() {
        if (isPopupFirstshow && j == 0) {
            isPopupFirstshow = false;
            j++;
        }
    }

    /**
     * Anchors a 160x95 dp image popup above the third tab, centred on the screen. For example, on
     * a 1080 px wide screen at density 3 the popup is 480 px wide, so x = 540 - 240 = 300, and its
     * bottom sits 10 px above the tab's top edge.
     */
    private void setupPopup() {
        view_diary = mTabHost.getTabWidget().getChildTabViewAt(2);

        int location[] = new int[2];
        view_diary.getLocationOnScreen(location);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_diary_popup_window);
        popupWindow = new PopupWindow(imageView, DensityUtil.dip2px(this, 160), DensityUtil.dip2px(this, 95));
        popupWindow.setFocusable(false);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // Clearing the field on dismiss lets the image click handler's null check skip popups that
        // are already gone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });

        popupWindow.showAtLocation(view_diary, Gravity.NO_GRAVITY, width / 2 - popupWindow.getWidth() / 2, location[1] - popupWindow.getHeight() - 10);
    }

    /**
     * The red point lives in the fourth tab's indicator. Its start state comes from the
     * isHaveNewMessage_ME preference, which onGetNewMessage keeps up to date.
     */
    private void initRedPoint() {
        view_me = mTabHost.getTabWidget().getChildTabViewAt(3);
        iv_tab_redpoint_me = (ImageView) view_me.findViewById(R.id.iv_tab_redpoint);

        if (userPrefer.getBooleanFromPrefs("isHaveNewMessage_ME", false) == true) {
            iv_tab_redpoint_me.setVisibility(View.VISIBLE);
        } else {
            iv_tab_redpoint_me.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one tab indicator, using the selector as the icon background and the label as text;
     * both views are forced visible.
     */
    private View getIndicatorView(String name, int style, int postition) {
        View v = getLayoutInflater().inflate(R.layout.tab_main_indicator, null);
        TextView td = (TextView) v.findViewById(R.id.tabDrawable);
        TextView tv = (TextView) v.findViewById(R.id.tabText);
        ImageView view = (ImageView)v.findViewById(R.id.iv_full_image);
        td.setBackgroundDrawable(getResources().getDrawable(style));
        tv.setVisibility(View.VISIBLE);
        td.setVisibility(View.VISIBLE);
        tv.setText(name);
        return v;
    }

    /**
     * Runs on the UI thread, so background work can call it safely. Like notifyContent it reruns
     * initData and resets the action bar, but calls refreshData on each page.
     */
    @UiThread
    void refreshFragments() {
        initData();
        setUpActionBarView(fragments.get(mTabHost.getCurrentTab()).getActionBarView(this));
        for (AbsMainPage fragment : fragments) {
            fragment.refreshData();
        }
    }

    /**
     * Runs off the UI thread because each year is a blocking request: in 2016 it fetches 2014,
     * 2015 and 2016 in turn. A failing year is printed and skipped so the other years still load.
     */
    @Background
    void getUserCircleInfo() {
        Log.e("SysMsg", "period networkResponse");
        Gson gson = new Gson();
        GetUserPeriod getUserPeriod = RetrofitInstance.getRestAdapter().create(GetUserPeriod.class);
        JsonArray allCycle = new JsonArray();
        int periodDuration = 0;
        int cycleDuration = 0;
        for (int i = 2014; i <= Calendar.getInstance().get(Calendar.YEAR); i++) {
            try {

                NetworkResponse networkResponse = getUserPeriod.getUserPeriod(currentUserToken, i);
                UserCycles userCycles = gson.fromJson(networkResponse.getData(), UserCycles.class);
                // The durations are read before error_code is checked, so the values kept are
                // those of the last year whose data parsed.
                periodDuration = userCycles.getPeriodDuration();
                cycleDuration = userCycles.getCycleDuration();
                if (networkResponse.getError_code() == 0) {
                    JsonArray cycle = networkResponse.getData().getAsJsonObject().get("cycle").getAsJsonArray();
                    for (JsonElement je : cycle) {
                        allCycle.add(je);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e("SysMsg", allCycle.toString());
        // Cycles are appended in year order, so the last element is taken as the latest cycle and
        // its start becomes cycle_begin_date. Preferences change only when at least one cycle came
        // back.
        if (allCycle.size() != 0) {
            CycleInfo cycleInfo = gson.fromJson(allCycle.get(allCycle.size() - 1).getAsJsonObject(), CycleInfo.class);
            userPrefer.saveStringToPrefs("cycle_begin_date", cycleInfo.getStartTime());
            userPrefer.saveIntToPrefs("period_duration", periodDuration);
            userPrefer.saveIntToPrefs("cycle_duration", cycleDuration);
            userPrefer.saveStringToPrefs("all_cycle", allCycle.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // A LOGOUT result from any child screen restarts the whole app, which drops all user-bound
        // state.
        if (responseCode == LOGOUT) {
            ((IlikeApplication) getApplication()).rebootApp();

        }
    }

    @Background
    void setMessageToken() {
        // Reads the push client id after initData has initialized the SDK; an empty id means no
        // upload.
        String device_token = PushManager.getInstance().getClientid(this);
        if (!"".equalsIgnoreCase(device_token)) {
            uploadDeviceToken(device_token);
            DebugLog.i("boot_device " + device_token);
        }
    }

    @Background
    void uploadDeviceToken(final String deviceToken) {
        try {
            UploadDeviceToken uploadDeviceToken = RetrofitInstance.getRestAdapter().create(UploadDeviceToken.class);
            // The token is saved to preferences only after the server accepts it with error_code
            // 0.
            uploadDeviceToken.uploadDeviceToken(currentUserToken, deviceToken, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        userPrefer.saveStringToPrefs("device_token", deviceToken);
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetNewMessage(boolean isAllClick, int currentPage, int replayCount) {
        if (LoginUtil.ifLogin(this)) {
            if (currentPage == 4) {
                currentReplayCount = replayCount;
                if (isAllClick) {
                    iv_tab_redpoint_me.setVisibility(View.GONE);
                    userPrefer.saveBooleanToPrefs("isHaveNewMessage_ME", false);
                } else {
                    iv_tab_redpoint_me.setVisibility(View.VISIBLE);
                    userPrefer.saveBooleanToPrefs("isHaveNewMessage_ME", true);
                }
                mTabHost.setup();
            } else if (currentPage == 3) {
                if (isAllClick || currentReplayCount != 0) {
                    iv_tab_redpoint_me.setVisibility(View.VISIBLE);
                    userPrefer.saveBooleanToPrefs("isHaveNewMessage_ME", true);
                    if (isAllClick) {
                        userPrefer.saveBooleanToPrefs("isHaveNewMessage_community", true);
                    } else {
                        userPrefer.saveBooleanToPrefs("isHaveNewMessage_community", false);
                    }
                } else {
                    iv_tab_redpoint_me.setVisibility(View.GONE);
                    userPrefer.saveBooleanToPrefs("isHaveNewMessage_ME", false);
                    userPrefer.saveBooleanToPrefs("isHaveNewMessage_community", false);
                }
            }
        }
    }

    /**
     * Kept from the old products page (ProductsFragment hands its handler over when it attaches;
     * what == 2 hides its toolbar). The current pages do not use it.
     */
    private Handler productsHandler;

    /**
     * Only stores the handler; nothing in this class reads productsHandler.
     */
    public void setHandler(Handler handler) {
        productsHandler = handler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the whole process after destruction, so static state such as isExit, and any
        // background work still running, go with it.
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // super.onKeyDown is never called, so the default back handling does not run and closing
        // the app is left to exitBy2Click.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * The first back press sets isExit, shows a toast and schedules a Timer to clear the flag
     * after 2000 ms; a second press inside that window finishes the activity. For example, presses
     * 1.5 s apart exit, while presses 2.5 s apart only show the toast again.
     */
    private void exitBy2Click() {
        Timer tExit;
        if (isExit == false) {

            isExit = true;
            Toast.makeText(this, "再按一次退出美肤家", Toast.LENGTH_SHORT).show();

            tExit = new Timer();

            tExit.schedule(new TimerTask() {
                @Override
                public void run() {

                    isExit = false;

                }
            }, 2000);

        } else {
            finish();
        }
    }
}
