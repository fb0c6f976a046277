/*
 * Shows every community category in a pull-to-refresh list and opens the matching screen when a
 * row is tapped. The list first shows categories saved locally from an earlier refresh, then loads
 * the first page from the network. Pulling down, or returning to the activity, reloads from offset
 * 0 and replaces the rows. Scrolling to the end fetches the next page at an offset equal to the
 * current row count and appends it. Each refresh saves up to 20 categories for the next launch.
 */
package com.cyrerex.MeiFu.frame.activitys.communityactivitys;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.OnePunchCardListActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityCategory;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.dataBackup.BackUpDataUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.CommunityInterfaces;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_all_community_category)
public class AllCommunityCategoryActivity extends IlikeActivity implements AbsListView.OnScrollListener {

    @ViewById
    ListView list_all_community_category;

    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;

    private QuickAdapter<CommunityCategory> communityCategoryQuickAdapter;
    private CommunityInterfaces communityInterfaces;
    /**
     * Load types tell the shared response handler whether to append a page or replace the whole
     * list.
     */
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;
    private List<CommunityCategory> communityCategories;
    /**
     * Offset of the last page request made by scrolling; a refresh resets it to 0, and it stops
     * repeat requests for the same offset.
     */
    private int categoryTotal;

    @AfterViews
    void init() {
        // initData must run before initViews, because initViews starts a request through the
        // network interface that initData creates.
        initData();
        initViews();
        setUpActionBar();
        MobclickAgent.onEventValue(this, getString(R.string.point_community_category), UmengUtils.getUmengMap(), 1);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads from the first page whenever the user comes back, so changes made on other
        // screens show up.
        getCommunityCategory(0, LOAD_TYPE_REFRESH);
    }

    @Override
    public void initData() {
        super.initData();
        communityInterfaces = RetrofitInstance.getRestAdapter().create(CommunityInterfaces.class);
    }

