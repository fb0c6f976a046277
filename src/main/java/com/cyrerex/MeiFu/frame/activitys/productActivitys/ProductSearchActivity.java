/*
 * Runs a search screen with two modes, products and elements, switched by the two tabs through the
 * isProduct flag. While the box is empty, a scroll view shows the search history and hot searches
 * for the current mode. Typing switches to a prompt list, which is filled by a debounced
 * background request. Histories and hot lists live in memory and are also cached as JSON through
 * BackUpDataUtil under one key per mode. Picking a product ends the screen with the keyword as its
 * result, while picking an element opens its detail page.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import carbon.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cyrilin.commonUtils.utils.clickTimer.ClickTimer;
import com.cyrilin.commonUtils.utils.clickTimer.SimpleCountDownListener;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.CompositionDetailActivty_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partProduct.SearchPrompt;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.dataBackup.BackUpDataUtil;
import com.cyrerex.MeiFu.frame.utils.debuglog.DebugLog;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.AddProductSearchUserKeyword;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetHotSearch;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetProductSearchPrompt;
import com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView;
import com.cyrerex.MeiFu.frame.widget.scrollView.ObservableScrollView;
import com.cyrerex.MeiFu.frame.widget.scrollView.ScrollViewListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One activity serves both modes, so every adapter, click handler and cache call checks isProduct
 * at the moment it runs rather than when it was set up.
 */
