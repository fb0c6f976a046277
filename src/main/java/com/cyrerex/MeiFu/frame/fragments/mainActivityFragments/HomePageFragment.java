/*
 * Drives the logged-in home screen: it picks the city from saved preferences or the Baidu location
 * client, fetches today's home-page data for that city, and shows the period stage, UV tips and
 * two tab-switched lists of skin strategies. After the views are bound, init sets things up in a
 * fixed order: it registers the observers, calls initData, builds the action bar and calls
 * initViews. That order matters because the first fetch in initViews needs the currentCity and
 * normalCallback that initData sets. Every fetch goes through getInitialData and ends in
 * normalCallback, which parses the reply, swaps doingList and notdoingList, redraws the screen and
 * stops the pull-to-refresh spinner. The period and strategy observables call back into
 * updateData, so changes made on other screens appear here. onDestroy removes both observers and
 * stops the location client.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.CycleWebViewActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.LocationChooseActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.SkinConsultationActivity;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.SkinConsultationActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.StrategyDetailWebActivity;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.StrategyDetailWebActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.PersonalPeriodActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.SkinCareCardActivity_;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partHomePage.HomePage;
import com.cyrerex.MeiFu.frame.entity.partHomePage.MenstruationPeriod;
import com.cyrerex.MeiFu.frame.entity.partHomePage.SkinStrategy;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.MenstrualUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.periodInfoChangeDetector.PeriodInfoChangeUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.periodInfoChangeDetector.PeriodInfoObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyCheckedDetector.StrategyCheckedChangeUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.strategyCheckedDetector.StrategyCheckedObserver;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partHomePage.GetMainStrategy;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.SingleDayUtil;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeIconButtonActionbar;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

@EFragment(R.layout.home_page_fragment)
public class HomePageFragment extends MainPageFragment implements PeriodInfoObserver, StrategyCheckedObserver {

    public static final String LOCATION = "LOCATION";
    public static final String PROVINCE = "province";
    /**
     * Extra key under which the location chooser's result intent carries the city name, read in
     * onActivityResult.
     */
    public static final String CITY = "city";

    /**
     * Static, so one map keyed by date string is shared by every instance of this fragment;
     * loadMoreData sends a request only when the date six slots away has no entry here.
     */
    public static HashMap<String, HomePage> homePageHashMap = new HashMap<String, HomePage>();

    @ViewById(android.R.id.tabhost)
    TabHost tabHost;

    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    @ViewById(R.id.period_position)
    TextView periodPosition;

    @ViewById(R.id.period_day_number)
    TextView periodDayNumber;

    @ViewById(R.id.linear_list)
    LinearListView listView;

    @ViewById(R.id.ask_button)
    TextView askButton;

    @ViewById(R.id.period_alert)
    View periodAlert;

    @ViewById(R.id.current_location)
    TextView currentLocation;

    @ViewById(R.id.uv_value)
    TextView uvNumber;

    @ViewById(R.id.uv_burn_time)
    TextView uvBurnTime;

    @ViewById(R.id.uv_tip)
    TextView uvTip;

    /**
     * City sent with every strategy request; it comes from preferences in initData, from the
     * location listener, or from the chooser result.
     */
    private String currentCity;

    private static int BEFORE_NUM = 300;//与最初日期相隔的天数
    private static int AFTER_NUM = 90;//与最初日期相隔的天数

    /**
     * Date string for offset 0, set once in initData; it is the base for every offset in setDates
     * and loadMoreData and the date sent by getInitialData.
     */
    private String today;

    private int currentPage = 0;
    /**
     * Filled by setDates with 300 + 1 + 90 = 391 entries: offsets 300 down to 0 from today, then
     * -1 to -90, so today sits at index BEFORE_NUM (300).
     */
    private List<String> dateList = new ArrayList<String>();

    private QuickAdapter<SkinStrategy> skinStrategyQuickAdapter;
    /**
     * Backing list for tab 0; notdoingList backs tab 1. A successful reply replaces both with the
     * lists from the response.
     */
    private List<SkinStrategy> doingList = new ArrayList<SkinStrategy>();
    private List<SkinStrategy> notdoingList = new ArrayList<SkinStrategy>();

    private IlikeActionbar ilikeActionbar;
    /**
     * One Retrofit service per fragment, built from the shared rest adapter; getInitialData and
     * loadMoreData both use it.
     */
    private GetMainStrategy getMainStrategy = RetrofitInstance.getRestAdapter().create(GetMainStrategy.class);
    private HomePage homePageData;

    /**
     * Today's locally stored period info, reloaded after each successful reply; initViews reads it
     * only when it is not null.
     */
    private MenstruationPeriod todayPeriodInfo;
    private int MenstrualCycle;
    private int TotalCycle;
    /**
     * Shared by the initial fetch and every paged fetch, so all replies take the same
     * parse-then-stop-spinner path.
     */
    private Callback<NetworkResponse> normalCallback;

    @Override
    public void initData() {
        super.initData();

        // Must run first: it creates mLocationClient, which the else branch below uses.
        setUpLocationServe();
        boolean ifChoosedLocation = ((MainPageActivity) mainPageActivity).appConfig.getBooleanFromPrefs("IfChoosedLocation", false); //NOTICES:单纯定位
        Log.d("Msg", "---------" + ifChoosedLocation + "-----------");

        // A manual choice wins, and no fix is requested. Otherwise the last automatic city is
        // shown at once, and the listener replaces it later if a new fix names a different city.
        // With nothing saved, the default is an empty string.
        if (ifChoosedLocation) {
            currentCity = ((MainPageActivity) mainPageActivity).appConfig.getStringFromPrefs("LastChoosedLocation", "");
        } else {
            currentCity = ((MainPageActivity) mainPageActivity).appConfig.getStringFromPrefs("LastLocation", "");
            mLocationClient.requestLocation();
        }
        setLocation(currentCity);

        today = SingleDayUtil.getDate(0);

        // On success the reply is parsed, today's period info is reloaded and the spinner is
        // stopped. On failure only the spinner is stopped, so the lists already on screen stay as
        // they were.
        normalCallback = new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                progressNetworkResponse(networkResponse);
                todayPeriodInfo = MenstrualUtil.getUserPeriod(getActivity(), SingleDayUtil.getDate(0));
                completeRefresh();
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                completeRefresh();
            }
        };
    }

    /**
     * Walks the offsets from BEFORE_NUM down to 0 and then from -1 to -AFTER_NUM, giving the index
     * layout described at dateList.
     */
    private void setDates() {

        for (int i = BEFORE_NUM; i >= 0; i--) {
            dateList.add(SingleDayUtil.getDate(today, i));
        }

        for (int i = 1; i <= AFTER_NUM; i++) {
            dateList.add(SingleDayUtil.getDate(today, -i));
        }
    }

    @AfterViews
    public void init() {

        // Nothing is set up for a logged-out user, so no fetch, observer or location client exists
        // in that case.
        if (LoginUtil.ifLogin(getActivity())) {

            PeriodInfoChangeUpdateObservable.getInstance().addObserver(this);
            StrategyCheckedChangeUpdateObservable.getInstance().addObserver(this);

            initData();
            setUpActionBar();
            initViews();
        }
    }

    @Override
    public void initViews() {

        // Any child can start a pull, and each pull goes through refreshData to a single
        // getInitialData call.
        ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable().listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                refreshData();
            }
        }).setup(mPullToRefreshLayout);

        String[] tabChild;
        tabChild = getResources().getStringArray(R.array.strategy_tab);
        // Holds two backgrounds, so the loop below expects at most two tab names in strategy_tab;
        // tabStyles[i] is read for each tab.
        int[] tabStyles = new int[]{R.drawable.bg_strategy_tab_item_left, R.drawable.bg_strategy_tab_item_right};

        //NOTICES:选项卡
        tabHost.setup();
        for (int i = 0; i < tabChild.length; i++)
            tabHost.addTab(tabHost.newTabSpec(tabChild[i])
                    .setIndicator(getIndicatorView(tabChild[i], tabStyles[i]))
                    .setContent(android.R.id.tabcontent));

        // Index 0 shows doingList and index 1 shows notdoingList. The adapter is cleared first so
        // that the two lists never mix.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {

                if (tabHost.getCurrentTab() == 0) {
                    skinStrategyQuickAdapter.clear();
                    skinStrategyQuickAdapter.addAll(doingList);
                } else if (tabHost.getCurrentTab() == 1) {
                    skinStrategyQuickAdapter.clear();
                    skinStrategyQuickAdapter.addAll(notdoingList);
                }
            }
        });

        //NOTICES:适配器
        final List<Integer> colorSequence = Arrays.asList(typeOrderNumber);
        // Arrays.asList is backed by typeOrderNumber, so this reorders that array itself. The
        // shuffle happens once per initViews call, so label colors stay fixed between rebinds and
        // change only when the views are set up again.
        Collections.shuffle(colorSequence);

        skinStrategyQuickAdapter = new QuickAdapter<SkinStrategy>(getActivity(), R.layout.skin_strategy_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, SkinStrategy item) {

                helper.setText(R.id.item_title, item.getTitle())
                        .setText(R.id.item_joined_number, item.getUsedNum() + "人开始行动了");

                TextView type = (TextView) helper.getView().findViewById(R.id.item_type);
                // The position minus six times pos is the position modulo six. For example, row 8
                // gives pos 1 and index 2, so it gets the color and background at
                // colorSequence.get(2), and the pattern repeats every six rows.
                int pos = (helper.getPosition() / colorSequence.size());

                // Both arrays are indexed by the same shuffled number, so a label's text color and
                // its circle background always come from the same slot.
                type.setTextColor(getResources().getColor(typeColors[colorSequence.get(helper.getPosition() - (colorSequence.size() * pos))]));
                type.setBackgroundDrawable(getResources().getDrawable(typeBackgroundRes[colorSequence.get(helper.getPosition() - (colorSequence.size() * pos))]));

                String typeChars = item.getLabel();

                // A four-character label is split into two lines of two at the small size. Three
                // characters use the ls size and shorter labels the m size. Longer labels match no
                // branch, so the view's size and text are left unchanged.
                if (typeChars.length() == 4) {
                    type.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ilike_text_size_sm));
                    type.setText(typeChars.substring(0, 2) + "\n" + typeChars.substring(2, 4));
                }

                if (typeChars.length() == 3) {
                    type.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ilike_text_size_ls));
                    type.setText(typeChars);
                } else if (typeChars.length() < 3) {
                    type.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ilike_text_size_m));
                    type.setText(typeChars);
                }
            }
        };

        listView.setAdapter(skinStrategyQuickAdapter);
        listView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {

                // Opens the detail page for the tapped row's URL and id with an empty title. The
                // row is looked up in the adapter, so it belongs to whichever tab is showing.
                Intent intent = new Intent();
                intent.setClass(getActivity(), StrategyDetailWebActivity_.class);
                Bundle bundle = new Bundle();
                bundle.putString(StrategyDetailWebActivity.TITLE, "");
                bundle.putString(StrategyDetailWebActivity.URL, skinStrategyQuickAdapter.getItem(position).getUrl());
                bundle.putInt(StrategyDetailWebActivity.ID, skinStrategyQuickAdapter.getItem(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //NOTICES:设置当前周期信息
        if (todayPeriodInfo != null) {
            periodPosition.setText(todayPeriodInfo.getAlias());
        }

        getInitialData();

    }

    /**
     * Inflates one tab header and gives it the left or right background, so the two tabs form one
     * segmented control.
     */
    private View getIndicatorView(String name, int style) {

        View v = getActivity().getLayoutInflater().inflate(R.layout.strategy_tab_item, null);
        v.setBackgroundDrawable(getResources().getDrawable(style));

        TextView tv = (TextView) v.findViewById(R.id.tabText);
        tv.setText(name);
        return v;
    }

    /**
     * refreshData, networkReconnect and notifyData all end in getInitialData, which fetches
     * today's data again for the current city.
     */
    @Override
    public void refreshData() {

        getInitialData();
    }

    @Override
    public void networkReconnect() {

        refreshData();
    }

    @Override
    public void networkDisconnect() {

    }

    @Override
    public void notifyData() throws NullPointerException {

        refreshData();
    }

    // MainPageActivity now asks each page for its bar view; the old set-up builds it on the
    // activity's ActionBar, so its custom view is what is handed back.
    @Override
    public View getActionBarView(Activity activity) {
        setUpActionBar();
        return activity.getActionBar().getCustomView();
    }

    /**
     * Rebuilds the action bar each time it is called, with the app name and a right button that
     * opens the skin-care card screen. Both init and getActionBarView call it.
     */
    public void setUpActionBar() {

        ilikeActionbar = new IlikeIconButtonActionbar(getActivity().getActionBar(), getActivity());
        ilikeActionbar.setTitle(getResources().getString(R.string.app_name));

        ((IlikeIconButtonActionbar) ilikeActionbar).setRightButtonText("肌肤设置");
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), SkinCareCardActivity_.class);
                startActivity(intent);
            }
        });
    }

    @UiThread
    public void showDisconnectWarn() {

    }

    @UiThread
    public void showNoContentTips() {

    }

    @Click(R.id.date_back)
    void pagePrevious() {

    }

    @Click(R.id.date_forward)
    void pageNext() {

    }

    /**
     * Here i is BEFORE_NUM minus the position minus one. A request is made only when i is a
     * nonzero multiple of 5. Example: position 294 gives i = 5, so the code checks dateList[288]
     * and requests 5 days "before" from offset 10. Position 309 gives i = -10 (in Java -10 % 5 is
     * 0), so it checks dateList[315] and requests 5 days "after" from offset -15.
     */
    void loadMoreData(int position) {

        int i = BEFORE_NUM - position - 1;

        if ((i % 5 == 0) && (i != 0)) {

            if (position > BEFORE_NUM) {

                if (homePageHashMap.get(dateList.get(position + 6)) == null) {

                    getMainStrategy.getMainStrategy(mainPageActivity.currentUserToken, currentCity, "after", SingleDayUtil.getDate(today, i - 5), 5, normalCallback);
                }
            } else {

                if (homePageHashMap.get(dateList.get(position - 6)) == null) {

                    getMainStrategy.getMainStrategy(mainPageActivity.currentUserToken, currentCity, "before", SingleDayUtil.getDate(today, i + 5), 5, normalCallback);
                }
            }
        }
    }

    /**
     * Strikes through the whole string from index 0 to its length.
     */
    private SpannableString getDeleteLineText(String string) {

        SpannableString sp = new SpannableString(string);
        sp.setSpan(new StrikethroughSpan(), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    //NOTICES:定位服务相关
    public LocationClient mLocationClient;
    /**
     * Request code that ties chooseLocation's startActivityForResult to the branch in
     * onActivityResult.
     */
    public static final int CHOOSE_LOCATION = 5;

    public void setUpLocationServe() {
        // Built on the application context rather than the activity. Address lookup is enabled so
        // that each fix carries the city name read by the listener.
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        BDLocationListener myListener = new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {

                if (location != null) {

                    // The preference is read again on every fix, so a manual choice made after
                    // start-up stops automatic updates from then on.
                    boolean ifChoosedLocation = ((MainPageActivity) mainPageActivity).appConfig.getBooleanFromPrefs("IfChoosedLocation", false); //NOTICES:单纯定位
                    Log.d("Msg", "---------" + ifChoosedLocation + "-----------");

                    if (!ifChoosedLocation) {

                        notifyLocationChanged(location.getCity());
                    }
                }
            }
        };

        mLocationClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }


    /**
     * Drops a trailing "市" so that both sources give the same form, for example "北京市" becomes
     * "北京". Only a city that differs from currentCity is saved as LastLocation, shown and fetched,
     * which avoids a refetch for each repeated fix.
     */
    private void notifyLocationChanged(String new_city) {

        if (new_city != null) {
            String last_city = new_city.substring(new_city.length() - 1, new_city.length());

            if (last_city.equals("市")) {
                new_city = new_city.substring(0, new_city.length() - 1);
            }
        }

        if (new_city != null && !new_city.equals(currentCity)) {
            currentCity = new_city;
            ((MainPageActivity) mainPageActivity).appConfig.saveStringToPrefs("LastLocation", new_city);
            setLocation(new_city);
            getInitialData();
        }
    }

    /**
     * Posted to the main thread, so the location listener can call it to update the view.
     */
    @UiThread
    void setLocation(String location) {

        currentLocation.setText(location);
    }


    @UiThread
    void setTodayPage() {


    }


    /**
     * Delayed one second so the spinner stays visible for at least a moment. The isRefreshing
     * check means that calling it with no refresh showing does nothing.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {

        if (mPullToRefreshLayout.isRefreshing())
            mPullToRefreshLayout.setRefreshComplete();
    }

    /**
     * Shows the spinner for fetches that did not start with a pull, such as the first load or a
     * city change.
     */
    @UiThread
    void startRefreshing() {

        if (!mPullToRefreshLayout.isRefreshing())
            mPullToRefreshLayout.setRefreshing(true);

    }

    /**
     * When offline it only shows a toast and stops the spinner, and no request is sent. When
     * online it sends one request for today using the token and currentCity, and the reply goes to
     * normalCallback.
     */
    void getInitialData() {

        if (!ConnectionUtil.isNetworkConnecting(getActivity())) {
            mainPageActivity.showToast("当前网络不可用，请检查你的网络设置");
            completeRefresh();
        } else {
            startRefreshing();

            getMainStrategy.getMainStrategy(mainPageActivity.currentUserToken, currentCity, today, normalCallback);

        }
    }

    void progressNetworkResponse(NetworkResponse networkResponse) {

        // An error_code of 0 means success. The data field is parsed by Gson into a HomePage, and
        // both lists are replaced rather than merged. Any other code shows the server's message
        // and leaves the previous data on screen.
        if (networkResponse.getError_code() == 0) {

            Gson gson = new Gson();
            homePageData = gson.fromJson(networkResponse.getData(), HomePage.class);

            doingList = homePageData.getStrategy().getSkinDoing();
            notdoingList = homePageData.getStrategy().getSkinNotdoing();

            setUpData();

        } else {
            mainPageActivity.showToast(networkResponse.getMessage());
        }
    }

    @UiThread
    void setUpData() {

        // The alert shows once today's day number reaches the saved cycle length; for example,
        // cycle 28 and day 28 make it visible. With no saved value the default is 0, and the alert
        // shows for any day number of 0 or more.
        int totalCycle = userPrefer.getIntFromPrefs("cycle_duration", 0);

        if (todayPeriodInfo.getDayNum() >= totalCycle) {
            periodAlert.setVisibility(View.VISIBLE);
        } else {
            periodAlert.setVisibility(View.GONE);
        }

        periodPosition.setText(homePageData.getPeriod().getAlias());

        periodDayNumber.setText("第" + homePageData.getPeriod().getDayNumber() + "天");

        // The three tip fields are filled only when tips are present; otherwise they keep their
        // earlier text.
        if (homePageData.getTips() != null) {
            uvNumber.setText(Integer.toString(homePageData.getTips().getUvDig()));
        }

        if (homePageData.getTips() != null) {
            uvBurnTime.setText(homePageData.getTips().getTitle());
        }

        if (homePageData.getTips() != null) {
            uvTip.setText(homePageData.getTips().getContent());
        }

        // Switching to tab 0 from tab 1 fires the tab listener, which reloads doingList. The
        // reload below covers the first load and a tab 0 that is already selected.
        tabHost.setCurrentTab(0);

        skinStrategyQuickAdapter.clear();
        skinStrategyQuickAdapter.addAll(doingList);

        todayPeriodInfo = MenstrualUtil.getUserPeriod(getActivity(), SingleDayUtil.getDate(0));

        // The button label reflects whether a new reply is waiting from the consultation service.
        if (homePageData.isIsNewMessage()) {
            askButton.setText("收到美肤家回复");
        } else {
            askButton.setText("问问美肤家");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Runs only for an OK result from the chooser. The picked city is shown and fetched only
        // when it differs, and unlike the listener path it is not saved to LastLocation here.
        if (resultCode == Activity.RESULT_OK && requestCode == CHOOSE_LOCATION) {

            String cityName = data.getExtras().getString(CITY);

            if (!cityName.equals(currentCity)) {
                currentCity = cityName;
                currentLocation.setText(currentCity);
                getInitialData();
            }
        }
    }

    @Click(R.id.set_period)
    void clickCircle() {

        // Before the first successful reply homePageData is null, so a tap does nothing.
        if (homePageData != null) {

            Intent intent = new Intent();
            intent.setClass(getActivity(), CycleWebViewActivity_.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", homePageData.getPeriod().getUrl());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    @Click(R.id.current_location)
    void chooseLocation() {

        Intent intent = new Intent();
        intent.setClass(getActivity(), LocationChooseActivity_.class);
        startActivityForResult(intent, CHOOSE_LOCATION);
    }

    @Click(R.id.ask_button)
    void askButton() {

        Intent intent = new Intent();
        intent.setClass(getActivity(), SkinConsultationActivity_.class);
        Bundle bundle = new Bundle();
        // The consultation page URL is the configured web base plus a fixed path, with the user's
        // token and id added as query parameters.
        String endPoint = getString(R.string.webPageEndPoint)+"wwmfj/index.html?"+ "token=" +mainPageActivity.currentUserToken + "&uid=" + mainPageActivity.currentUserId;
        bundle.putString(SkinConsultationActivity.URL,endPoint);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Click(R.id.tip_button)
    void tipButton() {

        Intent intent = new Intent();
        intent.setClass(getActivity(), WebViewActivity_.class);
        Bundle bundle = new Bundle();
        // Loads a page bundled in the app's assets, so it needs no network.
        bundle.putString(WebViewActivity.URL, "file:///android_asset/skincaresteppage/index.html");
        bundle.putString(WebViewActivity.TITLE, "基础护理步骤");
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Click(R.id.period_alert_close_button)
    void periodAlertCloseButton() {

        periodAlert.setVisibility(View.GONE);
    }

    /**
     * Tapping the banner opens the personal period settings; the close button above only hides it.
     */
    @Click(R.id.period_alert)
    void periodAlert() {

        Intent intent = new Intent();
        intent.setClass(getActivity(), PersonalPeriodActivity_.class);
        startActivity(intent);
    }

    /**
     * Called by the period observable; it refetches the whole page so the stage and alert reflect
     * the changed period data.
     */
    @Override
    public void updateData() {

        notifyData();
    }

    @Override
    public void onDestroy() {
        // Both observables are singletons, so removing this fragment here keeps them from calling
        // back into a destroyed view.
        super.onDestroy();

        PeriodInfoChangeUpdateObservable.getInstance().deleteObserver(this);
        StrategyCheckedChangeUpdateObservable.getInstance().deleteObserver(this);

        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * Searches only the rows of the tab that is showing and stops at the first matching id. Code 0
     * lowers the joined count by one, code 1 raises it by one, and any other code leaves it
     * unchanged. Example: id 12 at row 3 with count 40 and code 1 becomes 41, and the list is
     * redrawn.
     */
    @UiThread
    @Override
    public void updateData(int strategyId, int operationCode) {

        skinStrategyQuickAdapter.getData();
        SkinStrategy alteredStrategy = new SkinStrategy();
        int position = -1;

        for (int i = 0; i < skinStrategyQuickAdapter.getCount(); i++) {

            SkinStrategy strategy = skinStrategyQuickAdapter.getItem(i);

            if (strategy.getId() == strategyId) {

                alteredStrategy = strategy;
                position = i;

                if (operationCode == 0) {
                    alteredStrategy.setUsedNum(strategy.getUsedNum() - 1);
                } else if (operationCode == 1) {
                    alteredStrategy.setUsedNum(strategy.getUsedNum() + 1);
                }

                break;
            }
        }

        // only replace when the strategy is in the shown list
        if (position >= 0) {
            skinStrategyQuickAdapter.getData().set(position, alteredStrategy);
            skinStrategyQuickAdapter.notifyDataSetChanged();
        }
    }

    private int[] weatherIcons = new int[]{R.drawable.ic_default,
            R.drawable.ic_sunny, R.drawable.ic_clear_night, R.drawable.ic_cloudy, R.drawable.ic_cloudy_nitght, R.drawable.ic_overcast,
            R.drawable.ic_rain, R.drawable.ic_thunder_shower, R.drawable.ic_snow, R.drawable.ic_dust, R.drawable.ic_fog, R.drawable.ic_haze, R.drawable.ic_wind
            , R.drawable.ic_hail, R.drawable.ic_default};

    /**
     * Six text colors paired by index with the six circle backgrounds in typeBackgroundRes.
     */
    private int[] typeColors = new int[]{R.color.strategy_type_i, R.color.strategy_type_ii, R.color.strategy_type_iii,
            R.color.strategy_type_iv, R.color.strategy_type_v, R.color.strategy_type_vi};

    /**
     * Indexes 0 to 5 into typeColors and typeBackgroundRes; initViews shuffles this array in place
     * through Arrays.asList.
     */
    private Integer[] typeOrderNumber = new Integer[]{0, 1, 2, 3, 4, 5};

    private int[] typeBackgroundRes = new int[]{R.drawable.shape_strategy_type_circle_i, R.drawable.shape_strategy_type_circle_ii, R.drawable.shape_strategy_type_circle_iii,
            R.drawable.shape_strategy_type_circle_iv, R.drawable.shape_strategy_type_circle_v, R.drawable.shape_strategy_type_circle_vi};
}
