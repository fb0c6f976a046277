/*
 * Searches community categories by title as the user types, then shows either the matching
 * categories or a single row offering to create a theme with the typed text. Each text change
 * restarts a countdown. When the countdown ends, or the keyboard's search action fires, the
 * trimmed text goes to getSearchPrompt, which runs off the UI thread, calls the server
 * synchronously and posts the result back. The result decides which of two inflated views becomes
 * the only child of rootview. Scrolling the results to their last row asks for the next page,
 * keyed by the last row's id and guarded by lastLoadProductSize, so each list length asks only
 * once.
 */
package com.cyrerex.MeiFu.frame.activitys.communityactivitys;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrilin.commonUtils.utils.DensityUtil;
import com.cyrilin.commonUtils.utils.clickTimer.ClickTimer;
import com.cyrilin.commonUtils.utils.clickTimer.SimpleCountDownListener;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.OnePunchCardListActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityCategory;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.getCategoryByTitle;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.activity_search_theme)
@NoTitle
public class SearchThemeActivity extends IlikeActivity implements AbsListView.OnScrollListener {

    // ---------------------data-----------------------------
    private View     haveDataView, noDataView;
    private ListView noDataListView, haveDataListView;
    /**
     * Holds at most one string, the create prompt built from lastPromptKey.
     */
    private List<String>                   noData;
    private QuickAdapter<String>           noDateSearchAdapter;
    /**
     * Holds only the latest page received, because it is cleared before each page is copied in;
     * the adapter holds the whole list.
     */
    private List<CommunityCategory>        haveListData;
    private QuickAdapter<CommunityCategory> searchPromptQuickAdapter;
    /**
     * Screen height in pixels, read once in initViews; onScroll compares it with the estimated
     * list height.
     */
    private int                            height;
    /**
     * Countdown that every text change resets, so a lookup is sent after typing pauses; its
     * listener is built in initViews.
     */
    private ClickTimer                     clickTimer;
    /**
     * Page modes for getSearchPrompt: NORMAL appends a further page, and REFLASH replaces the list
     * for a new key.
     */
    private int                            NORMAL    = 0;
    private int REFLASH = 1;

    /**
     * Fetched in initData; onScrollStateChanged uses it without a null check, so initData must run
     * before the scroll listener is installed.
     */
    private InputMethodManager imm;

    /**
     * Container whose single child is switched between haveDataView and noDataView.
     */
    @ViewById(R.id.search_rootview)
    ViewGroup rootview;

    @ViewById(R.id.button_cancel)
    Button cancelButton;

    @ViewById(R.id.edit_text)
    EditText editText;

    /**
     * 上次的搜索关键词
     */
    private String lastPromptKey;

    @AfterViews
    void init() {
        // initData runs first so that imm and both lists exist before any listener set up in
        // initViews can fire.
        initData();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The null checks keep the existing lists if initData runs again.
        if (noData == null) {
            noData = new ArrayList<String>();
        }
        if (haveListData == null) {
            haveListData = new ArrayList<CommunityCategory>();
        }
    }

    @Override
    public void initViews() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight(); //屏幕高度
        // These views are inflated without a parent and are attached only when a search result
        // selects one of them.
        haveDataView = LayoutInflater.from(this).inflate(R.layout.view_search_havadata, null);
        haveDataListView = (ListView) haveDataView.findViewById(R.id.havedata_lv);

        noDataView = LayoutInflater.from(this).inflate(R.layout.view_search_nodata, null);
        noDataListView = (ListView) noDataView.findViewById(R.id.nodata_listView);

