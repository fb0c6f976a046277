/*
 * Shows the categories the current user created, with pull-to-refresh and paging as the list is
 * scrolled to its end. getMyTheme shows the refresh indicator and sends an asynchronous request
 * with the user token and the id after which to start. Its callback either replaces the rows
 * (refresh, id 0) or appends a page. The indicator is cleared one second after the request is
 * sent, not when the reply arrives, and while it shows, scrolling does not ask for another page.
 * The action bar's right button leads to theme creation, behind a login check.
 */
package com.cyrerex.MeiFu.frame.activitys.communityactivitys;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.OnePunchCardListActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityCategory;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.MyCategory;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_mycreate_theme)
public class UserMyTheme extends IlikeActivity implements AbsListView.OnScrollListener {

    @ViewById(R.id.tv_create_theme)
    TextView tv_create_theme;

    @ViewById(R.id.my_create_theme)
    ListView listView;

    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;

    private QuickAdapter<CommunityCategory> userMyThemeAdapter;

    /**
     * Values for getMyTheme's type; the callback's switch compares them as the literals 1 and 0.
     */
    private final int TYPE_REFRASH = 1;
    private final int TYPE_NORMAL  = 0;

    @AfterViews
    void init() {
        // setUpActionbar runs last, after initViews has already sent the first request.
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
        // The adapter is created before the first getMyTheme call, so its callback always has an
        // adapter to fill.
        userMyThemeAdapter = new QuickAdapter<CommunityCategory>(this, R.layout.activity_usermytheme) {
            @Override
            protected void convert(BaseAdapterHelper helper, final CommunityCategory item) {
                LinearLayout textView = (LinearLayout) helper.getView().findViewById(R.id.community_category_line);
                helper.setText(R.id.tv_community_category_title, item.getCategoryName());

                SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView().findViewById(R.id.iv_community_category);
                Uri uri = Uri.parse(item.getImage());
                draweeView.setImageURI(uri);
                // The divider is hidden on the last row only, and INVISIBLE keeps its space.
                if (helper.getPosition() == getCount() - 1) {
                    textView.setVisibility(View.INVISIBLE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                Intent  intent=  new Intent();
                                // thread, signin and vote each open their own list screen,
                                // compared case-insensitively; the same four extras are sent in
                                // every case.
                                if ("thread".equalsIgnoreCase(item.getCategoryType())) {
                                    intent.setClass(getApplicationContext(), CommunityCategoryPostActivity_.class);
                                } else if ("signin".equalsIgnoreCase(item.getCategoryType())) {
                                    intent.setClass(getApplicationContext(), OnePunchCardListActivity_.class);
                                } else if ("vote".equalsIgnoreCase(item.getCategoryType())) {
                                    intent.setClass(getApplicationContext(), VoteListActivity_.class);
                                }
                                intent.putExtra("cmcid", item.getId());
                                intent.putExtra("categoryName", item.getCategoryName());
                                intent.putExtra("categoryType", item.getCategoryType());
                                intent.putExtra("categoryImage", item.getImage());
                                startActivity(intent);
                            }
                        }, 200);
                    }
                });
            }
        };

        // A pull reloads from the start, with lastId 0 and the replacing type.
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {

            @Override
            public void onRefreshStarted(View view) {
                getMyTheme(currentUserToken, 0, TYPE_REFRASH);
            }
        });

        getMyTheme(this.currentUserToken, 0, TYPE_REFRASH);
        listView.setOnScrollListener(this);
        listView.setAdapter(userMyThemeAdapter);
    }

    private void getMyTheme(String token, int lastId, final int type) {
        // startRefreshing is posted to the UI thread, and completeRefresh is scheduled one second
        // after the request is sent, so that timer ends the indicator whatever the response time.
        startRefreshing();
        MyCategory myCategory = RetrofitInstance.getRestAdapter().create(MyCategory.class);
        // The Callback form makes the request asynchronous, so the code after it runs before any
        // reply.
        myCategory.myCategory(token, lastId, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    List<CommunityCategory> mData = gson.fromJson(networkResponse.getData(),
                            new TypeToken<List<CommunityCategory>>() {
                            }.getType());
                    // The empty hint is judged only while the adapter has no rows, as on the first
                    // load: no data shows it and any data hides it. A page that arrives while rows
                    // exist leaves the hint as it is.
                    if (userMyThemeAdapter.getCount() == 0) {
                        if (mData == null || mData.size() == 0) {
                            tv_create_theme.setVisibility(View.VISIBLE);
                        } else {
                            tv_create_theme.setVisibility(View.GONE);
                        }
                    }
                    // 0 appends after the rows shown. 1 replaces them and resets the paging
                    // marker, so the next scroll to the end can page again. A response with any
                    // other error code changes nothing.
                    switch (type) {
                        case 0:
                            userMyThemeAdapter.addAll(mData);
                            break;
                        case 1:
                            userMyThemeAdapter.replaceAll(mData);
                            lastLoadProductSize = 0;
                            break;
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Lowering the marker lets the next scroll to the end request the page again.
                lastLoadProductSize = 0;
            }
        });
        completeRefresh();
    }

    /**
     * Adapter length when the last page was requested; a new page is asked for only after the list
     * grows past it.
     */
    private int lastLoadProductSize = 0;

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        //获取最后一行的索引例如18
        int position = absListView.getLastVisiblePosition();
        // Runs on every scroll state change, idle included, and acts only when the last row is
        // visible and no refresh indicator shows.
        if (position == absListView.getCount() - 1 &&
                !pullToRefreshLayout.isRefreshing() && userMyThemeAdapter != null) {
            if (userMyThemeAdapter.getCount() == 0) {
                return;
            }
            //检测到还有更多数据，并且没有正在加载更多的任务正在执行，我们开始执加载更多的任务
            if (userMyThemeAdapter.getCount() > lastLoadProductSize) {
                // The marker is set before the request so that later scroll events do not repeat
                // it. For example, 10 rows ask with the id of the 10th row; a page of 10 raises
                // the count to 20 and allows the next request, while an empty page leaves 10 and
                // stops paging.
                lastLoadProductSize = userMyThemeAdapter.getCount();
                getMyTheme(this.currentUserToken, userMyThemeAdapter.getItem(userMyThemeAdapter.getCount() - 1).getId(), TYPE_NORMAL);
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {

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

    private void setUpActionbar() {
        // The right button carries the create label, and the title is set separately.
        IlikeMaterialActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this, "创建话题", true);
        ilikeActionbar.setTitle("我创建的话题");
        ilikeActionbar.setRightButtonTextColor(getResources().getColor(R.color.ilike_red));
        ilikeActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        // Creating a theme needs a login; a logged-in tap also records an
                        // analytics event before opening the creation screen.
                        if (!LoginUtil.ifLogin(getApplicationContext())) {
                            showLoginDialog();
                        } else {
                            MobclickAgent.onEventValue(UserMyTheme.this, getString(R.string.point_create_theme), UmengUtils.getUmengMap(), 1);
                            Intent intent = new Intent();
                            intent.setClass(UserMyTheme.this, CreateThemeOne_.class);
                            startActivity(intent);
                        }
                    }
                }, 200);
            }
        });
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener) {
        // Every child of the layout can start the pull, and the listener is attached only when one
        // is given.
        ActionBarPullToRefresh.SetupWizard setupWizard = ActionBarPullToRefresh.from(this)
                .allChildrenArePullable();
        if (onRefreshListener != null) {
            setupWizard.listener(onRefreshListener);
        }
        setupWizard.setup(mPullToRefreshLayout);

    }

    /**
     * Runs on the UI thread after a one-second delay; the null check covers a layout that was not
     * bound.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        if(pullToRefreshLayout != null) {
            pullToRefreshLayout.setRefreshComplete();
        }
    }
    @UiThread
    void startRefreshing() {
        // Does nothing if a refresh already shows, so a pull followed by the request's own call
        // does not restart it.
        if(pullToRefreshLayout != null && !pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(true);
        }
    }

}
