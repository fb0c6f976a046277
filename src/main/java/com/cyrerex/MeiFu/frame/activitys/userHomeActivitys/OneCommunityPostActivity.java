/*
 * Shows one community post, fetched by the id in the launching intent, and handles liking,
 * commenting, sharing and the delete or report option for it. init reads the id, creates the
 * Retrofit interface and the action bar, then calls getCommunityThread. Only a successful response
 * parses communityTypeItem and then calls setMyData and initViews, so every view method, click
 * handler and the like timer need that field to be set. A like tap changes the icon, the count and
 * communityTypeItem at once, then restarts a one-second timer whose finish sends one add or cancel
 * request for the final state. The more button first builds the three share payloads with
 * setUpShareDialog, then opens the share dialog with them and hands it refreshCommunityPostList,
 * which hides the post view.
 */
package com.cyrerex.MeiFu.frame.activitys.userHomeActivitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.cyrilin.umengComponents.entities.IlikeBaseShareContent;
import com.cyrilin.umengComponents.entities.WeiXinCircleShareContent;
import com.cyrilin.umengComponents.entities.WeiXinShareContent;
import com.cyrilin.umengComponents.entities.WeiboShareContent;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommentCommunityActivity_;
import com.cyrerex.MeiFu.frame.adapters.viewpageradapter.ImagePagerBaseAdapter;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTypeItem;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.CommunityFragment;
import com.cyrerex.MeiFu.frame.utils.DensityUtil;
import com.cyrerex.MeiFu.frame.utils.LayoutParamsUtils;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.CommunityInterfaces;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.TimeTransferUtil;
import com.cyrerex.MeiFu.frame.utils.viewpager_transformer.ZoomOutPageTransformer;
import com.cyrerex.MeiFu.frame.widget.ExpandableTextView;
import com.cyrerex.MeiFu.frame.widget.autoscrollviewpager.AutoScrollViewPager;
import com.cyrerex.MeiFu.frame.widget.dialogs.DeleteDialog;
import com.cyrerex.MeiFu.frame.widget.dialogs.UmengSocialShareDialog;
import com.cyrerex.MeiFu.frame.widget.ilikeActionbar.IlikeMaterialActionbar;
import com.cyrerex.MeiFu.frame.widget.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 社区跳入帖
 */

@EActivity(R.layout.activity_one_community_post)
public class OneCommunityPostActivity extends IlikeActivity {


    private IlikeMaterialActionbar ilikeMaterialActionbar;
    private UmengSocialShareDialog umengSocialShareDialog;
    /**
     * Option labels for the share dialog, rebuilt on every showShareDialog call; titles is a
     * fixed-size list view over this same array.
     */
    private String[] listContent;
    private List<String> titles;

    /**
     * Post parsed by getCommunityThread. It is null until the request succeeds, and initViews, the
     * click handlers and the timer read it without null checks.
     */
    private CommunityTypeItem communityTypeItem;
    private String title;
    /**
     * Post id from the intent's ID extra, used for the fetch and for every like request.
     */
    private int cmid;
    /**
     * Debounce timer created in setMyData. Each like tap cancels and restarts it, so only the
     * state left after a full second without taps is sent.
     */
    private CountDownTimer clickTimer;
    private CommunityInterfaces communityInterfaces;
    private boolean flag;
    ImageView iv_like_right;

    /**
     * Share payloads built by setUpShareDialog and given to the dialog in Weibo, WeChat, WeChat
     * Circle order. They are null until the more button is first used.
     */
    private IlikeBaseShareContent weiboShareContent;
    private IlikeBaseShareContent weiXinShareContent;
    private IlikeBaseShareContent circleShareContent;

    @ViewById
    LinearLayout lin_root;
    @ViewById
    View community_post;

    @AfterViews
    void init() {
        initData();
        // Order matters: the interface must exist before getCommunityThread runs, and the action
        // bar must exist before the response callback sets its title.
        communityInterfaces = RetrofitInstance.getRestAdapter().create(CommunityInterfaces.class);
        // getExtras() is used without a null check. getInt returns 0 when the ID extra is absent,
        // and that 0 is then sent as the post id.
        cmid = getIntent().getExtras().getInt(ID);
        title = getIntent().getExtras().getString("CATEGORYNAME");
        setUpActionBar();
        getCommunityThread();

    }

