/*
 * Shows the community posts of type "signin" for one category in a paged ListView. When the FROM
 * extra equals "from_message" it shows a single post instead. init() must run initData() before
 * the other two steps, because the action bar title, the mode choice in initViews() and every
 * request depend on the extras and the interface it sets up. Rows are bound by bindPunchCard and
 * bindSignin through a QuickAdapter. Paging runs through getPunchCardList, onScroll and the shared
 * fields loading, postTotal and isFirst. Likes change the item first and are put back by the
 * callback on refusal; a successful check-in notifies PunchCardUpdateObservable and reloads from
 * page one.
 */
package com.cyrerex.MeiFu.frame.activitys.strategyActivitys;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommentCommunityActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.CategoryInfo;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTypeItem;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.punchcardobserver.PunchCardUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partStrategy.PunchCardInf;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.CommunityInterfaces;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.dialogs.SeckillMessageDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeFancyButtonActionbar;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The check-ins ("signin" posts) of one check-in category "cmcid" ("categoryName"), newest first,
 * with a button to check in today. Opened from a message (FROM "from_message", ID = the post id),
 * it shows only that check-in post. Check-ins can be liked and commented on; each row shows the
 * topic's check-in count and the author's days of this week, and the button tells whether the user
 * has checked in today.
 */
@EActivity(R.layout.activity_one_punch_card_list)
public class OnePunchCardListActivity extends IlikeActivity implements AbsListView.OnScrollListener {

    /**
     * Compared case-insensitively with the FROM extra in initViews and notifyContent; a match
     * switches the screen to single-post mode for its whole life.
     */
    private static final String FROM_MESSAGE = "from_message";
    /**
     * Sent as the category type with every list request, so only check-in posts come back.
     */
    private static final String CATEGORY_TYPE = "signin";
    /**
     * Weekday label ids in order: index 0 matches log key "1" and index 6 matches key "7".
     */
    private static final int[] WEEK_TEXTS = {R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four,
            R.id.tv_five, R.id.tv_six, R.id.tv_seven};
    /**
     * Icon ids parallel to WEEK_TEXTS; bindSignin reads both arrays with one counter bounded by
     * WEEK_TEXTS.length, so the two arrays must keep the same order and length.
     */
    private static final int[] WEEK_ICONS = {R.id.iv_one, R.id.iv_two, R.id.iv_three, R.id.iv_four,
            R.id.iv_five, R.id.iv_six, R.id.iv_seven};

    @ViewById(R.id.list_punch_card)
    ListView listView;

    /**
     * Check-in button; hidden in single-post mode, relabeled after each successful list load and
     * disabled while a check-in request runs.
     */
    @ViewById(R.id.tv_punch_card)
    TextView tvPunchCard;

    /**
     * Kept as a field so getCommunityThread can retitle the bar once the single post has loaded.
     */
    private IlikeActionbar ilikeActionbar;
    /**
     * Rows of the current screen; onScroll reads its count and the id of its last item to ask for
     * the next page.
     */
    private QuickAdapter<CommunityTypeItem> adapter;
    private CommunityInterfaces communityInterfaces;

    /**
     * Intent extras read in initData. cmcid selects the category for list loads and check-ins and
     * cmid the single post in message mode; a missing int extra becomes 0.
     */
    private String from;
    private String categoryName;
    private int cmcid;
    private int cmid;

    /**
     * 1 on the first list request of this screen, 0 afterwards.
     */
    private int isFirst = 1;
    /**
     * Row count when the last page was requested, so a page is asked for only once.
     */
    private int postTotal;
    /**
     * True while a list request is in flight; onScroll asks for no further page until a callback
     * clears it, on success or on failure.
     */
    private boolean loading;

    @AfterViews
    void init() {
        // initData comes first, since setUpActionbar needs categoryName and initViews needs from,
        // cmcid and communityInterfaces.
        initData();
        setUpActionbar();
        initViews();
    }

    @Override
    public void initData() {
        super.initData();
        // Every request method uses this interface, so nothing may call them before initData.
        communityInterfaces = RetrofitInstance.getRestAdapter().create(CommunityInterfaces.class);
        categoryName = getIntent().getStringExtra("categoryName");
        cmcid = getIntent().getIntExtra("cmcid", 0);
        from = getIntent().getStringExtra(FROM);
        cmid = getIntent().getIntExtra(ID, 0);
        // A category just created by the user gets the same "created" notice as the other
        // category screens.
        if ("CREATETHEME".equalsIgnoreCase(getIntent().getStringExtra("CEREATE_THEME"))) {
            new SeckillMessageDialog(this, 5).show();
        }
    }

    private void setUpActionbar() {
        ilikeActionbar = new IlikeFancyButtonActionbar(getActionBar(), this);
        // Without a categoryName the title stays unset until a single post loads and supplies one.
        if (categoryName != null) {
            ilikeActionbar.setTitle(categoryName);
        }
    }

