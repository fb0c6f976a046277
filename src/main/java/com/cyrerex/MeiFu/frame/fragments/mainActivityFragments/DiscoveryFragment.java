/*
 * Shows a paged list of articles from the server, with pull-to-refresh and a next-page load at the
 * last row. After the views are bound, init lets the base class fill mainPageActivity, then
 * initViews builds the adapter and requests the first page. Every fetch goes through getArticles,
 * which appends or replaces rows by load type. lastLoadArticleSize, shared with onScroll and
 * networkReconnect, keeps the same page from being requested twice.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.ReadDetailActivity;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.ReadDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.UserCollections;
import com.cyrerex.MeiFu.frame.utils.ImageSizeUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partRead.GetNewRead;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.DateTransferUtil;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.discovery_fragment)
public class DiscoveryFragment extends MainPageFragment implements AbsListView.OnScrollListener {

    @ViewById(R.id.JazzlistView)
    ListView listView;

    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;

    /**
     * Created in initViews; networkReconnect, onScroll and getArticalsLastId read it, so they rely
     * on initViews having run.
     */
    private QuickAdapter<UserCollections> articlesAdapter;
    /**
     * NORMAL appends the fetched page to the list, REFRESH replaces the whole list with it.
     */
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;
    /**
     * Adapter size at which onScroll last started a next-page fetch. Example: with 10 rows,
     * reaching the end sets it to 10 and fetches, and later scroll events at 10 rows do nothing
     * until the page arrives and the list grows.
     */
    private int lastLoadArticleSize = 0;

    @AfterViews
    void init() {
        // initData must come first: initViews and getArticles use mainPageActivity, which initData
        // sets.
        initData();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void refreshData() {
        // Starts over with offset 0 and last id 0, so the result replaces the list.
        getArticles(0, 0, LOAD_TYPE_REFRESH);
    }

    @Override
    public void networkReconnect() {
        if (articlesAdapter.getCount() == 0) {
            refreshData();
        }
        // Equal sizes mean the last scroll-triggered fetch added nothing, for example because it
        // failed while offline. With 10 rows and the field at 10, it drops to 0, so the next
        // scroll to the end sees 10 > 0 and retries.
        if (lastLoadArticleSize == articlesAdapter.getCount())
            lastLoadArticleSize = 0;
    }

    @Override
    public void networkDisconnect() {

    }

    @Override
    public void notifyData() throws NullPointerException {

    }

    public void setUpActionBar(Context context) {
        new IlikeMaterialActionbar(getActivity().getActionBar(), getActivity(), false).setTitle("发现");
    }

    @Override
    public View getActionBarView(Activity activity) {
        return null;
    }

    @Override
    public void initViews() {
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                getArticles(0, 0, LOAD_TYPE_REFRESH);
            }
        });
        articlesAdapter = new QuickAdapter<UserCollections>(getActivity(), R.layout.article_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, final UserCollections item) {
                // The cover height comes from ImageSizeUtil for the activity, not from the loaded
                // image.
                ImageView mImageView = (ImageView) helper.getView().findViewById(R.id.item_header);
                ViewGroup.LayoutParams params = mImageView.getLayoutParams();
                params.height = (int) ImageSizeUtil.getArticalCoverHeight
                        (getActivity());
                mImageView.setLayoutParams(params);

                View.OnClickListener articlesListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainPageActivity.delayClick(new IlikeActivity.ClickButton() {
                            @Override
                            public void clickButton() {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), ReadDetailActivity_.class);
                                Bundle bundle = new Bundle();
                                // The detail screen gets the cover URL, the article id, and the
                                // whole item as JSON under the key "data".
                                bundle.putString(ReadDetailActivity.COVER,
                                        item.getCoverImage());
                                bundle.putInt(IlikeActivity.ID, item.getId());
                                Gson gson = new Gson();
                                String data = gson.toJson(item, UserCollections.class);
                                bundle.putString("data", data);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }, 200);
                    }
                };
                // Binds cover, title, creation time via DateTransferUtil, and the liked count
                // followed by 人喜欢 (people like); a tap on the item body opens the detail screen.
                helper.setImageUrl(R.id.item_header, item.getCoverImage())
                        .setText(R.id.item_title, item.getTitle())
                        .setText(R.id.create_time, DateTransferUtil.transToEnglish(item.getCreateTime()))
                        .setText(R.id.author, item.getLikedCount() + "人喜欢")
                        .setOnClickListener(R.id.item_body, articlesListener);
            }
        };
        listView.setAdapter(articlesAdapter);
        // Set once the adapter exists: setting it calls onScroll at once, which reads the adapter.
        listView.setOnScrollListener(this);
        // On the first call the count is 0 and getArticalsLastId gives 0, so NORMAL fills the
        // empty list.
        getArticles(articlesAdapter.getCount(), getArticalsLastId(), LOAD_TYPE_NORMAL);
    }

    /**
     * total is the number of rows already held and lastId the id of the last one; both go to the
     * server as the paging position.
     */
    private void getArticles(final int total, int lastId, final int operationType) {
        startRefreshing();
        // Offline: warn, clear the indicator and send nothing; the list and lastLoadArticleSize
        // stay as they are.
        if (!ConnectionUtil.isNetworkConnecting(getActivity())) {
            mainPageActivity.showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
            return;
        }
        final Gson gson = new Gson();
        GetNewRead newRead = RetrofitInstance.getRestAdapter().create(GetNewRead.class);
        newRead.getNewRead(total, lastId, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // error_code 0 is success; the rows sit under "list" in the data object, and the
                // TypeToken keeps the element type that a plain class literal would lose.
                if (networkResponse.getError_code() == 0) {
                    List<UserCollections> userCollectionsList = null;
                    userCollectionsList = (List<UserCollections>)gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"),
                            new TypeToken<List<UserCollections>>() {
                            }.getType());
                    switch (operationType) {
                        case LOAD_TYPE_NORMAL:
                            // lastLoadArticleSize keeps the value onScroll gave it, so the next
                            // end-of-list scroll fetches only after this page has grown the list.
                            articlesAdapter.addAll(userCollectionsList);
                            break;
                        case LOAD_TYPE_REFRESH:
                            articlesAdapter.replaceAll(userCollectionsList);
                            // A fresh list restarts paging, so the scroll guard is cleared.
                            lastLoadArticleSize = 0;
                            break;
                        default:
                            break;
                    }
                } else {
                    // Non-zero code: show the server's message and leave the list unchanged.
                    mainPageActivity.showToast(networkResponse.getMessage());
                }
                completeRefresh();
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request only clears the indicator; lastLoadArticleSize still equals the
                // row count, so paging stays blocked until networkReconnect or a successful
                // refresh resets it.
                completeRefresh();
            }
        });
    }

    private int getArticalsLastId() {
        // Id of the last row, or 0 for an empty list; rows with ids 12, 9, 5 give 5.
        return articlesAdapter.getCount() == 0 ? 0 : articlesAdapter.getItem(articlesAdapter.getCount() - 1).getId();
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

    /**
     * Runs on the UI thread 1000 ms later, while startRefreshing is posted without delay, so on
     * the offline path the indicator still goes on before it goes off.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        if (null != pullToRefreshLayout)
            pullToRefreshLayout.setRefreshComplete();
    }

    @UiThread
    void startRefreshing() {
        // Switches the indicator on only when it is not already on, as during a pull gesture.
        if (pullToRefreshLayout != null && !pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // Acts only when the last row is visible and no refresh is running, so a page fetch is not
        // stacked on a reload.
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1 && !pullToRefreshLayout.isRefreshing()) {
            // An empty list is filled by the first load, not by paging.
            if (articlesAdapter.getCount() == 0)
                return;
            if (articlesAdapter.getCount() > lastLoadArticleSize) {
                lastLoadArticleSize = articlesAdapter.getCount();
                getArticles(articlesAdapter.getCount(), getArticalsLastId(), LOAD_TYPE_NORMAL);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page start and end to Umeng under the name DiscoveryFragment.
        MobclickAgent.onPageStart("DiscoveryFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DiscoveryFragment");
        MobclickAgent.onPause(getActivity());
    }
}
