/*
 * Lists the current user's collected articles with pull-to-refresh, paging on scroll, a cached
 * first page and live updates when collections change elsewhere. After view injection, init
 * registers with CollectionsUpdateObservable (unregistered in onDestroy); initViews then fills the
 * adapter from the backup and requests the first page. getArticles calls the server through
 * Retrofit and either replaces the list, saving up to 20 items as the new backup, or appends a
 * page. The offline branch and both network callbacks end in completeRefresh. The pull-to-refresh
 * layout holds one child at a time (the list, the disconnect view or the no-content tip), and its
 * tag records which one is shown.
 */
package com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.ReadDetailActivity;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.ReadDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.RecommentNormalCatogeryActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.UserCollections;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.dataBackup.BackUpDataUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.collectionsUpdateObserver.CollectionsObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.collectionsUpdateObserver.CollectionsUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.UserCollectionRead;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.post_simple_ptr_list)
public class UserArticlesFragment extends FragmentPagerFragment implements AbsListView.OnScrollListener, CollectionsObserver {
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;
    private final static int RetryTimes = 1;
    private int retry = 0;
    /**
     * Adapter size when the last page request was sent. onScroll only asks for another page while
     * the adapter has grown past it, which blocks repeat requests during a load and stops paging
     * after an empty page. It is reset to 0 on refresh and on reconnect.
     */
    private int lastLoadDataSize = 0;

    private SharedPreferencesUtil appConfig;

    @ViewById(android.R.id.list)
    ListView listView;

    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @ViewById(R.id.tv_no_items)
    TextView tv_no_items;

    private QuickAdapter<UserCollections> articlesAdapter;
    private View lostConnectWarning;
    private TextView noContentTip;

    @AfterViews
    void init() {
        CollectionsUpdateObservable.getInstance().addObserver(this);
        initData();
        initViews();

    }

    @Override
    public void initData() {
        super.initData();
        appConfig = SharedPreferencesUtil.openAppFile(getActivity());
    }


    //下拉刷新
    @Override
    public void refreshData() {
        // Restarts from the top: total and last id 0 ask for the first page, and the result
        // replaces the list. checkItems runs now on the current items and again in completeRefresh
        // when the reply arrives.
        getArticles(0, 0, LOAD_TYPE_REFRESH);
        checkItems();
    }

    @Override
    public void networkReconnect() {
        // Reloads only when the disconnect view is what the layout shows; the tag is compared by
        // reference.
        if (mPullToRefreshLayout.getTag() != null && mPullToRefreshLayout.getTag() == lostConnectWarning) {
            refreshData();
            showProductList();
        }
        // If paging stopped because the last request added nothing, the marker is reset so that
        // scrolling to the bottom can fetch again.
        if (lastLoadDataSize == articlesAdapter.getCount()) {
            lastLoadDataSize = 0;
        }
    }

    @Override
    public void networkDisconnect() {
        // The warning replaces the list only when there is nothing to show; with items loaded, the
        // list stays.
        if (articlesAdapter.getCount() == 0) {
            showDisconnectWarn();
        }
    }

    /**
     * AndroidAnnotations posts this to the UI thread. The layout keeps a single child, and the tag
     * is how networkReconnect knows this view is showing.
     */
    @UiThread
    public void showDisconnectWarn() {
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(lostConnectWarning, params);
        mPullToRefreshLayout.setTag(lostConnectWarning);
    }

    @UiThread
    public void showNoContentTips() {
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(noContentTip, params);
        mPullToRefreshLayout.setTag(noContentTip);
    }

    /**
     * Puts listView back as the layout's single child after a warning or tip replaced it.
     */
    @UiThread
    public void showProductList() {
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(listView, params);
        mPullToRefreshLayout.setTag(listView);
    }