@EActivity(R.layout.activity_product_search)
@NoTitle
public class ProductSearchActivity extends IlikeActivity implements
        AbsListView.OnScrollListener, ScrollViewListener {

    @ViewById(R.id.edit_text)
    EditText editText;

    @ViewById(R.id.info_list)
    LinearListView hotList;

    @ViewById(R.id.search_history_list)
    LinearListView historyList;

    @ViewById(R.id.prompt_view)
    ListView promptView;

    @ViewById(R.id.button_cancel)
    Button cancelButton;

    @ViewById(R.id.search_tip_view)
    ObservableScrollView tipViews;

    @ViewById
    TextView tv_product, tv_element;

    @ViewById
    android.widget.TextView tv_red_left,tv_red_right;

    /**
     * The history and hot adapters are each shared by both modes, and a tab switch swaps their
     * contents with replaceAll. The prompt adapter only ever holds the latest server reply.
     */
    private QuickAdapter<SearchPrompt> searchHistoryAdapter;
    private QuickAdapter<SearchPrompt> searchPromptQuickAdapter;
    private QuickAdapter<SearchPrompt> hotSearchPromptQuickAdapter;

    private InputMethodManager imm;
    /**
     * Holds the key of the last prompt reply that arrived, compared ignoring case against the
     * trimmed new key so repeated requests for the same text are skipped.
     */
    private String lastPromptKey;

    private ClickTimer clickTimer;
    /**
     * Starts as true, so the screen opens in product mode and the adapters built in initViews take
     * their product lists.
     */
    private boolean isProduct = true;
    /**
     * These four lists are replaced wholesale by cache reads, network replies and history updates,
     * so other code must read the field again rather than keep an old reference.
     */
    private List<SearchPrompt> hotProducts = new ArrayList<>();
    private List<SearchPrompt> hotElement = new ArrayList<>();
    private List<SearchPrompt> historyProducts = new ArrayList<>();
    private List<SearchPrompt> historyElement = new ArrayList<>();

    @AfterViews
    void init() {
        // initData must run first, because it sets imm, which the keyboard-hiding listeners
        // registered in initViews use.
        initData();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Fills both history lists now, so the first switch to the element tab already has its
        // history.
        getProductBackUpData();
        getElementBackUpData();
    }

    @Override
    public void initViews() {
        tipViews.setScrollViewListener(this);
        // Each text change resets this timer, so the countdown only finishes once typing pauses.
        // Then any prompt request still queued or running under the "getPrompt" id is cancelled,
        // interrupting it if needed, and a new one starts for the current text.
        clickTimer = new ClickTimer(400, 100, new SimpleCountDownListener() {
            @Override
            public void countDownFinish() {
                super.countDownFinish();
                // 取消上一次的请求
                BackgroundExecutor.cancelAll("getPrompt", true);
                getSearchPrompt(editText.getText().toString());
            }
        });

        tv_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the flag before swapping the adapter contents, because the adapters'
                // convert methods read isProduct to pick which text each row shows.
                isProduct = true;
                tv_red_left.setVisibility(View.VISIBLE);
                tv_red_right.setVisibility(View.INVISIBLE);
                tv_product.setTextColor(getResources().getColor(R.color.ilike_red));
                tv_element.setTextColor(getResources().getColor(R.color.tag_text));
                searchHistoryAdapter.replaceAll(historyProducts);
                hotSearchPromptQuickAdapter.replaceAll(hotProducts);
                editText.setHint(R.string.search_product);
            }
        });
        tv_element.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the product tab: it moves the red marker and colours, and loads the
                // element history and hot lists into the shared adapters.
                isProduct = false;
                tv_red_left.setVisibility(View.INVISIBLE);
                tv_red_right.setVisibility(View.VISIBLE);
                tv_product.setTextColor(getResources().getColor(R.color.tag_text));
                tv_element.setTextColor(getResources().getColor(R.color.ilike_red));
                searchHistoryAdapter.replaceAll(historyElement);
                hotSearchPromptQuickAdapter.replaceAll(hotElement);
                editText.setHint(R.string.search_element);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                          int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {
                // Resetting on every change is what debounces the prompt request.
                clickTimer.reset();
                // Empty text brings back the history and hot view. Any other text shows the prompt
                // list, which starts out cleared.
                if (charSequence.length() == 0) {
                    transitionToTipsView();
                }else {
                    transitionToPromptView();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editText.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView view, int i,
                                          KeyEvent keyEvent) {
                // Returning true consumes the search action. Other actions return false so the
                // editor handles them normally.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (isProduct) {
                        // Only product mode can search on free text. It wraps the trimmed text in
                        // a SearchPrompt so search can record it in history and return it as the
                        // result.
                        SearchPrompt searchPrompt = new SearchPrompt();
                        searchPrompt.setContent(view.getText().toString()
                                .trim());
                        search(searchPrompt);
                    } else {
                        // Element mode needs a chosen element id, so the search key only hides the
                        // keyboard.
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });

        // isProduct is true here, so the history adapter starts with the product history, which
        // getProductBackUpData reads from the cache again.
        searchHistoryAdapter = new QuickAdapter<SearchPrompt>(this,
                R.layout.search_info_list_item,
                isProduct? getProductBackUpData(): getElementBackUpData()) {
            @Override
            protected void convert(BaseAdapterHelper helper,
                                   final SearchPrompt item) {
                View tag = helper.getView().findViewById(R.id.tag_item);
                // The first row carries the "search history" header and its clear button. Other
                // rows hide the header, and because visibility is set in both branches, the header
                // shows only at position 0 whatever state the row view had before.
                if (helper.getPosition() == 0) {
                    tag.setVisibility(View.VISIBLE);
                    helper.setText(R.id.tag_text, "搜索历史");
                    helper.setOnClickListener(R.id.clear_button,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Clears the adapter, the in-memory list for the current mode
                                    // and the cached copy, which is overwritten with an empty JSON
                                    // list under the current mode's key.
                                    clear();
                                    if (isProduct) {
                                        historyProducts.clear();
                                    } else {
                                        historyElement.clear();
                                    }
                                    saveBackUpData(new ArrayList<SearchPrompt>());
                                }
                            });
                } else {
                    tag.setVisibility(View.GONE);
                }

                helper.setText(R.id.content_text, item.getContent(isProduct));
                helper.getView().findViewById(R.id.content_item)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isProduct) {
                                    // Product rows return their text as the search result. Element
                                    // rows open the element's detail page by id. Unlike hot and
                                    // prompt rows, a history row does not call updateHistory, so
                                    // its place in the list stays the same.
                                    goToSearchResult(item.getContent(isProduct));
                                } else {
                                    gotoElement(item.getId());
                                }
                            }
                        });
            }
        };
        historyList.setAdapter(searchHistoryAdapter);

        // Starts from the cached hot list for the current mode, so something shows before
        // loadHotKeys gets a reply or when the device is offline.
        hotSearchPromptQuickAdapter = new QuickAdapter<SearchPrompt>(this,
                R.layout.search_info_list_item,isProduct? getHotProductBackUpData(): getHotElementBackUpData()) {
            @Override
            protected void convert(BaseAdapterHelper helper,
                                   final SearchPrompt item) {
                View tag = helper.getView().findViewById(R.id.tag_item);
                if (helper.getPosition() == 0) {
                    tag.setVisibility(View.VISIBLE);
                    // Uses the same row layout as history, but the header reads "hot search" and
                    // the clear button is hidden.
                    helper.setText(R.id.tag_text, "热门搜索").setVisible(R.id.clear_button, false);
                } else {
                    tag.setVisibility(View.GONE);
                }

                helper.setText(R.id.content_text, item.getContent(isProduct));
                helper.getView().findViewById(R.id.content_item)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isProduct) {
                                    goToSearchResult(item.getContent(isProduct));
                                } else {
                                    gotoElement(item.getId());
                                }
                                // Runs after the navigation call, which has already called finish.
                                // finish does not stop this method, so the history update and its
                                // cache write still happen.
                                updateHistory(item);
                            }
                        });
            }
        };
        hotList.setAdapter(hotSearchPromptQuickAdapter);

        // Called only after hotSearchPromptQuickAdapter exists, because the reply callbacks call
        // replaceAll on it.
        loadHotKeys();

        // Built with no initial data. Rows appear only through setPrompts.
        searchPromptQuickAdapter = new QuickAdapter<SearchPrompt>(this,
                R.layout.search_info_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper,
                                   final SearchPrompt item) {
                helper.setText(R.id.content_text, item.getContent(isProduct));
                helper.getView().findViewById(R.id.content_item)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isProduct) {
                                    goToSearchResult(item.getContent(isProduct));
                                } else {
                                    gotoElement(item.getId());
                                }
                                updateHistory(item);
                            }
                        });
            }
        };
        // The prompt list has no dividers, and any scroll of it hides the keyboard through
        // onScrollStateChanged.
        promptView.setDivider(null);
        promptView.setDividerHeight(0);
        promptView.setOnScrollListener(this);
        promptView.setAdapter(searchPromptQuickAdapter);
    }

    @Click(R.id.button_cancel)
    void cancel() {
        // Finishes without calling setResult, so the calling screen receives no keyword.
        finish();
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
     * The id ties this background task to the cancelAll call in the timer callback, so a newer key
     * can cancel a request that is still pending or running.
     */
    @Background(id = "getPrompt")
    void getSearchPrompt(String searchPromptKey) {
        // 如果上一次请求的查询关键字相同则跳过这次请求
        if (searchPromptKey.trim().equalsIgnoreCase(lastPromptKey)) return;
        // The key is recorded once a result list has been received.
        // The product branch blocks on this background thread. The element branch uses an async
        // callback instead. Both hand results to setPrompts, which posts to the UI thread.
        if (isProduct) {
            // Synchronous call on the background thread. A RetrofitError, such as a network or
            // HTTP failure, or a nonzero error_code ends the request silently and leaves
            // lastPromptKey unchanged, so the same key can be tried again.
            GetProductSearchPrompt getProductSearchPrompt = RetrofitInstance
                    .getRestAdapter().create(GetProductSearchPrompt.class);
            NetworkResponse networkResponse;
            try {
                networkResponse = getProductSearchPrompt
                        .getProductSearchPrompt(searchPromptKey);
            } catch (RetrofitError e) {
                return;
            }
            if (networkResponse.getError_code() != 0)
                return;
            Gson gson = new Gson();
            // The reply's data object holds the prompts in a JSON array named "list", which Gson
            // parses into SearchPrompt objects.
            java.util.List<SearchPrompt> list = gson.fromJson(networkResponse
                    .getData().getAsJsonObject().get("list"),
                    new TypeToken<List<SearchPrompt>>() {
                    }.getType());
            lastPromptKey = searchPromptKey;
            setPrompts(list);
        } else {
            GetHotSearch getHotSearch = RetrofitInstance.getRestAdapter().create(
                    GetHotSearch.class);
            // Uses the same endpoint as the hot element list in loadHotKeys, but passes 0 and the
            // typed key instead of 1 and an empty string. A failure is ignored.
            getHotSearch.getHotElementList(0, searchPromptKey, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() != 0)
                        return;
                    Gson gson = new Gson();
                    List<SearchPrompt> list = gson.fromJson(networkResponse
                            .getData().getAsJsonObject().get("list"),
                            new TypeToken<List<SearchPrompt>>() {
                            }.getType());
                    lastPromptKey = searchPromptKey;
                    setPrompts(list);
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });

        }

    }

    /**
     * Runs on the UI thread because it is called from the background thread and from network
     * callbacks, while adapter changes touch the views.
     */
    @UiThread
    void setPrompts(List prompts) {
        searchPromptQuickAdapter.replaceAll(prompts);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers a pause before initData has run.
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Any non-idle state, whether touch scrolling or flinging, hides the keyboard so the
        // prompt list is not covered.
        if (i != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * Reads the cached hot product list stored under "hotProduct". With no cache, or JSON that
     * fails to parse, hotProducts keeps its earlier value, starting as an empty list. The field
     * itself is returned, so the adapter starts with that same list.
     */
    private List<SearchPrompt> getHotProductBackUpData() {
        String tmp = BackUpDataUtil.getBackUpDataByKey(this, "hotProduct");
        if (tmp != null) {
            try {
                Gson gson = new Gson();
                hotProducts = gson.fromJson(tmp,
                        new TypeToken<List<SearchPrompt>>() {
                        }.getType());
            } catch (JsonSyntaxException e) {
            } catch (IllegalStateException e) {
            }

        }
        DebugLog.i("hotpro--- " + hotProducts.toString());
        return hotProducts;
    }
    /**
     * Same as the product version, but uses the "hotElement" key and the hotElement field.
     */
    private List<SearchPrompt> getHotElementBackUpData() {
        String tmp = BackUpDataUtil.getBackUpDataByKey(this, "hotElement");
        if (tmp != null) {
            try {
                Gson gson = new Gson();
                hotElement = gson.fromJson(tmp,
                        new TypeToken<List<SearchPrompt>>() {
                        }.getType());
            } catch (JsonSyntaxException e) {
            } catch (IllegalStateException e) {
            }

        }
        DebugLog.i("hotele--- "+hotElement.toString());
        return hotElement;
    }
    /**
     * Loads the product history stored under "searchProduct" into historyProducts. Parse errors
     * are swallowed and the earlier list is kept.
     */
    private List<SearchPrompt> getProductBackUpData() {
        String tmp = BackUpDataUtil.getBackUpDataByKey(this, "searchProduct");
        if (tmp != null) {
            try {
                Gson gson = new Gson();
                historyProducts = gson.fromJson(tmp,
                        new TypeToken<List<SearchPrompt>>() {
                        }.getType());
            } catch (JsonSyntaxException e) {
            } catch (IllegalStateException e) {
            }

        }
        return historyProducts;
    }
    /**
     * Loads the element history stored under "searchElement" into historyElement, with the same
     * fallback rules.
     */
    private List<SearchPrompt> getElementBackUpData() {
        String tmp = BackUpDataUtil.getBackUpDataByKey(this, "searchElement");
        if (tmp != null) {
            try {
                Gson gson = new Gson();
                historyElement = gson.fromJson(tmp,
                        new TypeToken<List<SearchPrompt>>() {
                        }.getType());
            } catch (JsonSyntaxException e) {
            } catch (IllegalStateException e) {
            }

        }
        return historyElement;
    }

    /**
     * Stores at most the first 10 entries: a list of 12 saves indices 0 to 9, and a list of 3
     * saves all 3. The key comes from isProduct at the time of the call, so the list passed in
     * must belong to the current mode.
     */
    private void saveBackUpData(List<SearchPrompt> list) {
        int lengthLimit = 10;
        Gson gson = new Gson();
        String tmp = gson.toJson(list.subList(0,
                list.size() < lengthLimit ? list.size() : lengthLimit),
                new TypeToken<List<SearchPrompt>>() {
                }.getType());
        BackUpDataUtil.saveBackUpDataByKey(this, tmp, isProduct? "searchProduct":"searchElement");
    }
    /**
     * Caches at most the first 4 hot entries under the given key: a reply of 6 stores 4, while the
     * in-memory list keeps all 6 for the current session.
     */
    private void saveHotBackUpData(List<SearchPrompt> list,String type) {
        int lengthLimit = 4;
        Gson gson = new Gson();
        String tmp = gson.toJson(list.subList(0,
                list.size() < lengthLimit ? list.size() : lengthLimit),
                new TypeToken<List<SearchPrompt>>() {
                }.getType());
        BackUpDataUtil.saveBackUpDataByKey(this, tmp,type);
    }
    private void search(SearchPrompt product) {
        // The history is updated before goToSearchResult calls finish, so the search is saved as
        // it leaves.
        updateHistory(product);
        goToSearchResult(product.getContent(isProduct));
    }
    /**
     * Moves or adds an entry at the front of the current mode's history. A null or blank text is
     * ignored.
     */
    private void updateHistory(SearchPrompt product) {
        if (product.getContent(isProduct) == null
                || product.getContent(isProduct).trim().equalsIgnoreCase(""))
            return;
        List<SearchPrompt> adapter_datas = isProduct? historyProducts:historyElement;
        boolean change = false;
        for (SearchPrompt prompt : adapter_datas) {
            // A match ignoring case moves the stored entry, not the new one, to the front. The
            // loop breaks right after changing the list, so iterating a modified list is never
            // resumed.
            if (product.getContent(isProduct).equalsIgnoreCase(prompt.getContent(isProduct))) {
                change = true;
                adapter_datas.remove(prompt);
                adapter_datas.add(0, prompt);
                if (isProduct) {
                    historyProducts = adapter_datas;
                } else {
                    historyElement = adapter_datas;
                }
                searchHistoryAdapter.replaceAll(adapter_datas);
                saveBackUpData(adapter_datas);
                break;
            }
        }
        if (!change) {
            // A new entry goes to the front. If the list already held 10 or more, index 10 is
            // removed. For example, with entries A to J, adding K gives K, A to I, and J is
            // dropped.
            if (adapter_datas.size() < 10) {
                adapter_datas.add(0, product);
            } else {
                adapter_datas.add(0, product);
                adapter_datas.remove(10);
            }
            if (isProduct) {
                historyProducts = adapter_datas;
            } else {
                historyElement = adapter_datas;
            }
            // This branch only notifies the adapter, while the move-to-front branch replaces its
            // contents with replaceAll.
            searchHistoryAdapter.notifyDataSetChanged();
            saveBackUpData(adapter_datas);
        }
    }

    /**
     * 上传用户搜索的关键字
     * 
     * @param keyword
     */
    private void uploadKeyword(String keyword) {
        AddProductSearchUserKeyword addProductSearchUserKeyword = RetrofitInstance
                .getRestAdapter().create(AddProductSearchUserKeyword.class);
        // Sends the keyword together with the inherited currentUserToken. Both a nonzero
        // error_code and a failure end without any action.
        addProductSearchUserKeyword.addProductSearchUserKeyword(
                currentUserToken, keyword, new Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse networkResponse,
                                        Response response) {
                        if (networkResponse.getError_code() != 0)
                            return;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    private void loadHotKeys() {
        // When offline it shows a warning and keeps the cached hot lists that the adapter was
        // built with.
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            return;
        }
        GetHotSearch getHotSearch = RetrofitInstance.getRestAdapter().create(GetHotSearch.class);

        // The two requests run independently. Each reply replaces its in-memory list, caches the
        // first 4 entries and refreshes the shared adapter only if its mode is still current when
        // the reply arrives, so a tab switch in between never shows the other mode's list.
        getHotSearch.getProductSearchPromptHot(new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() != 0)
                    return;
                Gson gson = new Gson();
                hotProducts = gson.fromJson(networkResponse
                        .getData().getAsJsonObject().get("list"),
                        new TypeToken<List<SearchPrompt>>() {
                        }.getType());
                saveHotBackUpData(hotProducts,"hotProduct");
                if(isProduct)hotSearchPromptQuickAdapter.replaceAll(hotProducts);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
        // The flag 1 with an empty key fetches the hot element list. getSearchPrompt calls the
        // same method with 0 and the typed key.
        getHotSearch.getHotElementList(1,"",new Callback<NetworkResponse>() {

            @Override
            public void success(NetworkResponse networkResponse,
                                Response response) {
                if (networkResponse.getError_code() != 0)
                    return;
                Gson gson = new Gson();
                hotElement = gson.fromJson(networkResponse.getData()
                                .getAsJsonObject().get("list"),
                        new TypeToken<List<SearchPrompt>>() {
                        }.getType());
                saveHotBackUpData(hotElement,"hotElement");
                if(!isProduct) hotSearchPromptQuickAdapter.replaceAll(hotElement);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        // Any scroll of the history and hot view hides the keyboard.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @UiThread
    void transitionToPromptView() {
        // The guard makes only the first keystroke after the box was empty clear the old prompts,
        // so earlier results never flash before the new request answers.
        if (promptView.getVisibility() == View.GONE) {
            searchPromptQuickAdapter.clear();
            promptView.setVisibility(View.VISIBLE);
            tipViews.setVisibility(View.GONE);
        }
    }

    @UiThread
    void transitionToTipsView() {
        // Guarded like the prompt switch, so repeated empty-text events do nothing once the tips
        // view is visible.
        if (tipViews.getVisibility() == View.GONE) {
            promptView.setVisibility(View.GONE);
            tipViews.setVisibility(View.VISIBLE);
        }
    }

    private void goToSearchResult(String keyWord) {
        Intent intent = new Intent();
        // Does not start the activity named here. The intent with the "data" keyword becomes this
        // screen's result with RESULT_OK, so the caller receives it when this screen finishes.
        intent.setClass(this, ProductLibraryListActivity_.class);
        intent.putExtra("data", keyWord);
        setResult(RESULT_OK, intent);
        MobclickAgent.onEventValue(this, getString(R.string.point_search_product_library), UmengUtils.getUmengMap(), 1);
        finish();
    }
    private void gotoElement(int eid){
        UserInfoUtils userInfoUtils = new UserInfoUtils(this);
        Intent intent = new Intent();
        intent.setClass(this, CompositionDetailActivty_.class);

        Bundle bundle = new Bundle();
        // The page address is the webPageEndPoint string resource plus a fixed path, the element
        // id and the user's skin code read through UserInfoUtils.
        bundle.putString(AbsWebViewActivity.URL, getString(R.string.webPageEndPoint) + "cpcfxqq/?source=app&eid=" + eid + "&skin=" + userInfoUtils.getSkinCode());

        bundle.putString(AbsWebViewActivity.TITLE, getResources().getString(R.string.component_detail));
        bundle.putString("eid",eid+"");

        intent.putExtras(bundle);
        startActivity(intent);
        // Unlike a product search, this starts the detail screen itself and returns no result. The
        // analytics event after finish still runs, because finish does not end the method.
        finish();
        MobclickAgent.onEventValue(this, getString(R.string.point_search_element), UmengUtils.getUmengMap(), 1);
    }
}