        searchPromptQuickAdapter = new QuickAdapter<CommunityCategory>(this, R.layout.aciivity_recomment_theme_item_right) {
            @Override
            protected void convert(BaseAdapterHelper helper, final CommunityCategory item) {
                LinearLayout textView = (LinearLayout) helper.getView().findViewById(R.id.community_category_line);
                // The count label is the total plus a fixed suffix; for example, 12 becomes
                // "12条内容".
                helper.setText(R.id.tv_community_category_title, item.getCategoryName()).
                        setText(R.id.tv_community_category_total, item.getTotalCount() + "条内容");

                SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView().findViewById(R.id.iv_community_category);
                Uri uri = Uri.parse(item.getImage());
                draweeView.setImageURI(uri);
                // The divider is hidden on the last row only, and INVISIBLE keeps its space so the
                // row height does not change.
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
                                Intent intent = new Intent();
                                // The category type picks the target screen case-insensitively:
                                // thread, signin and vote each map to their own list activity, and
                                // the same four extras are sent in every case.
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

        // Adapter for the no-data view, whose single row leads to theme creation.
        noDateSearchAdapter = new QuickAdapter<String>(this, R.layout.list_item_search_nodata) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.search_theme_tv, item);
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delayClick(new ClickButton() {
                            @Override
                            public void clickButton() {
                                // Creating a theme needs a login; without one, only the login
                                // dialog is shown.
                                if (!LoginUtil.ifLogin(SearchThemeActivity.this)) {
                                    showLoginDialog();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(getApplicationContext(), CreateThemeOne_.class);
                                    startActivity(intent);
                                }
                            }
                        }, 200);
                    }
                });
            }
        };

        //输入停止后再搜索
        clickTimer = new ClickTimer(400, 100, new SimpleCountDownListener() {
            @Override
            public void countDownFinish() {
                super.countDownFinish();
                // Cancels queued lookups tagged getPrompt, and interrupts a running one, before
                // the new key is queued.
                BackgroundExecutor.cancelAll("getPrompt", true);
                // Empty text clears the results and the last key without a request. Text of only
                // spaces is not empty here, so it is sent as an empty key after trim.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    searchPromptQuickAdapter.clear();
                    lastPromptKey = null;
                } else {
                    getSearchPrompt(editText.getText().toString().trim(), REFLASH, 0);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DebugLog.d(s.toString() + " " + start + " " + before + " " + count);
                // Every change, deletions included, resets the countdown built above.
                clickTimer.reset();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only when a non-empty search is sent; otherwise the editor's
                // default handling of the action goes on.
                boolean flag = false;
                DebugLog.d("Search" + actionId);
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Unlike the countdown path, an empty field here clears the rows but keeps
                    // lastPromptKey, so a later search for that same key returns early.
                    if (TextUtils.isEmpty(v.getText().toString())) {
                        searchPromptQuickAdapter.clear();
                    } else {
                        getSearchPrompt(v.getText().toString().trim(), REFLASH, 0);
                        DebugLog.d("搜索");
                        flag = true;
                    }
                }
                return flag;
            }
        });

        // The null check lets setup continue when no view with this id was bound.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel();
                }
            });
        }
        // Only the results list pages; the no-data list has no scroll listener.
        haveDataListView.setOnScrollListener(this);
    }

    /**
     * Adapter length at the time the last further page was requested. onScroll asks again only
     * once the list grows past it, and a fresh REFLASH result sets it back to 0.
     */
    private int lastLoadProductSize;

    /**
     * Runs on a background executor under the id getPrompt, so the cancel call in countDownFinish
     * can reach it; every view change is posted with runOnUiThread.
     */
    @Background(id = "getPrompt")
    void getSearchPrompt(String key, final int type, int lastId) {
        // A REFLASH with the same trimmed key as the last one is ignored, case-insensitively, e.g.
        // "Abc" then "abc ". NORMAL always proceeds. lastPromptKey is stored once a result list
        // has been received.
        if (key.trim().equalsIgnoreCase(lastPromptKey) && type == REFLASH) {
            return;
        }
        try {
            // The call is synchronous, which is why it runs here; any exception, including a null
            // response, ends in the toast below.
            com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.getCategoryByTitle getCategoryByTitle = RetrofitInstance.getRestAdapter().create(getCategoryByTitle.class);
            // Logged-in users send their token as a third argument; everyone else uses the
            // two-argument form.
            NetworkResponse networkResponse = LoginUtil.ifLogin(this) ?
                    getCategoryByTitle.getCategoryByTitle(key, lastId, currentUserToken) :
                    getCategoryByTitle.getCategoryByTitle(key, lastId);
            if (networkResponse.getError_code() == 0) {
                Gson gson = new Gson();
                DebugLog.d("--------------------");
                final List<CommunityCategory> searchData = gson.fromJson(networkResponse.getData(),
                        new TypeToken<List<CommunityCategory>>() {
                        }.getType());
                DebugLog.d(searchData.toString());
                // The posted runnables read this field when they run, not the local key.
                lastPromptKey = key;
                // An empty result list shows the no-data view with one row naming lastPromptKey.
                // An empty further page leaves the loaded rows as they are.
                if (searchData.toString().equalsIgnoreCase("[]")) {
                    if (type == NORMAL) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Removing all children first keeps rootview holding exactly one of
                            // the two views.
                            rootview.removeAllViews();
                            rootview.addView(noDataView);
                            noDataListView.setAdapter(noDateSearchAdapter);
                            noData.clear();
                            noData.add("点击创建'" + lastPromptKey + "'");
                            noDateSearchAdapter.replaceAll(noData);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rootview.removeAllViews();
                            rootview.addView(haveDataView);
                            haveDataListView.setAdapter(searchPromptQuickAdapter);
                            // REFLASH swaps in the new rows and resets the paging marker, while
                            // NORMAL appends the page after the rows already shown. For example,
                            // 20 rows plus a further page of 20 gives 40 rows, while a new key
                            // with 5 matches gives 5.
                            if (type == REFLASH) {
                                haveListData.clear();
                                haveListData.addAll(searchData);
                                DebugLog.d("haveListData" + haveListData.toString());
                                searchPromptQuickAdapter.replaceAll(haveListData);
                                lastLoadProductSize = 0;
                            } else if (type == NORMAL) {
                                haveListData.clear();
                                haveListData.addAll(searchData);
                                DebugLog.d("haveListData" + haveListData.toString());
                                searchPromptQuickAdapter.addAll(haveListData);
                            }
                        }
                    });
                }
            } else if (networkResponse.getError_code() == 51006) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchPromptQuickAdapter.clear();
                        noDateSearchAdapter.clear();
                    }
                });
            }
        } catch (Exception e) {
            // The shown rows stay as they were; the user is told that this lookup failed.
            showToast("请求失败，请检查网络连接");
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

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen is paused.
        if (imm != null)
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Finishes the screen; the listener set in initViews calls this as well.
     */
    @Click(R.id.button_cancel)
    void cancel() {
        finish();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any drag or fling hides the keyboard; settling back to idle does nothing.
        if (scrollState != SCROLL_STATE_IDLE) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Estimates the list height as 55dp per row and pages only when that reaches the screen
        // height minus 65dp. For example, at 2 px per dp on a 1920px screen the limit is 1790px:
        // 17 rows give 1870px and can page, while 16 rows give 1760px and never page.
        int heightTotal = DensityUtil.dip2px(this, 55) * haveDataListView.getCount();
        if (heightTotal >= height - DensityUtil.dip2px(this, 65)) {
            //获取最后一行的索引例如18
            int position = view.getLastVisiblePosition();

            if (position == view.getCount() - 1 && searchPromptQuickAdapter != null) {
                if (searchPromptQuickAdapter.getCount() == 0) {
                    return;
                }
                //检测到还有更多数据，并且没有正在加载更多的任务正在执行，我们开始执加载更多的任务
                if (searchPromptQuickAdapter.getCount() > lastLoadProductSize) {
                    // Recording the count before the request blocks repeats while it runs. If the
                    // page comes back empty, the count stays equal to the marker and paging stops
                    // for this key.
                    lastLoadProductSize = searchPromptQuickAdapter.getCount();
                    DebugLog.d("--------------------");
                    // The next page is keyed by lastPromptKey, not the field's current text, and
                    // by the id of the last row shown.
                    getSearchPrompt(lastPromptKey, NORMAL,
                            searchPromptQuickAdapter.getItem(searchPromptQuickAdapter.getCount() - 1).getId());
                }
            }
        }
    }
}
