/*
 * Shows the comment thread for one product and lets the user post comments or replies, and copy,
 * report or delete comments. After view injection, init runs initData, then initViews (which wires
 * the adapter and listeners and fetches the first page), then setUpActionbar. Each network method
 * builds a Retrofit interface and updates the QuickAdapter from its callback. Every path that
 * starts the spinner ends in completeRefresh, which stops it and toggles the empty label. A reply
 * target is kept as a BasicComment in the EditText's tag, paired with an "@nick " prefix in its
 * text, and the key listener, resetCommentTarget and sentComment all rely on that pair.
 */
package com.cyrerex.MeiFu.frame.activitys.productActivitys;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import carbon.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.BaseAdapterHelper;
import com.cyrerex.MeiFu.frame.adapters.joanzapata.QuickAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partRead.BasicComment;
import com.cyrerex.MeiFu.frame.entity.partUser.MessageObject;
import com.cyrerex.MeiFu.frame.entity.partUser.User;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.NoLineClickSpan;
import com.cyrerex.MeiFu.frame.utils.TextColorUtil;
import com.cyrerex.MeiFu.frame.utils.UmengUtils;
import com.cyrerex.MeiFu.frame.utils.dataChangeDetect.commentUpdateDetector.CommentUpdateUpdateObservable;
import com.cyrerex.MeiFu.frame.utils.networkUtil.ConnectionUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.AddProductComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.DelProductComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.GetProductComment;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.ReportProductComment;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import com.cyrerex.MeiFu.frame.widget.dialogs.PopListDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeActionbar;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.umeng.analytics.MobclickAgent;

import io.fabric.sdk.android.services.common.SafeToast;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The layout is injected by the annotation. The scroll-listener role is used both to hide the
 * keyboard and to trigger loading the next page.
 */
@EActivity(R.layout.comment_read_activity)
public class CommentProductActivity extends IlikeActivity implements AbsListView.OnScrollListener {
    @ViewById(android.R.id.list)
    ListView commentList;
    @ViewById(R.id.sent_button)
    Button sentButton;
    @ViewById(R.id.root_layout)
    LinearLayout rootLayout;
    @ViewById(R.id.comment_area)
    EditText commentArea;
    @ViewById(R.id.ptr_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @ViewById(R.id.thumbnail_bar)
    View thumbnailBar;
    @ViewById(R.id.thumbnail_icon)
    SimpleDraweeView thumbnailIcon;
    @ViewById(R.id.thumbnail_title)
    TextView thumbnailTitle;
    @ViewById(R.id.tv_no_comment)
    TextView tv_no_comment;

    /**
     * Holds every loaded comment. Its count and last item's id are the paging cursor, its
     * emptiness drives the empty label and the offline warning, and delete works by adapter
     * position.
     */
    private QuickAdapter<BasicComment> commentQuickAdapter;
    /**
     * Product id read from the ID extra, or replaced by the message's object id in
     * setUpThumbnailBar. It is sent with both the fetch and the add requests.
     */
    private int id;
    private InputMethodManager imm;
    /**
     * Inflated in initViews. While shown, it is the only child of the pull layout and also that
     * layout's tag, which is how networkReconnect recognises the offline state.
     */
    private View lostConnectWarning;
    private SoftkeyboardListener softkeyboardListener;

    /**
     * The two load types select between appending a page and replacing the whole list in
     * getComments.
     */
    private final int LOAD_TYPE_NORMAL = 0;
    private final int LOAD_TYPE_REFRESH = 1;
    /**
     * Adapter count at the moment onScroll last asked for more. Paging fires again only once the
     * count has grown past it. Example: with 20 rows, a bottom scroll sets it to 20 and requests;
     * if that page is empty the count stays 20, so no repeat request fires until it is reset.
     */
    private int lastLoadDataSize = 0;

    @AfterViews
    void init() {
        // The order matters. initData creates softkeyboardListener, which initViews registers.
        // initViews also runs setUpThumbnailBar, which may overwrite id, before its closing
        // getComments call reads id.
        initData();
        initViews();
        setUpActionbar();

        // Logs one analytics event each time the screen opens, under the same event key used after
        // a successful post.
        MobclickAgent.onEventValue(this,
                getString(R.string.point_product_comment), UmengUtils.getUmengMap(), 1);
    }

    @Override
    public void initData() {
        super.initData();
        // getExtras() must be non-null here. A missing ID extra yields 0 from Bundle.getInt.
        id = getIntent().getExtras().getInt(ID);

        imm = (InputMethodManager) this.getSystemService(CommentProductActivity.this.INPUT_METHOD_SERVICE);

        softkeyboardListener = new SoftkeyboardListener(this, rootLayout);
    }

    @Override
    public void networkReconnect() {
        // The tag records which view fills the pull layout. Only when the offline warning is
        // showing does this reload and put the list back.
        if (mPullToRefreshLayout.getTag() != null && mPullToRefreshLayout.getTag() == lostConnectWarning) {
            refreshData();
            mPullToRefreshLayout.removeAllViews();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPullToRefreshLayout.addView(commentList, params);
            mPullToRefreshLayout.setTag(commentList);

        }
        // If no new rows arrived since the last load-more (for example the request failed while
        // offline), resetting to 0 lets the next bottom scroll retry. Example: marker 20 and count
        // 20 become marker 0, so count 20 > 0 passes again.
        if (lastLoadDataSize == commentQuickAdapter.getCount()) {
            lastLoadDataSize = 0;
        }
    }

    @Override
    public void networkDisconnect() {
        // The warning replaces the list only when nothing has been loaded; existing rows stay
        // visible while offline.
        if (commentQuickAdapter.getCount() == 0) {
            showDisconnectWarn();
        }

    }

    @Override
    public void notifyContent() {

    }

    @UiThread
    public void showDisconnectWarn() {
        // Swaps the list out for the warning and tags the layout so networkReconnect can undo the
        // swap.
        mPullToRefreshLayout.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.addView(lostConnectWarning, params);
        mPullToRefreshLayout.setTag(lostConnectWarning);
    }

    @Override
    public void initViews() {
        // A pull gesture calls refreshData, which replaces the adapter contents with the first
        // page.
        ActionBarPullToRefresh.from(this).allChildrenArePullable().listener(
                new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        refreshData();
                    }
                }
        ).setup(mPullToRefreshLayout);

