/*
 * Shows the user reviews of one product in a pull-to-refresh list, with a header of four filter
 * labels, star ratings for each review and a toggle for marking a review as useful. Setup runs in
 * a fixed order: initData reads the product id and works out the viewer's own skin type, initViews
 * builds the adapter and header and loads the first page, and then the action bar is set up. Loads
 * go through getDate, which replaces the list on refresh or a filter change and appends to it when
 * onScroll reaches the bottom. Each load sends the current selecttype bit mask, and appends also
 * pass the last loaded review's id. Useful toggles change the item and its row at once and reach
 * the server later through setUseful, after a 400 ms quiet period.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partHomePage.skinData.SkinDataItem;
import com.cyrerex.MeiFu.frame.entity.partProduct.UsedScoresBean;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.StringUtil;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.doubleclick.DoubleClickCallBack;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.ProductUserReviewList;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.SetProductUserReviewFeedback;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_used_score)
public class UsedScore extends IlikeActivity implements AbsListView.OnScrollListener {
    @ViewById(R.id.listView)
    ListView listView;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Holds the reviews shown below the header; getDate replaces it or appends to it, and onScroll
     * reads its size and its last item.
     */
    private QuickAdapter<UsedScoresBean> adapter;
    /**
     * Product id from the starting intent, sent with every list and feedback request.
     */
    private int pid;
    /**
     * Which header label (1 to 4) was tapped last; it starts at 0, so even a first tap on the
     * already highlighted tv1 reloads.
     */
    private int flag;
    /**
     * Filter bit mask sent to the server: 0 after tv1, or any OR of 2, 4 and 8 from tv2, tv3 and
     * tv4.
     */
    private int selecttype;
    private SetProductUserReviewFeedback setProductUserReviewFeedback;
    /**
     * Pending debounce timer for useful taps, shared by every row; clickTimerItem is the review it
     * will send.
     */
    private CountDownTimer clickTimer;
    private UsedScoresBean clickTimerItem;

    UserInfoUtils userInfoutils;
    /**
     * True when the array made from the stored skin code has no "-" element; only then, and only
     * for a logged-in user, is skinType worked out and the match tag shown.
     */
    private boolean isFinished;
    /**
     * Part of the skin short description after its first "-", compared with each reviewer's skin
     * type; it stays null when the user is not logged in or isFinished is false.
     */
    private String skinType;
    private String skinShortDescription;
    private SkinDataItem currentSkinData;
    private JsonObject skinData;

    /**
     * Called once after view injection; initData must run first because initViews loads data at
     * once using pid, and its rows read isFinished and skinType.
     */
    @AfterViews
    void init() {
        initData();
        initViews();
        setUpActionBar();
    }

    @Override
    public void initData() {
        super.initData();
        // The starting intent must carry extras with an int "PID"; a missing key yields 0 from
        // Bundle.getInt.
        pid = getIntent().getExtras().getInt("PID");

        userInfoutils = new UserInfoUtils(this);
        String userSkinCode = userInfoutils.getSkinCode();
        isFinished = !StringUtil.stringToArray(userSkinCode).contains("-");
        getSkinType();

        RestAdapter restAdapter = RetrofitInstance.getRestAdapter();
        setProductUserReviewFeedback = restAdapter.create(SetProductUserReviewFeedback.class);

    }

    /**
     * Fills skinType only for a logged-in user with isFinished set; the user's skin code must be a
     * key of the "data" object read by initSkinJsonData.
     */
    private void getSkinType() {
        if (LoginUtil.ifLogin(this) && isFinished) {
            Gson gson = new Gson();
            initSkinJsonData();
            currentSkinData = gson.fromJson(skinData.get(userInfoutils.getSkinCode()), SkinDataItem.class);
            skinShortDescription = currentSkinData.getSkinShortDescription();
            // Takes the element after the first "-", so a description "A-B" gives "B"; the
            // description needs at least one "-".
            skinType = skinShortDescription.split("-")[1];

        }

    }

    @Override
    public void initViews() {
        // Pulling down reloads the first page (lastId 0) with the current filter and replaces the
        // list.
        setUpPullToRefresh(pullToRefreshLayout, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                getDate(pid, 0, selecttype, LOAD_TYPE_REFRESH);
            }
        });
        // Header holding the four filter labels; the labels are final locals so that each click
        // listener below can restyle the others.
        final View headView = LayoutInflater.from(this).inflate(R.layout.used_score_headview, null);
        final TextView tv1 = (TextView) headView.findViewById(R.id.tv1);
        final TextView tv2 = (TextView) headView.findViewById(R.id.tv2);
        final TextView tv3 = (TextView) headView.findViewById(R.id.tv3);
        final TextView tv4 = (TextView) headView.findViewById(R.id.tv4);
        // 创建Adapter
        adapter = new QuickAdapter<UsedScoresBean>(this, R.layout.item_usedcored) {

            @Override
            protected void convert(BaseAdapterHelper helper, final UsedScoresBean item) {


                // Each review must carry a user object; the counts come from the item as last
                // changed locally by the useful toggle.
                helper.setImageUrl(R.id.iv_head, item.getUser().getHeadface())
                        .setText(R.id.tv_name, item.getUser().getNick())
                        .setText(R.id.tv_content, item.getCommentContent())
                        .setText(R.id.tv_yes, "有用 " + item.getUseful())
                        .setText(R.id.tv_no, "没用 " + item.getNot_useful());

                final ImageView iv_post_user_tag = (ImageView) helper.getView().findViewById(R.id.iv_tag);

                // 去掉这个被复用的ItemView的style
                iv_post_user_tag.setVisibility(View.GONE);
                // tv_skin is shown by default and hidden again below when the reviewer has no skin
                // type; tv_tag stays hidden unless the skin match check turns it on.
                helper.getView().findViewById(R.id.tv_skin).setVisibility(View.VISIBLE);

                helper.getView().findViewById(R.id.tv_tag).setVisibility(View.GONE);
                // Tapping the avatar opens the reviewer's profile, passing their uid under
                // IlikeActivity.ID.
                helper.getView().findViewById(R.id.iv_head).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(UsedScore.this, UserDetailActivity_.class);
                        intent.putExtra(IlikeActivity.ID, item.getUser().getUid());
                        startActivity(intent);
                    }
                });
                if ("senior".equalsIgnoreCase(item.getUser().getUserType())) {
                    iv_post_user_tag.setImageResource(R.drawable.ic_senior_noside);
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                }
                // 设置标签
                if ("expert".equalsIgnoreCase(item.getUser().getUserType())) {
                    // Expert and senior users get different badge images and widths (36 and 44 dp,
                    // converted to pixels for the screen density); any other user type hides the
                    // badge.
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    iv_post_user_tag.setImageResource(R.drawable.ic_tag_meifujia_noside);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(UsedScore.this, 36);
                    iv_post_user_tag.setLayoutParams(layoutParams);
                } else if ("senior".equalsIgnoreCase(item.getUser().getUserType())) {
                    // 资深贴主
                    iv_post_user_tag.setImageResource(R.drawable.ic_senior_noside);
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(UsedScore.this, 44);
                    iv_post_user_tag.setLayoutParams(layoutParams);
                } else {
                    iv_post_user_tag.setVisibility(View.GONE);

                }

                if (!TextUtils.isEmpty(item.getUser().getSkinType())) {
                    helper.setText(R.id.tv_skin, item.getUser().getSkin());
                } else
                    helper.getView().findViewById(R.id.tv_skin).setVisibility(View.GONE);
                // Marks reviews whose author's skin type equals the viewer's, ignoring case; the
                // check is skipped when skinType was never set.
                if (isFinished && skinType != null) {
                    if (skinType.equalsIgnoreCase(item.getUser().getSkinType())) {
                        helper.getView().findViewById(R.id.tv_tag).setVisibility(View.VISIBLE);
                    }
                }
                final TextView tv_yes = (TextView) helper.getView().findViewById(R.id.tv_yes);
                final TextView tv_no = (TextView) helper.getView().findViewById(R.id.tv_no);
                // When the user is not logged in, only the login dialog shows and nothing changes.
                // When logged in, the item's feedback and useful count flip at once, in memory and
                // on screen, and the request goes out only when the timer below fires.
                helper.getView().findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!LoginUtil.ifLogin(UsedScore.this)) {
                            showLoginDialog();
                        } else {
                            int usefulcount = item.getUseful();
                            // Feedback -1 means not marked. A tap sets 0 and adds one, so useful 5
                            // shows "有用 6". Tapping again returns to -1 and 5.
                            if (item.getFeedback()==-1) {
                                tv_yes.setBackgroundResource(R.drawable.shape_big_button);
                                tv_yes.setTextColor(getResources().getColor(R.color.background_white));
                                item.setFeedback(0);
                                tv_yes.setText("有用 " + (usefulcount + 1));
                                item.setUseful(usefulcount + 1);
                            } else {
                                tv_yes.setBackgroundResource(R.drawable.shape_big_button_2);
                                tv_yes.setTextColor(getResources().getColor(R.color.crop__button_text));
                                item.setFeedback(-1);
                                // The count is lowered only when it is above 0, so it never goes
                                // negative.
                                if (usefulcount > 0) {
                                    tv_yes.setText("有用 " + (usefulcount - 1));
                                    item.setUseful(usefulcount - 1);
                                }
                            }
                            // Each tap on the same item within 400 ms restarts the timer (a tap on
                            // another item sends the pending one first), so only the state left
                            // after the last tap is sent by setUseful. The field is cleared in
                            // onFinish so the next tap builds a new timer.
                            if (clickTimer != null && clickTimerItem != item) {
                                clickTimer.cancel();
                                clickTimer = null;
                                setUseful(clickTimerItem);
                            }
                            if (clickTimer == null) {
                                clickTimerItem = item;
                                clickTimer = new CountDownTimer(400, 100) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        setUseful(item);
                                        clickTimer = null;
                                    }
                                };
                                clickTimer.cancel();
                                clickTimer.start();
                            } else {
                                clickTimer.cancel();
                                clickTimer.start();
                            }
                        }
                    }
                });
                // Restores the button look from the item's saved feedback, since this row view may
                // have shown another review before.
                if (item.getFeedback() == -1) {
                    tv_yes.setBackgroundResource(R.drawable.shape_big_button_2);
                    tv_yes.setTextColor(getResources().getColor(R.color.crop__button_text));
                } else {
                    tv_yes.setBackgroundResource(R.drawable.shape_big_button);
                    tv_yes.setTextColor(getResources().getColor(R.color.background_white));
                }

                // 设置点赞

                helper.setText(R.id.tv_yes, "有用 " + item.getUseful());
                // ratingbar设置
                if (item.getScore() / 2 == 0) {
                    // Half the score is the number of filled stars; a score of 6 fills iv1 to iv3
                    // and leaves iv4 and iv5 empty. A halved score outside 0 to 5 matches no
                    // branch, and the stars keep what the reused row last showed.
                    helper.getView().findViewById(R.id.iv1).setBackgroundResource(R.drawable.user_score2);
                    helper.getView().findViewById(R.id.iv2).setBackgroundResource(R.drawable.user_score2);
                    helper.getView().findViewById(R.id.iv3).setBackgroundResource(R.drawable.user_score2);
                    helper.getView().findViewById(R.id.iv4).setBackgroundResource(R.drawable.user_score2);
                    helper.getView().findViewById(R.id.iv5).setBackgroundResource(R.drawable.user_score2);
                }
                if (item.getScore() / 2 == 1) {
                    helper.getView().findViewById(R.id.iv1).setBackgroundResource(R.drawable.user_score1);
                    helper.getView().findViewById(R.id.iv2).setBackgroundResource(R.drawable.user_score2);
                    helper.getView().findViewById(R.id.iv3).setBackgroundResource(R.drawable.user_score2);
                    helper.getView().findViewById(R.id.iv4).setBackgroundResource(R.drawable.user_score2);
                    helper.getView().findViewById(R.id.iv5).setBackgroundResource(R.drawable.user_score2);
                }
                if (item.getScore() / 2 == 2) {
                    helper.getView().findViewById(R.id.iv1).setBackgroundResource(R.drawable.user_score1);
                    helper.getView().findViewById(R.id.iv2).setBackgroundResource(R.drawable.user_score1);
                    helper.getView().findViewById(R.id.iv3).setBackgroundResource(R.drawable.user_score2);
                    helper.getView().findViewById(R.id.iv4).setBackgroundResource(R.drawable.user_score2);
                    helper.getView().findViewById(R.id.iv5).setBackgroundResource(R.drawable.user_score2);
                }
                if (item.getScore() / 2 == 3) {
                    helper.getView().findViewById(R.id.iv1).setBackgroundResource(R.drawable.user_score1);
                    helper.getView().findViewById(R.id.iv2).setBackgroundResource(R.drawable.user_score1);
                    helper.getView().findViewById(R.id.iv3).setBackgroundResource(R.drawable.user_score1);
                    helper.getView().findViewById(R.id.iv4).setBackgroundResource(R.drawable.user_score2);
                    helper.getView().findViewById(R.id.iv5).setBackgroundResource(R.drawable.user_score2);
                }
                if (item.getScore() / 2 == 4) {
                    helper.getView().findViewById(R.id.iv1).setBackgroundResource(R.drawable.user_score1);
                    helper.getView().findViewById(R.id.iv2).setBackgroundResource(R.drawable.user_score1);
                    helper.getView().findViewById(R.id.iv3).setBackgroundResource(R.drawable.user_score1);
                    helper.getView().findViewById(R.id.iv4).setBackgroundResource(R.drawable.user_score1);
                    helper.getView().findViewById(R.id.iv5).setBackgroundResource(R.drawable.user_score2);
                }
                if (item.getScore() / 2 == 5) {
                    helper.getView().findViewById(R.id.iv1).setBackgroundResource(R.drawable.user_score1);
                    helper.getView().findViewById(R.id.iv2).setBackgroundResource(R.drawable.user_score1);
                    helper.getView().findViewById(R.id.iv3).setBackgroundResource(R.drawable.user_score1);
                    helper.getView().findViewById(R.id.iv4).setBackgroundResource(R.drawable.user_score1);
                    helper.getView().findViewById(R.id.iv5).setBackgroundResource(R.drawable.user_score1);

                }


            }
        };


        // tv1 clears every filter: it highlights itself, greys the other three labels, resets
        // selecttype to 0 and reloads.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag keeps a repeat tap on the label tapped last from reloading.
                if (flag != 1) {
                    tv1.setTextColor(getResources().getColor(R.color.ilike_red));
                    tv1.setBackgroundResource(R.drawable.shage_bg_white_stroke);
                    tv2.setTextColor(getResources().getColor(R.color.ilike_text_normal_gray));
                    tv2.setBackgroundResource(R.drawable.shage_bg_white);
                    tv3.setTextColor(getResources().getColor(R.color.ilike_text_normal_gray));
                    tv3.setBackgroundResource(R.drawable.shage_bg_white);
                    tv4.setTextColor(getResources().getColor(R.color.ilike_text_normal_gray));
                    tv4.setBackgroundResource(R.drawable.shage_bg_white);
                    flag = 1;
                    selecttype = 0;
                    getDate(pid, 0, selecttype, LOAD_TYPE_REFRESH);

                }
            }
        });
        // tv2, tv3 and tv4 each highlight themselves and grey only tv1, so several of them can
        // look selected at once, matching the bits held in selecttype.
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag != 2) {
                    tv2.setTextColor(getResources().getColor(R.color.ilike_red));
                    tv2.setBackgroundResource(R.drawable.shage_bg_white_stroke);
                    tv1.setTextColor(getResources().getColor(R.color.ilike_text_normal_gray));
                    tv1.setBackgroundResource(R.drawable.shage_bg_white);
                    // Only tv1 resets the filter to 0. The other three labels set their bit in
                    // the current one, and flag only blocks tapping the same label twice in a row.
                    // For example, tv2 then tv4 sends 10.
                    selecttype = selecttype | 2;
                    flag = 2;
                    getDate(pid, 0, selecttype, LOAD_TYPE_REFRESH);

                }
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag != 3) {
                    tv3.setTextColor(getResources().getColor(R.color.ilike_red));
                    tv3.setBackgroundResource(R.drawable.shage_bg_white_stroke);
                    tv1.setTextColor(getResources().getColor(R.color.ilike_text_normal_gray));
                    tv1.setBackgroundResource(R.drawable.shage_bg_white);
                    selecttype = selecttype | 4;
                    flag = 3;
                    getDate(pid, 0, selecttype, LOAD_TYPE_REFRESH);

                }
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag != 4) {
                    tv4.setTextColor(getResources().getColor(R.color.ilike_red));
                    tv4.setBackgroundResource(R.drawable.shage_bg_white_stroke);
                    tv1.setTextColor(getResources().getColor(R.color.ilike_text_normal_gray));
                    tv1.setBackgroundResource(R.drawable.shage_bg_white);
                    selecttype = selecttype | 8;
                    flag = 4;
                    getDate(pid, 0, selecttype, LOAD_TYPE_REFRESH);

                }
            }
        });
        // The header takes list position 0, so the ListView counts one row more than the adapter
        // does.
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // tv1 starts highlighted, and the first page is loaded with no filter.
        tv1.setTextColor(getResources().getColor(R.color.ilike_red));
        tv1.setBackgroundResource(R.drawable.shage_bg_white_stroke);
        getDate(pid, 0, selecttype, LOAD_TYPE_REFRESH);


    }

    /**
     * Sends the item's current feedback: 0 adds a useful mark and -1 removes it, and any other
     * value sends nothing. Success does nothing and failure only shows a toast, so the local count
     * and color stay as the user left them.
     */
    private void setUseful(final UsedScoresBean item) {
        if (item.getFeedback() == 0) {
            setProductUserReviewFeedback.setProductUserReviewFeedback(currentUserToken, pid, item.getId(), "add", "useful", new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {


                }

                @Override
                public void failure(RetrofitError error) {
                    showToast("请求失败，检查网络连接");

                }
            });
        } else if (item.getFeedback() == -1) {
            setProductUserReviewFeedback.setProductUserReviewFeedback(currentUserToken, pid, item.getId(), "del", "useful", new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {


                }

                @Override
                public void failure(RetrofitError error) {
                    showToast("请求失败，检查网络连接");

                }
            });
        }
    }

    /**
     * Adapter size at the last load-more request; onScroll asks again only after the list has
     * grown past it, and a refresh resets it to 0.
     */
    private int lastLoadProductSize;

    /**
     * Loads one page of reviews after lastId (0 for the first page) for the given filter. type
     * picks whether the result replaces the list (LOAD_TYPE_REFRESH) or is appended to it
     * (LOAD_TYPE_NORMAL).
     */
    public void getDate(int pid, int lastId, int selectType, final int type) {
        startRefreshing();
        // With no network connection, a toast shows and the indicator is cleared, and no request
        // is made.
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {
            RestAdapter restAdapter = RetrofitInstance.getRestAdapter();
            ProductUserReviewList productUserReviewList = restAdapter.create(ProductUserReviewList.class);
            // A new service proxy is built for each call; the callback runs after getDate has
            // returned.
            productUserReviewList.getProductUserReviewList(pid, currentUserToken, lastId, selectType, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    // A non-zero error_code leaves the list as it was; the reviews are read from
                    // the "list" array inside data.
                    if (networkResponse.getError_code() == 0) {
                        Gson gson = new Gson();
                        List<UsedScoresBean> date = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<UsedScoresBean>>() {
                        }.getType());
                        switch (type) {
                            case LOAD_TYPE_NORMAL:
                                adapter.addAll(date);
                                break;
                            case LOAD_TYPE_REFRESH:
                                adapter.replaceAll(date);
                                // Resets the load-more guard so that reaching the end of the new
                                // list can fetch its next page.
                                lastLoadProductSize = 0;
                                break;

                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    completeRefresh();
                }
            });
            // completeRefresh runs 1000 ms later through @UiThread, so the indicator clears a
            // second after the request is sent; a failure also clears it.
            completeRefresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row, counted with the header, is visible and no refresh is running.
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1 && !isRefreshing()) {
            //mListView的最后一个Item完全显示出来，然后这里开始加载更多
            if (adapter.getCount() != 0 && adapter.getCount() > lastLoadProductSize) {
                // The size is recorded before the request so that further scroll events at the
                // bottom do not send the same page again. With 20 reviews loaded, the request
                // passes the 20th review's id, and the next one waits until the adapter holds more
                // than 20.
                lastLoadProductSize = adapter.getCount();
                getDate(pid, adapter.getItem(adapter.getCount() - 1).getId(), selecttype, LOAD_TYPE_NORMAL);
            }
        }
    }

    /**
     * allChildrenArePullable lets a pull start from any child of the layout; the listener is
     * attached only when one is given.
     */
    private void setUpPullToRefresh(PullToRefreshLayout mPullToRefreshLayout, OnRefreshListener onRefreshListener) {
        ActionBarPullToRefresh.SetupWizard setupWizard = ActionBarPullToRefresh.from(this).
                allChildrenArePullable();
        if (onRefreshListener != null)
            setupWizard.listener(onRefreshListener);
        setupWizard.setup(mPullToRefreshLayout);
    }

    /**
     * Runs on the UI thread one second after the call; a null layout is skipped.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        if (pullToRefreshLayout != null)
            pullToRefreshLayout.setRefreshComplete();
    }

    /**
     * Posted to the UI thread; does nothing if the indicator is already showing.
     */
    @UiThread
    void startRefreshing() {
        if (pullToRefreshLayout != null && !pullToRefreshLayout.isRefreshing())
            pullToRefreshLayout.setRefreshing(true);
    }

    /**
     * Reads the layout directly, so it must be called only after view injection.
     */
    public boolean isRefreshing() {
        return pullToRefreshLayout.isRefreshing();
    }


    /**
     * Load types passed to getDate; as final fields with constant values, they can serve as its
     * case labels.
     */
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;

    /**
     * Network changes trigger nothing here; the list reloads only through a pull, a filter tap or
     * scrolling to the end.
     */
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
     * Sets the title, and a double tap on the action bar scrolls the list back to the top unless
     * the list is empty.
     */
    private void setUpActionBar() {
        IlikeMaterialActionbar ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this,
                true);

        ilikeMaterialActionbar.setTitle("用后点评");

        ilikeMaterialActionbar.setDoubleClickCallBack(new DoubleClickCallBack() {
            @Override
            public void doClick() {
                if (listView != null) {
                    if (listView.getCount() == 0)
                        return;
                    listView.smoothScrollToPosition(0);
                }
            }
        });

        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }
    /**
     * Reads skin_data.json from the app's internal files directory and keeps its "data" object,
     * keyed by skin code, in skinData for getSkinType.
     */
    void initSkinJsonData() {
        String filePath = getFilesDir() + "/skin_data.json";
        String data = FileUtil.loadFileData(filePath);

        Gson gson = new Gson();
        skinData = gson.fromJson(data, JsonObject.class).get("data").getAsJsonObject();
    }

}