    @Override
    public void initViews() {
        // Any exception in setup is printed and not rethrown, so the remaining steps of the block
        // are skipped.
        try {
            // allChildrenArePullable lets whichever view is swapped into the layout later still
            // start a pull.
            ActionBarPullToRefresh.from(getActivity())
                    .allChildrenArePullable()
                    .setup(mPullToRefreshLayout);
            lostConnectWarning = LayoutInflater.from(getActivity()).inflate(R.layout.disconnect_content, null);
            noContentTip = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.no_content_view, null);
            noContentTip.setText(getString(R.string.user_moment_no_moments));

            // Starts from the cached list so items show before the first network reply; the cache
            // gives an empty list on first run or when it cannot be parsed.
            articlesAdapter = new QuickAdapter<UserCollections>(getActivity(), R.layout.list_item_skinuser_myzan,getBackUpData()) {
                @Override
                protected void convert(BaseAdapterHelper helper, final UserCollections item) {
                    ((SimpleDraweeView) helper.getView().findViewById(R.id.skin_recomment_iv)).setAspectRatio(1.6f);
                    helper.setImageUrl(R.id.skin_recomment_iv, item.getCoverImage())
                            .setText(R.id.skin_recomment_content, item.getContent())
                            .setText(R.id.skin_recomment_from, item.getReadCategory())
                            .setText(R.id.skin_recomment_readcount, item.getReadCount() + "人阅读");
                    // Tapping the category label opens that category's list instead of the
                    // article.
                    helper.getView().findViewById(R.id.skin_recomment_from).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToRecommentNormalCatogery(item);
                        }
                    });