        setUpThumbnailBar();

        lostConnectWarning = LayoutInflater.from(this).inflate(R.layout.disconnect_content, null);

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(softkeyboardListener);

        // Binds each row from its BasicComment: nick, relative time, avatar, role badge and body
        // text.
        commentQuickAdapter = new QuickAdapter<BasicComment>(this, R.layout.read_comment_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, BasicComment basicComment) {
                helper.setText(R.id.user_name, basicComment.getUser().getNick())
                        .setText(R.id.create_time, TimeTransferUtil.transferTime(CommentProductActivity.this, basicComment.getCreateTime()))
                        .setImageUrl(R.id.avatar, basicComment.getUser().getHeadface());
                SimpleDraweeView avatar = (SimpleDraweeView) helper.getView(R.id.avatar);
                // Tapping the avatar opens the commenter's profile, passing their uid under the ID
                // key.
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(CommentProductActivity.this, UserDetailActivity_.class);
                        intent.putExtra(ID, basicComment.getUser().getUid());
                        startActivity(intent);
                    }
                });
                ImageView iv_post_user_tag = (ImageView) helper.getView().findViewById(R.id.iv_post_user_tag);
                // Badge choice is case-insensitive on the user type. "expert" gets a 36dp-wide
                // badge, "senior" a 44dp-wide one, and any other type hides it.
                if ("expert".equalsIgnoreCase(basicComment.getUser().getUserType())) {
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    iv_post_user_tag.setImageResource(R.drawable.ic_tag_meifujia_noside);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(CommentProductActivity.this, 36);
                    iv_post_user_tag.setLayoutParams(layoutParams);
                } else if ("senior".equalsIgnoreCase(basicComment.getUser().getUserType())) {
                    iv_post_user_tag.setImageResource(R.drawable.ic_senior_noside);
                    iv_post_user_tag.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = iv_post_user_tag.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(CommentProductActivity.this, 44);
                    iv_post_user_tag.setLayoutParams(layoutParams);
                } else {
                    iv_post_user_tag.setVisibility(View.GONE);
                }
                // A non-empty onick marks a reply, whose "@onick " prefix is coloured. Example:
                // onick "Amy" gives "@Amy ", so characters 0 to 5 are coloured. getOnick must not
                // return null here.
                if (!basicComment.getOnick().equals("")) {
                    String name = "@" + basicComment.getOnick() + " ";
                    ((TextView) helper.getView(R.id.comments)).setText(TextColorUtil.getColoredText(CommentProductActivity.this, name + basicComment.getContent(), 0, name.length()));
                } else {
                    helper.setText(R.id.comments, basicComment.getContent());
                }
            }
        };
        commentList.setAdapter(commentQuickAdapter);
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Own comments (uid equal to currentUserId) get the copy/delete menu; other
                // comments get copy/reply/report. The index checks depend on the order of the
                // string arrays.
                final BasicComment item = commentQuickAdapter.getItem(position);
                if (item.getUser().getUid() == currentUserId) {
                    final PopListDialog deleteTip = new PopListDialog(CommentProductActivity.this, getResources().getStringArray(R.array.pop_list_delete), new PopListDialog.OnItemClickListener() {
                        @Override
                        public void onItemClickListener(int index) {
                            if (index == 0) {
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(item.getContent()); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                                // Confirms the copy with a short toast.
                                SafeToast.makeText(CommentProductActivity.this, "\u5df2\u590d\u5236\u5230\u7c98\u8d34\u677f", Toast.LENGTH_SHORT).show();

                            } else if (index == 1) {
                                // Passes the adapter position; deleteComment reads the comment id
                                // at that position when it builds the request.
                                deleteComment(view, position);
                            }

                        }
                    }, 0);
                    deleteTip.show();

                } else {
                    String[] optionTitle = getResources().getStringArray(R.array.pop_list_comment);
                    final PopListDialog options = new PopListDialog(CommentProductActivity.this, optionTitle, new PopListDialog.OnItemClickListener() {
                        @Override
                        public void onItemClickListener(int index) {
                            if (index == 0) {
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(item.getContent()); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可

                                SafeToast.makeText(CommentProductActivity.this, "\u5df2\u590d\u5236\u5230\u7c98\u8d34\u677f", Toast.LENGTH_SHORT).show();

                            } else if (index == 1) {
                                // Makes the tapped comment the reply target, putting its "@nick "
                                // prefix at the start of the input.
                                resetCommentTarget(item);
                            } else if (index == 2) {
                                // Reports by comment id; the result appears only as a toast.
                                reportComment(item.getId());
                            }
                        }
                    }, optionTitle.length - 1);
                    options.show();

                }

            }
        });
        commentList.setOnScrollListener(this);
        commentArea.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Handles delete only while a reply target is set. nameLength counts the nick plus
                // "@" and the trailing space, so "Amy" gives 5. A cursor at 0 or past 5 deletes
                // normally; a cursor inside the prefix removes the whole prefix at once, clears
                // the target and consumes the key.
                if (keyCode == KeyEvent.KEYCODE_DEL && commentArea.getTag() != null) {
                    // 是删除键
                    BasicComment basicComment = (BasicComment) commentArea.getTag();
                    User toUser = basicComment.getUser();
                    int nameLength = toUser.getNick().length() + 2;
                    //光标不在@名字范围内时不拦截
                    if (commentArea.getSelectionStart() == 0 || commentArea.getSelectionStart() > nameLength) {
                        return false;
                    } else {
                        // If the text is only the prefix, or shorter, it is cleared; otherwise
                        // just the first nameLength characters are removed and the typed body is
                        // kept.
                        if (commentArea.getText().length() <= nameLength) {
                            commentArea.setText("");
                        } else {
                            commentArea.getText().replace(0, nameLength, "");
                        }
                        commentArea.setTag(null);
                        return true;
                    }
                }
                return false;
            }
        });
        commentArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only recolours the send button (theme colour when the trimmed text is non-empty,
                // grey otherwise). The button stays enabled; sentComment itself ignores blank text
                // that has no reply target.
                if (!commentArea.getText().toString().trim().equals("") && commentArea.getText().toString().trim().length() != 0)
                    sentButton.setTextColor(getResources().getColor(R.color.ilike_theme));
                else
                    sentButton.setTextColor(getResources().getColor(R.color.ilike_text_lighter_gray));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Fetches the first page: no rows counted, cursor 0, appended to the empty adapter.
        getComments(0, 0, LOAD_TYPE_NORMAL);

    }


    private void resetCommentTarget(BasicComment basicComment) {
        String name = "@" + basicComment.getUser().getNick() + " ";
        int nameLength = 0;
        if (commentArea.getTag() != null) {
            BasicComment toUser = (BasicComment) commentArea.getTag();
            nameLength = toUser.getUser().getNick().length() + 2;
        }
        if (commentArea.getText().length() == 0)
            commentArea.append(name);
        else
            commentArea.getText().replace(0, nameLength, name);
        commentArea.setTag(basicComment);
    }

    private void setUpThumbnailBar() {
        // Applies only when the FROM extra equals "from_message". It shows a header built from the
        // serialized MessageObject in the "data" extra, switches id to that object, and presets a
        // reply target.
        if (getIntent().getExtras().getString(FROM) != null && getIntent().getExtras().getString(FROM).equals("from_message")) {
            thumbnailBar.setVisibility(View.VISIBLE);
            final MessageObject messageObject = (MessageObject) getIntent().getExtras().getSerializable("data");
            id = messageObject.getObjectId();
            thumbnailIcon.setImageURI(Uri.parse(messageObject.getObjectImage()));
            thumbnailTitle.setText(messageObject.getObjectTitle());

            // Tapping the header opens the product detail page for the object id, run through
            // delayClick with a 200 delay.
            thumbnailBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delayClick(new ClickButton() {
                        @Override
                        public void clickButton() {
                            Intent intent = new Intent();
                            intent.setClass(CommentProductActivity.this, ProductWebDetailActivity_.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt(ID, messageObject.getObjectId());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }, 200);
                }
            });

            // Builds a minimal BasicComment from the message's target name and id, so
            // resetCommentTarget and sentComment treat it like a tapped comment.
            BasicComment basicComment = new BasicComment();
            User user = new User();
            user.setNick(messageObject.getTargetName());
            basicComment.setUser(user);
            basicComment.setId(messageObject.getTargetId());

            resetCommentTarget(basicComment);

            // Needed because the prefix was appended before initViews adds the TextWatcher, so the
            // watcher never saw this text.
            sentButton.setTextColor(getResources().getColor(R.color.ilike_theme));
        }
    }


    @Click(R.id.sent_button)
    void sentComment() {
        String realContent = commentArea.getText().toString();
        int id = 0;
        if (commentArea.getTag() != null) {
            BasicComment toUser = (BasicComment) commentArea.getTag();
            id = toUser.getId();
            String prefix = "@" + toUser.getUser().getNick() + " ";
            // If the user edited the prefix so it no longer matches, the full text is sent
            // unchanged.
            if (realContent.startsWith(prefix)) {
                realContent = realContent.substring(prefix.length());
            }
        }
        if (id == 0 && realContent.trim().length() == 0)
            return;
        sentComment(id, realContent);
    }

    /**
     * Posted to the UI thread after a 1000 ms delay. It stops the spinner and re-evaluates the
     * empty label.
     */
    @UiThread(delay = 1000)
    public void completeRefresh() {
        mPullToRefreshLayout.setRefreshComplete();
        checkComment();
    }

    /**
     * The paging cursor is the id of the last loaded row, or 0 when the adapter is empty.
     */
    private int getLastId() {
        if (commentQuickAdapter.getCount() == 0) {
            return 0;
        } else {
            return commentQuickAdapter.getItem(commentQuickAdapter.getCount() - 1).getId();
        }
    }

    private void setUpActionbar() {
        IlikeActionbar ilikeActionbar = new IlikeMaterialActionbar(getActionBar(), this);
        ilikeActionbar.setTitle(getResources().getString(R.string.comment));
        setUpActionBarView(ilikeActionbar.getContentView());
    }

    @UiThread
    void startRefreshing() {
        if (!mPullToRefreshLayout.isRefreshing()) {
            mPullToRefreshLayout.setRefreshing(true);
        }

    }

    /**
     * total is the number of rows already loaded and lastid is the cursor. When offline it shows a
     * toast and stops the spinner without a request. It parses data.list into comments and appends
     * or replaces them according to operationType. A non-zero error code is shown as the code
     * followed by the message.
     */
    private void getComments(final int total, int lastid, final int operationType) {
        startRefreshing();
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {
            final Gson gson = new Gson();
            GetProductComment getProductComment = RetrofitInstance.getRestAdapter().create(GetProductComment.class);
            Callback<NetworkResponse> callback = new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                        List<BasicComment> basicComments = gson.fromJson(networkResponse.getData().getAsJsonObject().get("list"), new TypeToken<List<BasicComment>>() {
                        }.getType());
                        //区别回调
                        switch (operationType) {
                            case LOAD_TYPE_NORMAL:
                                commentQuickAdapter.addAll(basicComments);
                                break;
                            case LOAD_TYPE_REFRESH:
                                commentQuickAdapter.replaceAll(basicComments);
                                // A refresh starts paging over, so the load-more marker is
                                // cleared.
                                lastLoadDataSize = 0;
                                break;
                        }
                    } else {
                        showToast(networkResponse.getError_code() + networkResponse.getMessage());
                    }
                    completeRefresh();

                }

                @Override
                public void failure(RetrofitError error) {
                    completeRefresh();
                }
            };
            // The token is sent only when logged in; otherwise the overload without it is used.
            if (LoginUtil.ifLogin(this)) {
                getProductComment.getProductComment(id,
                        currentUserToken,
                        total,
                        lastid,
                        callback);
            } else {
                getProductComment.getProductComment(id,
                        total,
                        lastid,
                        callback);
            }
        }

    }

    /**
     * Disables the send button so a second tap can't post twice. Both Retrofit callbacks re-enable
     * it through sentEnable.
     */
    private void sentComment(int commentId, String realContent) {
        sentButton.setEnabled(false);
        startRefreshing();
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {
            final Gson gson = new Gson();
            AddProductComment addProductComment = RetrofitInstance.getRestAdapter().create(AddProductComment.class);
            addProductComment.addProductComment(
                    currentUserToken,
                    id,
                    realContent,
                    commentId,
                    new Callback<NetworkResponse>() {
                        @Override
                        public void success(NetworkResponse networkResponse, Response response) {
                            if (networkResponse.getError_code() == 0) {
                                // The response data is the created comment, which sentSuccess
                                // inserts at the top of the list.
                                BasicComment basicComment = gson.fromJson(networkResponse.getData(), BasicComment.class);
                                sentSuccess(basicComment);
                                // Logs the same analytics event as when the screen opens.
                                MobclickAgent.onEventValue(CommentProductActivity.this,
                                        getString(R.string.point_product_comment), UmengUtils.getUmengMap(), 1);
                            } else {
                                showToast(networkResponse.getMessage());
                            }
                            completeRefresh();
                            sentEnable();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            completeRefresh();
                            sentEnable();
                        }
                    });
        }

    }

    /**
     * Sends the report with the user's token. Only a zero error code shows the confirmation toast.
     */
    private void reportComment(int id) {
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {
            ReportProductComment reportProductComment = RetrofitInstance.getRestAdapter().create(ReportProductComment.class);
            reportProductComment.reportProductComment(
                    id,
                    currentUserToken,
                    new Callback<NetworkResponse>() {
                        @Override
                        public void success(NetworkResponse networkResponse, Response response) {
                            if (networkResponse.getError_code() == 0) {
                                showToast(getString(R.string.report_tip));
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
        }

    }

    @UiThread
    void sentSuccess(BasicComment basicComment) {
        // Notifies observers of the comment change, then clears both the text and the reply target
        // so the next post is a fresh comment.
        CommentUpdateUpdateObservable.getInstance().notifyObservers();
        commentArea.setText("");
        commentArea.setTag(null);
        // New comments go to index 0, at the top of the list, before the empty label is rechecked.
        commentQuickAdapter.getData().add(0, basicComment);
        commentQuickAdapter.notifyDataSetChanged();
        checkComment();
    }

    @UiThread
    void sentEnable() {
        sentButton.setEnabled(true);
    }

    @Background
    public void deleteComment(final View view, final int position) {
        startRefreshing();
        if (!ConnectionUtil.isNetworkConnecting(this)) {
            showToast(getString(R.string.lost_connect_warning));
            completeRefresh();
        } else {
            DelProductComment delProductComment = RetrofitInstance.getRestAdapter().create(DelProductComment.class);
            delProductComment.delProductComment(
                    commentQuickAdapter.getItem(position).getId(),
                    currentUserToken,
                    new Callback<NetworkResponse>() {
                        @Override
                        public void success(NetworkResponse networkResponse, Response response) {
                            if (networkResponse.getError_code() == 0) {
                                // Removes the row at the position captured when the menu was
                                // opened.
                                deletItem(position);
                            } else {
                                showToast(networkResponse.getError_code() + networkResponse.getMessage());
                            }
                            completeRefresh();
                            sentEnable();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            completeRefresh();
                            sentEnable();
                        }
                    });
        }
    }

    @UiThread
    public void deletItem(int position) {
        commentQuickAdapter.getData().remove(position);
        commentQuickAdapter.notifyDataSetChanged();
    }

    private SpannableString getClickableText(String string, final int code) {
        SpannableString spStr = new SpannableString(string);
        //IOnTextClickListener 用户自己构建的想要实现的一些方法
        //onTextClick 用于在组合好的String中重写点击方法
        //setDrawState 用于设置点击时候的State
        NoLineClickSpan clickSpan = new NoLineClickSpan(new NoLineClickSpan.IOnTextClickListener() {
            @Override
            public void setDrawState(TextPaint ds) {
                ds.setColor(CommentProductActivity.this.getResources().getColor(R.color.ilike_theme));
                ds.setUnderlineText(false);
            }

            @Override
            public void onTextClick(View view, String id, long code) {
            }
        }, string, code, this);

        spStr.setSpan(clickSpan, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spStr;
    }

    /**
     * Detects the soft keyboard from how much shorter rootLayout is than the window's root view,
     * using status bar height plus 50dp as the threshold. Example: root 1920, layout 1000, status
     * 75 and action bar 150 give a diff of 920, which is above 225, so the keyboard counts as
     * showing with height 695.
     */
    private class SoftkeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private View rootView;
        public boolean isSoftkeyboardShowing = false;
        public int softkeyboardHeight = 0;
        private int statusbarHeight;
        private int actionbarHeight;


        public SoftkeyboardListener(Context context, View rootView) {
            this.rootView = rootView;
            // The status bar height comes from prefs under "statusbar_height" and defaults to 0 if
            // absent.
            this.statusbarHeight = ((IlikeActivity) context).appConfig.getIntFromPrefs("statusbar_height", 0);
            this.actionbarHeight = DensityUtil.dip2px(context, 50);
        }

        @Override
        public void onGlobalLayout() {
            int rootViewHeight = rootView.getRootView().getHeight();
            int heightDiff = rootViewHeight - rootView.getHeight();
            if (heightDiff > statusbarHeight + actionbarHeight) {
                isSoftkeyboardShowing = true;
                softkeyboardHeight = heightDiff - statusbarHeight - actionbarHeight;
            } else {
                isSoftkeyboardShowing = false;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any drag or fling hides the keyboard so the list can be read.
        if (scrollState != SCROLL_STATE_IDLE) {
            imm.hideSoftInputFromWindow(commentArea.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Triggers a load-more when the last row is visible, no load is running, the list is
        // non-empty and the count has grown since the last trigger. The request passes the current
        // count and the last id and appends the result.
        if (view.getLastVisiblePosition() == (view.getCount() - 1) && !mPullToRefreshLayout.isRefreshing()
                && commentQuickAdapter.getCount() != 0 && commentQuickAdapter.getCount() > lastLoadDataSize) {
            lastLoadDataSize = commentQuickAdapter.getCount();
            if (!mPullToRefreshLayout.isRefreshing()) {
                getComments(commentQuickAdapter.getCount(), getLastId(), LOAD_TYPE_NORMAL);
            }
        }
    }

    /**
     * Shows the "no comment" label only while the adapter holds zero rows.
     */
    private void checkComment() {
        if (commentQuickAdapter.getCount() == 0)
            tv_no_comment.setVisibility(View.VISIBLE);
        else
            tv_no_comment.setVisibility(View.GONE);
    }

    /**
     * checkComment here sees the rows from before the response arrives; completeRefresh checks
     * again once it does.
     */
    public void refreshData() {
        getComments(0, 0, LOAD_TYPE_REFRESH);
        checkComment();
    }

    @Override
    public void onPause() {
        super.onPause();
        // imm is set in initData, so the null check only matters if the activity pauses before
        // that has run.
        if (imm != null)
            imm.hideSoftInputFromWindow(commentArea.getWindowToken(), 0); //强制隐藏键盘
    }


}
