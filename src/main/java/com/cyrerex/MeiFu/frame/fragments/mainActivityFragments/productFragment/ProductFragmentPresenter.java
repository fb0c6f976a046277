/*
 * Drives a product screen: a two-tab product list (newest and most collected), a category grid and
 * a flash-sale banner, with product pages loaded from a remote list API. initData must run first;
 * it takes the fragment from mvpView, shows any cached page, builds one adapter per sort order and
 * starts a refresh. getData picks the API overload by login state and category, and its callback
 * either appends to or replaces the adapter that was current when the request was sent. onScroll
 * drives paging and the floating tab bar, while lastLoadProductSize keeps one list size from
 * asking for the same page twice. Only refreshes of the time-sorted list are written to the backup
 * that startup reads.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.productFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.TabHost;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyrilin.commonUtils.utils.ACache;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.OneYuanSeckillActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductLibraryListActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductSearchActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.broadcastreceiver.LocalMessageReceiver;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partProduct.ProductPageData;
import com.cyrerex.MeiFu.frame.entity.partUser.UserCollections;
import com.cyrerex.MeiFu.frame.mvp.presenter.BaseLikePresenter;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.ProductTagInitor;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.dataBackup.BackUpDataUtil;
import com.cyrerex.MeiFu.frame.utils.dataBackup.UniversalCacheKeys;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetProductList;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.timecountview.CountdownView;
import com.umeng.analytics.MobclickAgent;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EBean
public class ProductFragmentPresenter extends BaseLikePresenter implements AbsListView.OnScrollListener, LocalMessageReceiver {
    private ProductFragment productFragment;
    private List<String> tabTitle;
    /**
     * Each tab keeps its own adapter, so switching tabs shows items already loaded without
     * fetching again; getCurrentAdapter picks one by listDataSortType.
     */
    private QuickAdapter<UserCollections> productAdapterByLike, productAdapterByTime;
    /**
     * True while a banner countdown is running, so a later banner update restarts the timer
     * without adding a second end listener.
     */
    private boolean isCountTime;
    private final int LOAD_TYPE_NORMAL = 0, LOAD_TYPE_REFRESH = 1;
    private String listDataSortType;
    /**
     * lastLoadProductSize is the list size at the last paging request; onScroll asks for more only
     * when the list has grown past it, so a page that adds nothing does not trigger repeated
     * requests. objectId comes from the latest page and is handed to the flash-sale screen.
     */
    private int lastLoadProductSize = 0, objectId;
    /**
     * These are the sortType values sent to the API and compared in getCurrentAdapter.
     */
    private final String SortByLike = "collectionNum", SortByTime = "publishTime";

    /**
     * Indexed by category grid position, so it needs at least one icon per entry of the
     * product_category array.
     */
    private int[] icons = {R.drawable.ic_product_01, R.drawable.ic_product_02, R.drawable.ic_product_03,
            R.drawable.ic_product_04, R.drawable.ic_product_05, R.drawable.ic_product_06,
            R.drawable.ic_product_07, R.drawable.ic_product_08};
    /**
     * Category ids sent to the library list screen by grid position; position 7 sends 0.
     */
    private int[] ids = {3003, 3016, 3004, 3001, 3002, 3005, 3006, 0};

    @Override
    public void initData() {
        super.initData();
        productFragment = (ProductFragment) mvpView;
        tabTitle = Arrays.asList(productFragment.getActivity().getResources().getStringArray(R.array.product_tab_title));

        // Null when nothing is cached or the cached JSON cannot be parsed, and then the trail
        // banner is hidden.
        ProductPageData backupData = (ProductPageData) getBackUpData();
        setBanner(backupData);
        // The first tab is the time-sorted one, so getCurrentAdapter returns productAdapterByTime
        // until a tab change.
        listDataSortType = SortByTime;
        productAdapterByTime = productListAdapter();
        productAdapterByLike = productListAdapter();
        // Shows the cached page at once; the refresh at the end of this method replaces it if the
        // request succeeds.
        if (backupData != null)
            getCurrentAdapter().addAll(((ProductPageData) getBackUpData()).getList());

        QuickAdapter categoryAdapter = new QuickAdapter<String>(productFragment.getActivity(), R.layout.product_category_item,
                Arrays.asList(productFragment.getActivity().getResources().getStringArray(R.array.product_category))) {

            @Override
            protected void convert(BaseAdapterHelper helper, String text) {
                productFragment.setCategoryItem(helper, text, icons[helper.getPosition()]);
            }
        };

        // A title adds tabs only while the fragment reports fewer than two. Each title that passes
        // adds one tab built by getIndicatorView and one built by getIndicatorView1, with last
        // arguments 0 and 1.
        for (String tabName : tabTitle) {
            if (productFragment.getCurrentTabCount() < 2) {
                productFragment.addTab(productFragment.getIndicatorView(tabName, tabTitle.indexOf(tabName)),
                        productFragment.getIndicatorView(tabName, tabTitle.indexOf(tabName)), tabName, 0);
                productFragment.addTab(productFragment.getIndicatorView1(tabName, tabTitle.indexOf(tabName)),
                        productFragment.getIndicatorView1(tabName, tabTitle.indexOf(tabName)), tabName, 1);
            }
        }

        productFragment.setCurrentTab(0);
        productFragment.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                changeTab(s);
            }
        });
        productFragment.setCategoryGridAdapter(categoryAdapter);
        productFragment.setProductAdapter(getCurrentAdapter());
        productFragment.setOnScrollListener(this);
        // Runs even when cached items were shown, so a successful reply replaces them.
        refreshProducts();
    }

    private void umengPoint(int id) {
        MobclickAgent.onEventValue(productFragment.getActivity(), productFragment.getActivity().getString(id), UmengUtils.getUmengMap(), 1);
    }

    /**
     * Paging request: lastId is the id of the last shown item and total the number shown, sent as
     * the cursor and offset.
     */
    public void getProducts(int lastId, int total) {
        getData(0, lastId, total, listDataSortType, LOAD_TYPE_NORMAL);
    }

    /**
     * Zero cursor and offset ask for the first page, and the reply replaces the current list.
     */
    public void refreshProducts() {
        getData(0, 0, 0, listDataSortType, LOAD_TYPE_REFRESH);
    }

    /**
     * Callers in this class always pass productTypeId 0, so the overloads without a category are
     * the ones used here.
     */
    private void getData(int productTypeId, int lastProductId, int productOffset, final String sortType, final int type) {
        productFragment.startRefreshing();
        // When offline it shows a warning and stops the spinner without sending a request.
        if (!ConnectionUtil.isNetworkConnecting(productFragment.getActivity())) {
            productFragment.showToast(productFragment.getActivity().getString(R.string.lost_connect_warning));
            productFragment.stopRefreshing();
            return;
        }
        final Gson gson = new Gson();
        // Taken before the request, so the reply lands in the list of the tab that asked even if
        // the user switches tabs while waiting.
        final QuickAdapter<UserCollections> targetAdapter = getCurrentAdapter();
        GetProductList api = RetrofitInstance.getRestAdapter().create(GetProductList.class);
        Callback<NetworkResponse> callback = new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    ProductPageData pageData = gson.fromJson(networkResponse.getData(), ProductPageData.class);
                    // Every successful reply, paging ones included, updates objectId and the
                    // banner.
                    objectId = pageData.getObjectId();
                    setBanner(pageData);
                    List<UserCollections> lists = pageData.getList();
                    switch (type) {
                        case LOAD_TYPE_NORMAL:
                            // A null list appends nothing.
                            if (lists != null)
                                targetAdapter.addAll(lists);
                            else
                                break;
                            break;
                        case LOAD_TYPE_REFRESH:
                            // A null list on refresh keeps the old items and also skips the backup
                            // and the counter reset.
                            if (lists != null)
                                targetAdapter.replaceAll(lists);
                            else
                                break;
                            // Only the first page of the time-sorted list is cached, since that is
                            // the list initData restores.
                            if (sortType.equals(SortByTime)) {
                                saveBackUpData(pageData);
                            }
                            // Clears the paging guard so scrolling to the end of the new list can
                            // load the next page.
                            lastLoadProductSize = 0;
                            break;
                    }
                } else {
                    // A non-zero error code shows the server message; the spinner is stopped below
                    // in both cases.
                    productFragment.showToast(networkResponse.getMessage());
                }
                productFragment.stopRefreshing();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure lastLoadProductSize stays raised, so scrolling does not resend the
                // same page until onNetworkReconnect or a refresh resets it.
                productFragment.stopRefreshing();
            }
        };
        // Logged-in users send currentUserToken from the base presenter as well.
        if (LoginUtil.ifLogin(productFragment.getActivity())) {
            if (productTypeId == 0) {
                api.getProductList(lastProductId, productOffset, currentUserToken, sortType, callback);
            } else {
                api.getProductList(productTypeId, lastProductId, productOffset, currentUserToken, sortType, callback);
            }
        } else {
            if (productTypeId == 0) {
                api.getProductList(lastProductId, productOffset, sortType, callback);
            } else {
                api.getProductList(productTypeId, lastProductId, productOffset, sortType, callback);
            }
        }
    }

    @Override
    public void onNetworkReconnect() {
        // An empty list gets a fresh first page.
        if (getCurrentAdapter().getCount() == 0)
            refreshProducts();
        // If the last paging request left the list size unchanged, the guard is cleared so
        // scrolling to the end tries again.
        if (lastLoadProductSize == getCurrentAdapter().getCount())
            lastLoadProductSize = 0;
    }

    /**
     * Parse errors are swallowed and give null, so startup with a corrupt cache just shows no
     * cached items.
     */
    private Object getBackUpData() {
        ProductPageData data = null;
        String backUpData = BackUpDataUtil.getBackUpData(productFragment.getActivity());
        if (backUpData != null) {
            try {
                Gson gson = new Gson();
                data = gson.fromJson(backUpData, ProductPageData.class);
            } catch (JsonSyntaxException e) {
            } catch (IllegalStateException e) {
            }
        }
        return data;
    }

    /**
     * Deletes the cached home product entry from ACache.
     */
    private void removeBackupData() {
        ACache aCache = ACache.get(productFragment.getActivity());
        aCache.remove(UniversalCacheKeys.SKIN_HOME_PRODUCT());
    }

    private void saveBackUpData(ProductPageData pageData) {
        Gson gson = new Gson();
        String data = gson.toJson(pageData, ProductPageData.class);
        BackUpDataUtil.saveBackUpData(productFragment.getActivity(), data);
    }

    public void goToProductTrail() {
        Intent intent = new Intent();
        intent.setClass(productFragment.getActivity(), OneYuanSeckillActivity_.class);
        // objectId stays 0 until a page has loaded.
        intent.putExtra("cmcid", objectId);
        intent.putExtra("type", "miaoSha");
        productFragment.startActivity(intent);
    }

    /**
     * Passes the item id and the whole item as JSON, tagged as opened from the list.
     */
    public void goToProductDetail(UserCollections data) {
        Intent intent = new Intent();
        intent.setClass(productFragment.getActivity(), ProductWebDetailActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putInt(MainPageActivity.ID, data.getId());
        Gson gson = new Gson();
        String product = gson.toJson(data, UserCollections.class);
        bundle.putString("data", product);
        bundle.putString("from", "list");
        intent.putExtras(bundle);
        productFragment.startActivity(intent);

        umengPoint(R.string.point_analysis_to_detail);
    }

    public void goToProductLibraryList(int position) {
        Intent intent = new Intent();
        intent.setClass(productFragment.getActivity(), ProductLibraryListActivity_.class);
        Bundle args = new Bundle();
        args.putInt(IlikeActivity.ID, ids[position]);
        // Position 7 gets a fixed label instead of an entry from the category array. For example
        // position 1 sends id 3016, the name product_category[1] and the point_product_ruye event.
        args.putString("name", position == 7 ? "分类" : productFragment.getActivity().getResources()
                .getStringArray(R.array.product_category)[position]);
        intent.putExtras(args);
        productFragment.startActivity(intent);

        int id = 0;
        if (position == 0) {
            id = R.string.point_product_jiemian;
        } else if (position == 1) {
            id = R.string.point_product_ruye;
        } else if (position == 2) {
            id = R.string.point_product_mianshuang;
        } else if (position == 3) {
            id = R.string.point_product_mianmo;
        } else if (position == 4) {
            id = R.string.point_product_fangshai;
        } else if (position == 5) {
            id = R.string.point_product_jinghua;
        } else if (position == 6) {
            id = R.string.point_product_huazhuangshui;
        } else if (position == 7) {
            id = R.string.point_product_more;
        }
        // id stays 0 only when no branch matched, and then no event is sent.
        if (id != 0)
            umengPoint(id);
    }

    public void goToProductSearch() {
        Intent intent = new Intent();
        intent.setClass(productFragment.getActivity(), ProductSearchActivity_.class);
        // Request code 10 is matched in onActivityResult.
        productFragment.startActivityForResult(intent, 10);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // Only while the first row is on top: once its top edge has scrolled past the tab bar's
        // offset, the floating copy of the tab bar is shown, otherwise it is hidden.
        if (i == 0) {
            if (absListView.getChildAt(0) != null) {
                if (Math.abs(absListView.getChildAt(0).getTop()) >= productFragment.getTabTop()) {
                    productFragment.setFakeTabHostVisible(true);
                } else {
                    productFragment.setFakeTabHostVisible(false);
                }
            }
        }
        // At the last row it loads the next page unless a load is running or the list is empty.
        // For example, with 20 items and a guard of 0 the guard becomes 20 and it requests after
        // item 19's id at offset 20; if that adds nothing the list stays at 20 and no further
        // request is sent.
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
            if (!productFragment.isRefreshing()) {
                if (getCurrentAdapter().getCount() != 0) {
                    if (getCurrentAdapter().getCount() > lastLoadProductSize) {
                        lastLoadProductSize = getCurrentAdapter().getCount();
                        getProducts(getProductsLastId(), getCurrentAdapter().getCount());
                    }
                }
            }
        }
    }

    private int getProductsLastId() {
        // Returns 0 for an empty list, otherwise the id of the last item.
        return getCurrentAdapter().getCount() == 0 ? 0 : getCurrentAdapter().getItem(getCurrentAdapter().getCount() - 1).getId();
    }

    private QuickAdapter<UserCollections> getCurrentAdapter() {
        return listDataSortType.equals(SortByLike) ? productAdapterByLike : productAdapterByTime;
    }

    /**
     * Each call builds a new adapter with its own tag initializer, and tags are set on each item
     * before the fragment binds the row.
     */
    private QuickAdapter productListAdapter() {
        final ProductTagInitor tagInitor = new ProductTagInitor(productFragment.getActivity());
        QuickAdapter<UserCollections> productAdapter = new QuickAdapter<UserCollections>(productFragment.getActivity(), R.layout.list_item_product) {
            @Override
            protected void convert(BaseAdapterHelper helper, UserCollections item) {
                tagInitor.initTag(item);
                productFragment.setUpProductItem(helper, item);
            }
        };
        return productAdapter;
    }

    private void changeTab(String name) {
        productFragment.setCurrentTab(tabTitle.indexOf(name));
        // Tab index 0 sorts by time and any other index sorts by likes.
        if (tabTitle.indexOf(name) == 0) {
            listDataSortType = SortByTime;
            productFragment.transtionLeft();
            umengPoint(R.string.point_product_recent);
        } else {
            listDataSortType = SortByLike;
            productFragment.transtionRight();
            umengPoint(R.string.point_product_hot);
        }

        // Resets the paging guard for the newly shown list, which is fetched only if it is still
        // empty.
        lastLoadProductSize = 0;
        productFragment.setProductAdapter(getCurrentAdapter());
        if (getCurrentAdapter().getCount() == 0) refreshProducts();
    }

    private void setBanner(ProductPageData pageData) {
        // A null page or a missing or empty banner image hides the trail button; otherwise it
        // shows the image, the stock text and the countdown.
        if (pageData == null || pageData.getProductBannerImage() == null || pageData.getProductBannerImage().equals("")) {
            productFragment.setTrailButtonVisible(false);
        } else {
            productFragment.setTrailButtonImage(Uri.parse(pageData.getProductBannerImage()));
            productFragment.setSeckillCount("共" + pageData.getProductStock() + "份");
            setUpBannerTimeCount(pageData.getCurrentDate(), pageData.getProductBeginDate());
            productFragment.setTrailButtonVisible(true);
        }
    }

    void setUpBannerTimeCount(String currentD, String beginD) {
        // Both strings must be in the java.sql.Timestamp escape format; null or any other format
        // throws IllegalArgumentException.
        Timestamp current = Timestamp.valueOf(currentD);
        Timestamp begin = Timestamp.valueOf(beginD);
        // Milliseconds left until the sale begins, for example current 10:00:00 and begin 10:05:00
        // give 300000.
        long time = TimeTransferUtil.timeWithoutSeconds(begin) - current.getTime();
        if (time <= 0) {
            countVisible(false);
            isCountTime = false;
        } else {
            countVisible(true);
            // A countdown already running is restarted without adding another end listener.
            if (isCountTime) {
                productFragment.startTimeCount(time);
            } else {
                productFragment.startTimeCount(time);
                productFragment.setTimeCountListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView countdownView) {
                        countVisible(false);
                        isCountTime = false;
                    }
                });
            }
            isCountTime = true;
        }
    }

    /**
     * The countdown text and timer are shown together, and the start-now view is shown only when
     * they are hidden.
     */
    private void countVisible(boolean countVisible) {
        productFragment.setTv1Visable(countVisible);
        productFragment.setTimeCountVisable(countVisible);
        productFragment.setStartNowVisable(!countVisible);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            // Starts the intent returned by the search screen when it ends with RESULT_OK.
            productFragment.startActivity(data);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Redraws the visible list when a local message arrives.
        getCurrentAdapter().notifyDataSetChanged();
    }
}
