/*
 * Shows check-in categories fetched from the server, grouped under classify headings, with a
 * banner tip in a list header and an action-bar button that opens health statistics. After views
 * bind, init registers with the punch-card observable, builds the action bar, creates the adapter
 * and sends the first request. Each successful response is flattened in initMyData into one list
 * where a synthetic "title" entry precedes each group's categories, and sizes records each group's
 * last index so convert can hide that row's divider. When the observable calls updateData, the
 * same request runs in refresh mode and replaces the adapter contents instead of appending;
 * onDestroy unregisters the observer.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partStategy.PunchCardCategory;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.punchcardobserver.PunchCardObserver;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.punchcardobserver.PunchCardUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.PunchCardInf;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_all_punch_card)
public class AllPunchCardActivity extends IlikeActivity implements PunchCardObserver {
    @ViewById
    ListView list_all_punch_card;
    /**
     * Lives inside the list header view and shows the tip string from the latest response.
     */
    private TextView tv_punch_card_banner;
    private QuickAdapter<PunchCardCategory> punchCardCategoryQuickAdapter;
    private List<PunchCardCategory> punchCardCategories = new ArrayList<>();
    /**
     * Classify name to its categories, as parsed from the response's "list" object; null until the
     * first successful load.
     */
    private Map<String, List<PunchCardCategory>> maps;

    private List<String> punchCardClassifies = new ArrayList<>();
    private String tip;

    @AfterViews
    void init() {
        // initViews sends the first request, so it runs last, after the observer and action bar
        // are in place.
        initData();
        setUpActionBar();
        initViews();
    }

    private void setUpActionBar() {
        IlikeMaterialActionbar ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this, getString(R.string.all_punch_card_right), true);
        ilikeMaterialActionbar.setTitle(getString(R.string.all_punch_card_title));//设置中间标题
        // The right button opens HealthStatisticsActivity_.
        ilikeMaterialActionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AllPunchCardActivity.this, HealthStatisticsActivity_.class);
                startActivity(intent);
            }
        });
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }

    @Override
    public void initData() {
        super.initData();
        PunchCardUpdateObservable.getInstance().addObserver(this);
    }

    @Override
    public void initViews() {
        // Inflated without a parent because it is attached below as a ListView header, so it
        // scrolls with the list and is not counted in adapter positions.
        LinearLayout lin_head = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.head_all_punch_card, null);
        tv_punch_card_banner = (TextView) lin_head.findViewById(R.id.tv_punch_card_banner);
        punchCardCategoryQuickAdapter = new QuickAdapter<PunchCardCategory>(this, R.layout.list_item_community_category_unread) {
            @Override
            protected void convert(BaseAdapterHelper helper, final PunchCardCategory item) {
                // Rows are recycled between titles and categories, so each branch resets the
                // visibility, background, enabled state and height that the other branch changes.
                if (!"title".equalsIgnoreCase(item.getType())) {
                    helper.setVisible(R.id.tv_title, false);
                    helper.setVisible(R.id.iv_community_category, true);
                    helper.setVisible(R.id.lin_community_category_tvs, true);
                    LinearLayout lin_community_category = helper.getView(R.id.lin_community_category);
                    lin_community_category.setBackgroundColor(getResources().getColor(R.color.ilike_white));
                    lin_community_category.setEnabled(true);
                    ViewGroup.LayoutParams layoutParams = lin_community_category.getLayoutParams();
                    // Category rows are 60dp tall, converted to pixels for the screen density.
                    layoutParams.height = DensityUtil.dip2px(AllPunchCardActivity.this, 60);
                    lin_community_category.setLayoutParams(layoutParams);
                    LinearLayout communityCategoryLine = helper.getView(R.id.community_category_line);

                    helper.setText(R.id.tv_community_category_title, item.getName());
                    SimpleDraweeView draweeView = helper.getView(R.id.iv_community_category);
                    draweeView.setImageURI(Uri.parse(item.getIcon()));
                    // A zero count clears the label instead of showing a zero.
                    if (item.getCount() == 0) {
                        helper.setText(R.id.tv_community_category_unread, null);
                    } else {
                        helper.setText(R.id.tv_community_category_unread, item.getCount() + "人打卡");
                        helper.setTextColor(R.id.tv_community_category_unread, getResources().getColor(R.color.product_security_bg_gray));
                        helper.setTextSize(R.id.tv_community_category_unread,13);
                    }
                    // Hide the divider under the last item of each classify
                    for (int i = 0; i < sizes.length; i++) {
                        // Example: groups of 2 and 3 categories flatten to title 0, items 1-2,
                        // title 3, items 4-6, so sizes holds 2 and 6 and only those rows hide the
                        // divider. Unused slots hold 0, which never matches because position 0 is
                        // always a title row handled in the other branch.
                        if (helper.getPosition() == sizes[i]) {
                            communityCategoryLine.setVisibility(View.INVISIBLE);
                            break;
                        } else {
                            communityCategoryLine.setVisibility(View.VISIBLE);
                        }
                    }
                    // A new listener is set on each bind so a recycled row opens the item it
                    // currently shows, passing its id, name and icon.
                    helper.getView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(AllPunchCardActivity.this, OnePunchCardListActivity_.class);
                            intent.putExtra("cmcid", item.getId());
                            intent.putExtra("categoryName", item.getName());
                            intent.putExtra("categoryImage", item.getIcon());
                            startActivity(intent);
                        }
                    });
                } else {
                    // Title rows show only the heading text, are 45dp tall, disabled and use the
                    // darker background.
                    helper.setText(R.id.tv_title, item.getName());
                    helper.setVisible(R.id.tv_title, true);
                    helper.setVisible(R.id.iv_community_category, false);
                    helper.setVisible(R.id.lin_community_category_tvs, false);

                    LinearLayout lin_community_category = helper.getView(R.id.lin_community_category);
                    lin_community_category.setBackgroundColor(getResources().getColor(R.color.ilike_dark_background_gray));
                    lin_community_category.setEnabled(false);
                    ViewGroup.LayoutParams layoutParams = lin_community_category.getLayoutParams();
                    layoutParams.height = DensityUtil.dip2px(AllPunchCardActivity.this, 45);
                    lin_community_category.setLayoutParams(layoutParams);
                }


            }
        };

        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        list_all_punch_card.addHeaderView(lin_head);
        list_all_punch_card.setAdapter(punchCardCategoryQuickAdapter);
        // Load type 0 appends into the still-empty adapter.
        getAllPunchCard(0);
    }

    /**
     * Flattened index of the last category in each classify, filled in initMyData; starts with 20
     * slots and is only ever grown.
     */
    private int[] sizes = new int[20];

    /**
     * Chooses in initMyData whether the rebuilt list is appended to or replaces the adapter
     * contents.
     */
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;

    private void initMyData(int load_type) {
        // A missing or empty map leaves the list and banner as they were.
        if (maps == null || maps.size() == 0) {
            return;
        }
        // The flattened list is rebuilt from scratch on every response.
        punchCardCategories.clear();
        tv_punch_card_banner.setText(tip);
        Set<String> stringSet = maps.keySet();
        // Grown to one slot per classify when there are more classifies than slots.
        if (sizes.length < stringSet.size()) {
            sizes = new int[stringSet.size()];
        }
        Iterator<String> iterator = stringSet.iterator();
        // Groups follow the map's key iteration order; the hasNext check guards the iterator while
        // the loop counts by set size.
        for (int i = 0; i < stringSet.size(); i++) {
            if (iterator.hasNext()) {
                String classify = iterator.next();
                DebugLog.i("classify " + classify);
                // Inserts at index i, shifting any entries already at or after that index.
                punchCardClassifies.add(i, classify);
                List<PunchCardCategory> punchCardCategoryList = maps.get(classify);
                PunchCardCategory punchCardCategoryTitle = new PunchCardCategory();
                punchCardCategoryTitle.setType("title");
                punchCardCategoryTitle.setName(classify);
                punchCardCategories.add(punchCardCategoryTitle);
                punchCardCategories.addAll(punchCardCategoryList);
                // After adding the title and its categories, size minus one is the index of this
                // group's last category, the row whose divider convert hides.
                sizes[i] = punchCardCategories.size() - 1;
            }
            DebugLog.i("punchCardClassifies " + punchCardClassifies.get(i));
        }
        DebugLog.i("punchCardCategories " + punchCardCategories.size() + " " + punchCardCategories.toString());
        // Refresh replaces everything shown; a normal load appends to whatever the adapter already
        // holds.
        if (load_type == LOAD_TYPE_REFRESH) {
            punchCardCategoryQuickAdapter.replaceAll(punchCardCategories);
        } else {
            punchCardCategoryQuickAdapter.addAll(punchCardCategories);
        }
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

    /**
     * load_type is final because the async callback reads it to pick append or replace.
     */
    private void getAllPunchCard(final int load_type) {
        PunchCardInf punchCardInf = RetrofitInstance.getRestAdapter().create(PunchCardInf.class);
        DebugLog.i("currentUserToken " + currentUserToken);

        punchCardInf.getUserSignInList(currentUserToken, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // Only error code 0 is handled; any other code leaves the screen unchanged.
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    // The "list" object is parsed by key into classify name and category list, via
                    // a TypeToken so Gson keeps the generic types.
                    maps = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<Map<String, List<PunchCardCategory>>>() {
                    }.getType());
                    // The "tip" field becomes the banner text, shown by initMyData.
                    tip = gson.fromJson(networkResponse.getData().getAsJsonObject().get("tip"), String.class);
                    initMyData(load_type);
                }
            }

            // Failures are ignored, so the previously loaded list stays on screen.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in initData so the observable stops calling back into a
        // destroyed activity.
        PunchCardUpdateObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void updateData() {//调用getAllPunchCard更新data
        super.updateData();
        // Reloads in refresh mode, so the adapter's items are replaced rather than duplicated.
        getAllPunchCard(1);
    }
}