    @Override
    public void initViews() {
        adapter = new QuickAdapter<CommunityTypeItem>(this, R.layout.list_item_punch_card) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final CommunityTypeItem item) {
                bindPunchCard(helper, item);
            }
        };
        listView.setAdapter(adapter);
        // Message mode loads one post and never pages, so the scroll listener is attached only in
        // list mode.
        if (FROM_MESSAGE.equalsIgnoreCase(from)) {
            tvPunchCard.setVisibility(View.GONE);
            getCommunityThread();
        } else {
            listView.setOnScrollListener(this);
            // total 0 with lastId 0 asks for the first page and replaces all rows.
            getPunchCardList(0, 0);
        }
    }

    private void bindPunchCard(final BaseAdapterHelper helper, final CommunityTypeItem item) {
        // A create time equal to the literal "刚刚" is shown unchanged; any other value is formatted
        // by TimeTransferUtil.transferTime.
        String createTime = "刚刚".equals(item.getCreateTime())
                ? item.getCreateTime() : TimeTransferUtil.transferTime(this, item.getCreateTime());
        helper.setImageUrl(R.id.iv_community_user_header, item.getUser().getHeadface())
                .setText(R.id.tv_community_user_name, item.getUser().getNick())
                .setText(R.id.tv_community_createtime, createTime)
                .setText(R.id.tv_community_collect_num, "" + item.getLikedCount())
                .setText(R.id.tv_community_comment_num, "" + item.getCommentCount())
                .setImageResource(R.id.iv_like_right, item.isLiked()
                        ? R.drawable.ic_community_like_right_checked : R.drawable.ic_community_like_right);

        // Check-in figures are set only when the item carries signin data.
        if (item.getSignin() != null) {
            bindSignin(helper, item.getSignin(), item.getCreateTime());
        }

        // One listener serves both the avatar and the name area, opening the author's detail
        // screen by uid.
        View.OnClickListener openUser = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OnePunchCardListActivity.this, UserDetailActivity_.class);
                intent.putExtra(ID, item.getUser().getUid());
                startActivity(intent);
            }
        };
        helper.setOnClickListener(R.id.iv_community_user_header, openUser);
        helper.setOnClickListener(R.id.lin_user_name, openUser);

        helper.setOnClickListener(R.id.iv_comment_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commenting needs an account; without one only the login dialog appears.
                if (!LoginUtil.ifLogin(OnePunchCardListActivity.this)) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(OnePunchCardListActivity.this, CommentCommunityActivity_.class);
                    intent.putExtra(ID, item.getId());
                    startActivity(intent);
                }
            }
        });

        helper.setOnClickListener(R.id.iv_like_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtil.ifLogin(OnePunchCardListActivity.this)) {
                    showLoginDialog();
                } else {
                    // The requested state is the opposite of what the row shows now, so each tap
                    // toggles.
                    setLiked(item, !item.isLiked());
                }
            }
        });
    }

    /**
     * The check-in figures of a row: the topic's total, the day it was checked in, "count/limit"
     * when the topic allows more than one a day, and this week's days (log "1" to "7", 1 = done).
     */
    private void bindSignin(BaseAdapterHelper helper, CommunityTypeItem.Signin signin, String createTime) {
        helper.setText(R.id.tv_emj, signin.getEmoji())
                .setText(R.id.tv_all_count, "共打卡" + signin.getTotal_count() + "次")
                .setText(R.id.tv_is_punch_card, TimeTransferUtil.getDates(this, createTime) + "已打卡");
        // With a limit of 3 and a count of 2 the field reads "2/3"; a limit of 1 or less hides it.
        if (signin.getSignin_limit() > 1) {
            helper.setVisible(R.id.tv_over_one_count, true);
            helper.setText(R.id.tv_over_one_count, signin.getSignin_count() + "/" + signin.getSignin_limit());
        } else {
            helper.setVisible(R.id.tv_over_one_count, false);
        }
        Map<String, Integer> logs = signin.getLog();
        // Without a log the seven week views are left as they were.
        if (logs == null) {
            return;
        }
        for (int day = 0; day < WEEK_TEXTS.length; day++) {
            // A missing key or any value other than 1 counts as not done, so the log {"1":1,"3":0}
            // marks only the first day.
            Integer done = logs.get(String.valueOf(day + 1));
            boolean checked = done != null && done == 1;
            helper.setTextColor(WEEK_TEXTS[day], getResources().getColor(checked ? R.color.ilike_red : R.color.ilike_button_disabled_gray));
            helper.setImageResource(WEEK_ICONS[day], checked ? R.drawable.ic_punch_card_select : R.drawable.ic_punch_card);
        }
    }

    /**
     * Shows the new like state at once and sends it; a refused request puts the old state back.
     */
    private void setLiked(final CommunityTypeItem item, final boolean liked) {
        // The item changes before the request so the row updates at once; liking a post at 4 likes
        // shows 5 and the checked icon.
        item.setLiked(liked);
        item.setLikedCount(item.getLikedCount() + (liked ? 1 : -1));
        adapter.notifyDataSetChanged();
        Callback<NetworkResponse> callback = new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                // A reply with a non-zero error code counts as refused, the same as a network
                // failure.
                if (networkResponse.getError_code() != 0) {
                    undo();
                    showToast(networkResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                undo();
                showToast(getString(R.string.lost_connect_warning));
            }

            // Inverts exactly what the optimistic step did, so 5 drops back to 4 and the icon to
            // unliked.
            private void undo() {
                item.setLiked(!liked);
                item.setLikedCount(item.getLikedCount() + (liked ? -1 : 1));
                adapter.notifyDataSetChanged();
            }
        };
        // The endpoint follows the new state: add for a like, cancel for an unlike.
        if (liked) {
            communityInterfaces.addCommunityThreadLike(currentUserToken, item.getId(), callback);
        } else {
            communityInterfaces.cancelmunityThreadLike(currentUserToken, item.getId(), callback);
        }
    }

    /**
     * Loads a page of the category's check-ins. total 0 reloads from the top; otherwise the page
     * after lastId is appended.
     */
    private void getPunchCardList(final int total, int lastId) {
        // Set before the call so onScroll cannot start a second page while this one loads.
        loading = true;
        communityInterfaces.getCommunityList(currentUserToken, CommunityInterfaces.TYPE_ALL, cmcid, total, lastId, isFirst, CATEGORY_TYPE,
                new Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse networkResponse, Response response) {
                        loading = false;
                        if (networkResponse.getError_code() == 0) {
                            // Rows are read from the "list" member of data; the same data object
                            // is parsed again below as CategoryInfo for the signed-in flag.
                            List<CommunityTypeItem> items = new Gson().fromJson(
                                    networkResponse.getData().getAsJsonObject().get("list"),
                                    new TypeToken<List<CommunityTypeItem>>() {
                                    }.getType());
                            // A reload replaces all rows and resets postTotal to 0 so paging
                            // starts over from the new rows.
                            if (total == 0) {
                                adapter.replaceAll(items);
                                postTotal = 0;
                            } else {
                                adapter.addAll(items);
                            }
                            CategoryInfo info = new Gson().fromJson(networkResponse.getData(), CategoryInfo.class);
                            // The label follows whether the user has checked in today after every
                            // successful page, including appended ones.
                            tvPunchCard.setText(info.isUserSignedIn() ? "今日已打卡" : "打卡");
                        } else {
                            showToast(networkResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        loading = false;
                        showToast(getString(R.string.lost_connect_warning));
                    }
                });
        // Runs right after the request is sent, not in a callback, so only the very first request
        // of this screen carries 1, even if that request fails.
        isFirst = 0;
    }

    private void getCommunityThread() {
        communityInterfaces.getCommunityThread(currentUserToken, cmid, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    CommunityTypeItem item = new Gson().fromJson(networkResponse.getData(), CommunityTypeItem.class);
                    // Clearing before adding leaves this post as the only row, also when
                    // notifyContent reloads it.
                    adapter.clear();
                    adapter.add(item);
                    // The title comes from the post, since message mode may start without a
                    // categoryName.
                    ilikeActionbar.setTitle(item.getCategoryName());
                } else {
                    showToast(networkResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showToast(getString(R.string.lost_connect_warning));
            }
        });
    }

    /**
     * Checks the user in to this category today, then reloads the list and tells the check-in
     * overview that its counts changed.
     */
    @Click(R.id.tv_punch_card)
    void punchCard() {
        if (!LoginUtil.ifLogin(this)) {
            showLoginDialog();
            return;
        }
        // Disabled while the request runs so repeated taps cannot send a second check-in; both
        // callbacks enable it again.
        tvPunchCard.setEnabled(false);
        PunchCardInf punchCardInf = RetrofitInstance.getRestAdapter().create(PunchCardInf.class);
        punchCardInf.addUserSignIn(currentUserToken, cmcid, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                tvPunchCard.setEnabled(true);
                if (networkResponse.getError_code() == 0) {
                    showToast("打卡成功");
                    // Observers are told first, then the list reloads from page one so the new
                    // check-in and the button label show.
                    PunchCardUpdateObservable.getInstance().notifyObservers();
                    getPunchCardList(0, 0);
                } else {
                    showToast(networkResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                tvPunchCard.setEnabled(true);
                showToast(getString(R.string.lost_connect_warning));
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pages only when idle, when rows were added since the last page request and the last row
        // is visible. With 20 rows and postTotal 0, postTotal becomes 20 and the request asks for
        // total 20 after the id of row 19. No further request goes out until the append grows the
        // count past 20, so a page that adds nothing ends paging.
        if (!loading && adapter.getCount() > postTotal
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            postTotal = adapter.getCount();
            getPunchCardList(postTotal, adapter.getItem(postTotal - 1).getId());
        }
    }

    @Override
    public void networkReconnect() throws NullPointerException {

    }

    @Override
    public void networkDisconnect() throws NullPointerException {

    }

    /**
     * Reloads whatever the current mode shows: the single post, or the list from page one.
     */
    @Override
    public void notifyContent() {
        if (FROM_MESSAGE.equalsIgnoreCase(from)) {
            getCommunityThread();
        } else {
            getPunchCardList(0, 0);
        }
    }
}