    @Override
    public void initViews() {
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                getCommunityCategory(0, LOAD_TYPE_REFRESH);
            }
        });
        // The adapter starts with the locally saved categories, or an empty list, so rows appear
        // before the network replies.
        communityCategoryQuickAdapter = new QuickAdapter<CommunityCategory>(this, R.layout.list_item_community_category_total, getBackUpData()) {
            @Override
            protected void convert(BaseAdapterHelper helper, final CommunityCategory item) {
                LinearLayout textView = (LinearLayout) helper.getView().findViewById(R.id.community_category_line);
                helper.setText(R.id.tv_community_category_title, item.getCategoryName())
                        .setText(R.id.tv_community_category_total, item.getTotalCount() + "条内容");
                SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView().findViewById(R.id.iv_community_category);
                draweeView.setImageURI(Uri.parse(item.getImage()));
                // Rows are recycled, so visibility is set in both branches; only the last row
                // hides its community_category_line view.
                if (helper.getPosition() == communityCategoryQuickAdapter.getCount() - 1) {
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
                                Intent intent = new Intent();
                                // The category type is matched without regard to case; a type
                                // other than thread, signin or vote returns before startActivity,
                                // so the tap does nothing.
                                if ("thread".equalsIgnoreCase(item.getCategoryType())) {
                                    intent.setClass(AllCommunityCategoryActivity.this, CommunityCategoryPostActivity_.class);
                                } else if ("signin".equalsIgnoreCase(item.getCategoryType())) {
                                    intent.setClass(AllCommunityCategoryActivity.this, OnePunchCardListActivity_.class);
                                } else if ("vote".equalsIgnoreCase(item.getCategoryType())) {
                                    intent.setClass(AllCommunityCategoryActivity.this, VoteListActivity_.class);
                                } else {
                                    return;
                                }
                                intent.putExtra("cmcid", item.getId());
                                intent.putExtra("categoryName", item.getCategoryName());
                                intent.putExtra("categoryType", item.getCategoryType());
                                intent.putExtra("categoryImage", item.getImage());
                                startActivity(intent);
                            }
                        },200);

                    }
                });
            }
        };

        // The request starts before the adapter is attached; its callback works on the adapter
        // object itself, so the order does not matter.
        getCommunityCategory(0, LOAD_TYPE_REFRESH);

        list_all_community_category.setAdapter(communityCategoryQuickAdapter);
        list_all_community_category.setOnScrollListener(this);
    }

    private void setUpActionBar() {
        IlikeMaterialActionbar m = new IlikeMaterialActionbar(getActionBar(), this);
        m.setTitle(getString(R.string.all_community_category_title));
        setUpActionBarView(m.getContentView());
    }

    @Override
    public void networkReconnect() throws NullPointerException {
    }

    @Override
    public void networkDisconnect() throws NullPointerException {
    }

    @Override
    public void notifyContent() {
        // The adapter is null until initViews runs, so a notification before then is ignored.
        if (communityCategoryQuickAdapter != null) {
            communityCategoryQuickAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Runs on the UI thread one second after it is called, so the indicator stays visible briefly
     * even when a response is fast.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setRefreshComplete();
        }
    }

    @UiThread
    void startRefreshing() {
        // Skips the call if a pull gesture has already started the indicator.
        if (pullToRefreshLayout != null && !pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Fires only at the last row, when no load is in progress, and when the row count has
        // grown past the last offset requested. Example: a refresh brings 10 rows and leaves
        // categoryTotal at 0, so the first scroll requests offset 10. If 5 rows arrive, 15 > 10
        // leads to a request at offset 15. If none arrive, 10 is not greater than 10, so no more
        // requests are made.
        if (view.getLastVisiblePosition() == view.getCount() - 1 && !pullToRefreshLayout.isRefreshing() && communityCategoryQuickAdapter.getCount() != 0
                && communityCategoryQuickAdapter.getCount() > categoryTotal) {
            categoryTotal = communityCategoryQuickAdapter.getCount();
            getCommunityCategory(categoryTotal, LOAD_TYPE_NORMAL);
        }
    }

    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener) {

        // Every child of the layout can start the pull, not just the list.
        ActionBarPullToRefresh.SetupWizard setupWizard = ActionBarPullToRefresh.from(this).allChildrenArePullable();
        if (onRefreshListener != null) {
            setupWizard.listener(onRefreshListener);
        }
        setupWizard.setup(mPullToRefreshLayout);

    }


    private void getCommunityCategory(final int total, final int type) {
        // The indicator is shown at the start, and both callback paths clear it. While it is
        // visible, onScroll will not start another page.
        startRefreshing();
        // The offset is passed as total, with the scope "all" and a null third argument.
        communityInterfaces.getCommunityCategory(currentUserToken, "all", null, total, new retrofit.Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // Rows are updated only when the error code is 0. On any other code the list stays
                // as it is, but the indicator is still cleared below.
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    communityCategories = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<CommunityCategory>>() {
                    }.getType());

                    switch (type) {
                        case LOAD_TYPE_NORMAL:
                            communityCategoryQuickAdapter.addAll(communityCategories);
                            break;
                        // A refresh replaces the rows, resets the scroll offset to the requested
                        // total (0 in every call), and saves this first page as the offline copy.
                        case LOAD_TYPE_REFRESH:
                            communityCategoryQuickAdapter.replaceAll(communityCategories);
                            categoryTotal = total;
                            saveBackUpData(communityCategories);
                            break;
                    }


                }
                completeRefresh();
            }

            @Override
            public void failure(RetrofitError error) {
                completeRefresh();
            }
        });
    }


    /**
     * Returns an empty list when nothing is saved or the saved text fails to parse, so the adapter
     * always gets a starting list.
     */
    private List getBackUpData() {
        List items = new ArrayList<>();
        String data = BackUpDataUtil.getBackUpData(this);
        if (data != null) {
            try {
                Gson g = new Gson();
                items = g.fromJson(data, new TypeToken<List<CommunityCategory>>() {
                }.getType());
            } catch (JsonSyntaxException | IllegalStateException e) {
            }
        }
        return items;

    }

    private void saveBackUpData(List data) {
        Gson gson = new Gson();
        String d;
        //最多保存前20条
        if (data.size() < 20) {
            d = gson.toJson(data.subList(0, data.size()), new TypeToken<List<CommunityCategory>>() {
            }.getType());
        } else {
            d = gson.toJson(data.subList(0, 20), new TypeToken<List<CommunityCategory>>() {
            }.getType());
        }
        BackUpDataUtil.saveBackUpData(this, d);
    }

}