                    View.OnClickListener goToArticleDetail = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The detail page opens after a 200ms delay through the host and
                            // receives the cover, the id and the whole item as JSON under the key
                            // data.
                            fragmentPagerActivity.delayClick(new IlikeActivity.ClickButton() {
                                @Override
                                public void clickButton() {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), ReadDetailActivity_.class);
                                    Bundle extras = new Bundle();
                                    extras.putString(ReadDetailActivity.COVER, item.getCoverImage());
                                    extras.putInt(IlikeActivity.ID, item.getId());
                                    Gson gson = new Gson();
                                    String data = gson.toJson(item, UserCollections.class);
                                    extras.putString("data", data);
                                    intent.putExtras(extras);
                                    startActivity(intent);
                                }
                            }, 200);
                        }
                    };
                    helper.setOnClickListener(R.id.item_body, goToArticleDetail);
                }
            };
            listView.setAdapter(articlesAdapter);
            listView.setOnScrollListener(this);
            getArticles(0, 0, LOAD_TYPE_REFRESH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after each load and each collection change, so the empty-list text tracks the adapter's
     * item count.
     */
    private void checkItems() {
        if (articlesAdapter.getCount() == 0) {
            tv_no_items.setText(R.string.no_article);
            tv_no_items.setVisibility(View.VISIBLE);
        } else {
            tv_no_items.setVisibility(View.GONE);
        }
    }

    private int getArticalsLastId() {
        // Paging cursor: the id of the last loaded item, or 0 when the list is empty, matching the
        // first-page request.
        return articlesAdapter.getCount() == 0 ? 0 : articlesAdapter.getItem(articlesAdapter.getCount() - 1).getId();
    }

    public void goToRecommentNormalCatogery(UserCollections item) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), RecommentNormalCatogeryActivity_.class);
        intent.putExtra("INTYPE", "intype_me");
        intent.putExtra("readCategoryID", item.getReadCategoryID());
        intent.putExtra("readCategory", item.getReadCategory());
        startActivity(intent);
    }

    @Background(delay = 100)
    void resetClickTimes() {
        clickedTimes = 0;
    }

    private int clickedTimes = 0;

    private int nums = 0;

    /**
     * Loads the current user's collected articles.
     *
     * @param total         the current item count in list
     * @param lastArticalId the id of last item
     * @param operationType LOAD_TYPE_NORMAL appends the loaded data,
     *                      LOAD_TYPE_REFRESH replaces the list with it
     */
    private void getArticles(int total, int lastArticalId, final int operationType) {
        // Shows the spinner unless a pull has already started it; each branch below closes it
        // through completeRefresh.
        startRefreshing();

        if (!ConnectionUtil.isNetworkConnecting(getActivity())) {
            // Offline: no request is sent, and lastLoadDataSize keeps its value, so paging waits
            // until networkReconnect or a refresh resets it.
            fragmentPagerActivity.showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {
            final Gson gson = new Gson();
            UserCollectionRead userCollectionRead = RetrofitInstance.getRestAdapter().create(UserCollectionRead.class);
            // Retrofit delivers these callbacks on the main thread, so the adapter is updated
            // directly inside them.
            userCollectionRead.userCollectionRead(fragmentPagerActivity.currentUserToken, total, lastArticalId, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    // Error code 0 means success; any other code shows the server message and
                    // leaves the list unchanged.
                    if (networkResponse.getError_code() == 0) {
                        // The items are read from the list array inside the response's data
                        // object.
                        List<UserCollections> data = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<UserCollections>>() {
                        }.getType());
                        switch (operationType) {
                            //loading data
                            case LOAD_TYPE_NORMAL:
                                articlesAdapter.addAll(data);
                                break;
                            //pull to refresh
                            case LOAD_TYPE_REFRESH:
                                articlesAdapter.replaceAll(data);
                                // A refresh starts paging over, so the marker goes back to 0.
                                lastLoadDataSize=0;
                                // Only a refresh rewrites the backup, so the cache holds the head
                                // of the list rather than appended pages.
                                saveBackUpData(data);
                                break;
                            default:
                                break;
                        }
                    } else {
                        fragmentPagerActivity.showToast(networkResponse.getMessage());
                    }
                    completeRefresh();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // A failure leaves the list as it was and only ends the spinner.
                    completeRefresh();
                }
            });
        }
    }

    @Background(delay = 1000)
    public void progressDelay() {
        completeRefresh();
    }

    @UiThread
    public void completeRefresh() {
        mPullToRefreshLayout.setRefreshComplete();
        checkItems();
    }

    @UiThread
    void startRefreshing() {
        // Skips the call when a pull gesture has already put the layout into the refreshing state.
        if (!mPullToRefreshLayout.isRefreshing()) {
            mPullToRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 10 items shown, the last row visible and the marker at 0, the marker
        // becomes 10 and a page is requested with total 10 and the id of item 10. Later scroll
        // events see 10 > 10 as false and wait. If the page adds 10 items, 20 > 10 allows the next
        // request; if it adds none, paging stops.
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1 && articlesAdapter.getCount() != 0 && articlesAdapter.getCount() > lastLoadDataSize) {
            lastLoadDataSize = articlesAdapter.getCount();
            getArticles(articlesAdapter.getCount(), getArticalsLastId(), LOAD_TYPE_NORMAL);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CollectionsUpdateObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void updateData(int type, int action, UserCollections userCollections) {
        // Only type 2 changes apply to this list: action 1 adds the item at the top, and any other
        // action removes it.
        if (type == 2) {
            if (action == 1) {
                articlesAdapter.getData().add(0, userCollections);
            } else {
                // Matches by id and removes after the loop, because removing while iterating the
                // same list would throw ConcurrentModificationException; every item with that id
                // is removed.
                final List<UserCollections> alterList = new ArrayList<UserCollections>();
                for (UserCollections original_item : articlesAdapter.getData()) {
                    if (original_item.getId() == userCollections.getId()) {
                        alterList.add(original_item);
                    }
                }
                articlesAdapter.getData().removeAll(alterList);
            }
            // The backing list was changed directly, so the adapter has to be told to redraw.
            articlesAdapter.notifyDataSetChanged();
            checkItems();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserArticlesFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserArticlesFragment");
    }
    private List getBackUpData() {
        // Stays an empty list when nothing was saved or the saved JSON cannot be parsed, so the
        // adapter starts empty in those cases.
        List<UserCollections> backUpData=new ArrayList<>();
        String backUp = BackUpDataUtil.getBackUpData(getActivity());
        if (backUp != null) {
            try {
                final Gson gson = new Gson();
                backUpData = gson.fromJson(backUp, new TypeToken<List<UserCollections>>() {
                }.getType());
            } catch (JsonSyntaxException | IllegalStateException e) {
            }
        }
        return backUpData;
    }

    private void saveBackUpData(List data) {
        final Gson gson = new Gson();
        // Keeps at most the first 20 items: 35 loaded items save subList(0, 20), and 7 items save
        // all 7.
        String backUpData = gson.toJson(data.subList(0,data.size()<20?data.size():20), new TypeToken<List<UserCollections>>() {
        }.getType());
        BackUpDataUtil.saveBackUpData(getActivity(), backUpData);
    }
}