    @Override
    public void initData() {
        super.initData();
    }

    private void setMyData() {
        // Reached only from the success callback after parsing, so the empty-title branch is the
        // only fallback.
        if (communityTypeItem != null) {
            ilikeMaterialActionbar.setTitle(communityTypeItem.getCategoryName());
        } else {
            ilikeMaterialActionbar.setTitle("");
        }


        // Counts down 1000 ms with 100 ms ticks. The ticks do nothing and only onFinish acts.
        clickTimer = new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {


            }

            @Override
            public void onFinish() {
                // Reads communityTypeItem when the timer fires, not when it was created, so the
                // last local toggle wins. setLiked takes the state being left (liked: cancel).
                setLiked(cmid, !communityTypeItem.isLiked());
            }
        };
    }

    @Override
    public void initViews() {
        // The root is made visible here, once post data exists, along with the post item view.
        lin_root.setVisibility(View.VISIBLE);
        View item_top_divider = community_post.findViewById(R.id.community_post);
        item_top_divider.setVisibility(View.VISIBLE);

        SimpleDraweeView iv_community_user_header = (SimpleDraweeView) findViewById(R.id.iv_community_user_header);
        // The avatar and the name row both open the author's profile, passing the author uid under
        // the ID extra.
        iv_community_user_header.setImageURI(Uri.parse(communityTypeItem.getUser().getHeadface()));
        iv_community_user_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OneCommunityPostActivity.this, UserDetailActivity_.class);
                intent.putExtra(IlikeActivity.ID, communityTypeItem.getUser().getUid());
                startActivity(intent);
            }
        });

        TextView tv_community_user_name = (TextView) community_post.findViewById(R.id.tv_community_user_name);
        TextView tv_community_createtime = (TextView) community_post.findViewById(R.id.tv_community_createtime);
        final TextView tv_community_collect_num = (TextView) community_post.findViewById(R.id.tv_community_collect_num);

        final ImageView iv_more = (carbon.widget.ImageView) community_post.findViewById(R.id.iv_more);
        carbon.widget.ImageView iv_comment_right = (carbon.widget.ImageView) community_post.findViewById(R.id.iv_comment_right);
        LinearLayout title_line = (LinearLayout) community_post.findViewById(R.id.title_line);
        // Kept in a field so the like handler and the initial icon setup at the end share one
        // reference.
        iv_like_right = (ImageView) community_post.findViewById(R.id.iv_like_right);
        final ImageView iv_comment_left = (ImageView) community_post.findViewById(R.id.iv_comment_left);

        iv_comment_left.setVisibility(View.VISIBLE);

        final TextView tv_community_comment_num = (TextView) community_post.findViewById(R.id.tv_community_comment_num);
        tv_community_comment_num.setVisibility(View.VISIBLE);
        tv_community_user_name.setText(communityTypeItem.getUser().getNick());
        // Counts are rendered as plain integer text. The like handler later parses this text back,
        // so it must stay a bare number.
        tv_community_collect_num.setText(communityTypeItem.getLikedCount() + "");
        tv_community_comment_num.setText(communityTypeItem.getCommentCount() + "");
        /*viewPager*/
        final AutoScrollViewPager autoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.view_pager_community);
        final CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator_community);
        final View imageHolder = findViewById(R.id.iv_community_post_image_holder);
        // A non-empty image list shows the pager and hides title_line. The dots show only for two
        // or more images, e.g. 1 image hides the indicator and 3 images show it. A null or empty
        // list shows title_line instead.
        if (communityTypeItem.getImage() != null && communityTypeItem.getImage().size() > 0) {
            imageHolder.setVisibility(View.VISIBLE);
            title_line.setVisibility(View.GONE);
            if (communityTypeItem.getImage().size() == 1) {
                circlePageIndicator.setVisibility(View.GONE);
            } else {
                circlePageIndicator.setVisibility(View.VISIBLE);
            }
            imageHolder.setVisibility(View.VISIBLE);
            title_line.setVisibility(View.GONE);
            ImagePagerBaseAdapter imagePagerBaseAdapter = new ImagePagerBaseAdapter(this, communityTypeItem.getImage());
            autoScrollViewPager.setLayoutParams(LayoutParamsUtils.setMyFrameParams(1, 1, this));
            autoScrollViewPager.setAdapter(imagePagerBaseAdapter);
            autoScrollViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
            circlePageIndicator.setViewPager(autoScrollViewPager);
        } else {
            title_line.setVisibility(View.VISIBLE);
            imageHolder.setVisibility(View.GONE);
        }

        /*viewpager done*/

        /*角标*/
        ImageView iv_post_user_tag = (ImageView) findViewById(R.id.iv_post_user_tag);
        // equalsIgnoreCase on the literal tolerates a null userType, which falls to the hidden
        // branch. The two badges get widths of 36 dp and 44 dp, converted to pixels by
        // DensityUtil.
        if ("expert".equalsIgnoreCase(communityTypeItem.getUser().getUserType())) {
            iv_post_user_tag.setVisibility(View.VISIBLE);
            iv_post_user_tag.setImageResource(R.drawable.ic_tag_meifujia_noside);
            ViewGroup.LayoutParams lp = iv_post_user_tag.getLayoutParams();
            lp.width = DensityUtil.dip2px(this, 36);
            iv_post_user_tag.setLayoutParams(lp);
        } else if ("senior".equalsIgnoreCase(communityTypeItem.getUser().getUserType())) {
            iv_post_user_tag.setImageResource(R.drawable.ic_senior_noside);
            iv_post_user_tag.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = iv_post_user_tag.getLayoutParams();
            lp.width = DensityUtil.dip2px(this, 44);
            iv_post_user_tag.setLayoutParams(lp);
        } else {
            iv_post_user_tag.setVisibility(View.GONE);
        }


        ExpandableTextView expandableTextView = (ExpandableTextView) findViewById(R.id.expand_text_view);
        // trim() is called on getContent(), so the content must be non-null. The visibility test
        // below uses the untrimmed string and hides the view only for an exactly empty string.
        expandableTextView.setText(communityTypeItem.getContent().trim().toString());

        if (!"".equalsIgnoreCase(communityTypeItem.getContent())) {
            expandableTextView.setVisibility(View.VISIBLE);
        } else {
            expandableTextView.setVisibility(View.GONE);
        }

        LinearLayout lin_user_name = (LinearLayout) findViewById(R.id.lin_user_name);
        lin_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OneCommunityPostActivity.this, UserDetailActivity_.class);
                intent.putExtra(IlikeActivity.ID, communityTypeItem.getUser().getUid());
                startActivity(intent);
            }
        });

        /*more onClick*/
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        // The first image, if any, becomes the share thumbnail; a post without
                        // images passes a null url.
                        if (communityTypeItem.getImage() != null && communityTypeItem.getImage().size() != 0) {

                            setUpShareDialog(communityTypeItem.getImage().get(0), communityTypeItem.getId(), communityTypeItem.getCategoryName(), communityTypeItem.getContent());
                        } else {
                            setUpShareDialog(null, communityTypeItem.getId(), communityTypeItem.getCategoryName(), communityTypeItem.getContent());
                        }
                        // Logged-in users get a second option: the delete label when the stored
                        // uid (default 0) equals the author uid, the report label otherwise.
                        // Logged-out users get only cancel, with cmid 0.
                        if (LoginUtil.ifLogin(OneCommunityPostActivity.this)) {
                            if (communityTypeItem.getUser().getUid() == userPrefer.getIntFromPrefs("uid", 0)) {
                                showShareDialog(getString(R.string.post_delete), communityTypeItem.getId());
                            } else {
                                showShareDialog(getString(R.string.post_report), communityTypeItem.getId());
                            }
                        } else {
                            showShareDialog(null, 0);
                        }
                    }
                }, 200);

            }
        });

        iv_comment_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        // Commenting needs login. Otherwise it opens the comment screen with this
                        // post's id.
                        if (!LoginUtil.ifLogin(OneCommunityPostActivity.this)) {
                            showLoginDialog();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(OneCommunityPostActivity.this, CommentCommunityActivity_.class);
                            intent.putExtra(ID, communityTypeItem.getId());
                            startActivity(intent);
                        }
                    }
                }, 200);

            }
        });

        iv_like_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayClick(new ClickButton() {
                    @Override
                    public void clickButton() {
                        if (!LoginUtil.ifLogin(OneCommunityPostActivity.this)) {
                            showLoginDialog();
                        } else {

                            // Optimistic update: the icon, the liked flag and the displayed count
                            // change at once, e.g. 12 becomes 13 on like and returns to 12 on
                            // unlike. The server call waits for the timer.
                            if (communityTypeItem.isLiked()) {
                                iv_like_right.setImageResource(R.drawable.ic_community_like_right);
                                communityTypeItem.setLiked(false);
                                tv_community_collect_num.setText((Integer.parseInt(tv_community_collect_num.getText().toString()) - 1) + "");
                            } else {
                                iv_like_right.setImageResource(R.drawable.ic_community_like_right_checked);
                                communityTypeItem.setLiked(true);
                                tv_community_collect_num.setText((Integer.parseInt(tv_community_collect_num.getText().toString()) + 1) + "");
                            }
                            // cancel before start pushes the deadline back on every tap. Two quick
                            // taps that return to the original state still send one request, for
                            // that original state, one second after the last tap.
                            clickTimer.cancel();// 取消
                            clickTimer.start();// 启动
                        }
                    }
                }, 200);

            }
        });

        // The literal 刚刚 is already display text and is shown as given. Any other value is
        // formatted by TimeTransferUtil.
        if ("刚刚".equalsIgnoreCase(communityTypeItem.getCreateTime())) {
            tv_community_createtime.setText(communityTypeItem.getCreateTime());
        } else {
            tv_community_createtime.setText(TimeTransferUtil.transferTime(this, communityTypeItem.getCreateTime()));
        }
        // The initial icon reflects the liked state from the server; the handler above swaps it on
        // each toggle.
        if (communityTypeItem.isLiked()) {
            iv_like_right.setImageResource(R.drawable.ic_community_like_right_checked);
        } else {
            iv_like_right.setImageResource(R.drawable.ic_community_like_right);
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

    private void setUpActionBar() {
        ilikeMaterialActionbar = new IlikeMaterialActionbar(getActionBar(), this);
        setUpActionBarView(ilikeMaterialActionbar.getContentView());
    }


    private void getCommunityThread() {
        // Asynchronous. Error code 0 is the only path that fills communityTypeItem and builds the
        // views. 43016 opens the delete dialog, which ends the activity when dismissed. Any other
        // code toasts the server message.
        communityInterfaces.getCommunityThread(currentUserToken, cmid, new Callback<NetworkResponse>() {
            @Override
            public void success(NetworkResponse networkResponse, Response response) {
                if (networkResponse.getError_code() == 0) {
                    Gson gson = new Gson();
                    // The data element is mapped onto CommunityTypeItem. The title set here is set
                    // again by setMyData from the same item.
                    communityTypeItem = gson.fromJson(networkResponse.getData(), CommunityTypeItem.class);
                    ilikeMaterialActionbar.setTitle(communityTypeItem.getCategoryName());
                    setMyData();
                    initViews();
                } else if (networkResponse.getError_code() == 43016) {
                    showDeleteDialog();
                } else {
                    showToast(networkResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }


    /**
     * Handed to the share dialog; refresh() hides the post view instead of reloading anything.
     */
    public CommunityFragment.RefreshCommunityPostList refreshCommunityPostList = new CommunityFragment.RefreshCommunityPostList() {
        @Override
        public void refresh() {
            community_post.setVisibility(View.GONE);
        }
    };

    /**
     * 显示删除dialog
     */
    private void showDeleteDialog() {
        // Any dismissal finishes the activity, so the user cannot stay on a post the server
        // answered with 43016.
        DeleteDialog deleteDialog = new DeleteDialog(this);
        deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        // Outside taps do not dismiss the dialog; it closes only through its own controls.
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
    }


    /**
     * 发起赞请求
     *
     * @param cmid 点赞的帖子id
     */

    private void setLiked(final int cmid, boolean isLiked) {
        // Neither branch updates the UI from the response. The local state set by the tap handler
        // stands even when a request fails, which only shows a toast.
        if (isLiked) {
            communityInterfaces.cancelmunityThreadLike(currentUserToken, cmid, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    showToast("请求失败，检查网络连接");
                }
            });
        } else {

            communityInterfaces.addCommunityThreadLike(currentUserToken, cmid, new Callback<NetworkResponse>() {
                @Override
                public void success(NetworkResponse networkResponse, Response response) {
                    if (networkResponse.getError_code() == 0) {

                        Gson gson = new Gson();
                        // Reads the integer credit field from the data object. For example, credit
                        // 5 toasts the two string resources around 5, and credit 0 shows nothing.
                        int addCredit = gson.fromJson(networkResponse.getData().getAsJsonObject().get("credit"), int.class);
                        if (addCredit != 0) {
                            showToast(getString(R.string.add_fund_message_left) + addCredit + getString(R.string.add_fund_message_right));
                        }


                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    showToast("请求失败，检查网络连接");
                }

            });

        }
    }


    /**
     * 生成分享
     */
    private void setUpShareDialog(String captureUrl, int id, String categoryName, String content) {
        // Content longer than 100 characters is cut to its first 100 and given "...", e.g. 150
        // characters become 103. Empty content becomes two spaces. A null content would throw at
        // length().
        if (content.length() > 100) {
            content = content.substring(0, 100);
            content += "...";
        }
        if (content.length() == 0) {
            content = "  ";
        }
        // One base payload carries the image, link, id and type "thread". Each platform wrapper is
        // built from it and then given its own text.
        IlikeBaseShareContent ilikeBaseShareContent = new IlikeBaseShareContent(this);
        ilikeBaseShareContent.setImageUrl(captureUrl);
        ilikeBaseShareContent.setLinkedUrl("http://www.app-share.example/sqtzxqi/?source=share&id=" + id);
        ilikeBaseShareContent.setId(id);
        ilikeBaseShareContent.setType("thread");
        weiboShareContent = new WeiboShareContent(ilikeBaseShareContent);
        weiXinShareContent = new WeiXinShareContent(ilikeBaseShareContent);
        circleShareContent = new WeiXinCircleShareContent(ilikeBaseShareContent);
        // Weibo gets one string: the category in corner brackets, then the content, the link and
        // an attribution. WeChat puts the category in the title and the content in the body.
        // Circle repeats category plus content in both.
        weiboShareContent.setContent("「" + categoryName + "」" + content + "http://www.app-share.example/sqtzxqi/?source=share&id=" + id + " (来自@示例应用)");
        weiXinShareContent.setTitle("「" + categoryName + "」");
        weiXinShareContent.setContent(content + " ");
        circleShareContent.setTitle("「" + categoryName + "」" + " " + content);
        circleShareContent.setContent("「" + categoryName + "」" + " " + content);
    }

    /**
     * content is the action label. With login it comes before the cancel entry, e.g. [delete
     * label, 取消]; without login only [取消] is shown. setUpShareDialog must run first, because the
     * three payload fields are added as they stand.
     */
    private void showShareDialog(String content, final int cmid) {
        if (LoginUtil.ifLogin(this)) {
            listContent = new String[]{content, "取消"};
        } else {
            listContent = new String[]{"取消"};
        }
        titles = Arrays.asList(listContent);
        List<IlikeBaseShareContent> shareContents = new ArrayList<>();
        shareContents.add(weiboShareContent);
        shareContents.add(weiXinShareContent);
        shareContents.add(circleShareContent);

        // A new dialog replaces the field on each call. The callback below dismisses this current
        // one when it reports HTTP 200.
        umengSocialShareDialog = new UmengSocialShareDialog(this, titles, shareContents);
        umengSocialShareDialog.setTitle(getString(R.string.share_dialog_community));
        // Passes the post id (0 when logged out) and the callback that hides the post view.
        umengSocialShareDialog.setCmid(cmid);
        umengSocialShareDialog.setRefreshCommunityPostList(refreshCommunityPostList);
        umengSocialShareDialog.setCallBack(new UmengSocialShareDialog.AnalyseCallback() {
            @Override
            public void analyseCallback(String umengShareMedia, int httpResponseCode) {
                if (httpResponseCode == 200) {
                    umengSocialShareDialog.dismiss();

                }

            }
        });
        umengSocialShareDialog.show();
    }


}
