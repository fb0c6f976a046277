/*
 * Drives the app's community screens end to end under Robolectric against AppRun's test server,
 * one scenario per test: log in or stay a guest, open a screen, act on its views, then check both
 * what the views show and what the server's store recorded. Static helpers find the community tab
 * and its lists, read and click dialog rows, and find rows by post or comment id. They also hand
 * pictures back through a gallery result, the crop screen or the app's own image picker. Screens
 * the app starts are read as intents, then launched or followed, and their results are handed back
 * with receiveResult.
 */
package com.cyrerex.MeiFu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.cyrerex.MeiFu.AppRun;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity_;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.AddPostActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.AddVoteActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommentCommunityActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommunityCategoryPostActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CategoryManagerActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CreateThemeOne_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CreateThemeTwo;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CreateThemeTwo_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.EditCategoryDescriptionActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.HotCommunityActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.RecommentTheme_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.SearchThemeActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.UserMyTheme_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.DiscussProduct_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.AllPunchCardActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.OnePunchCardListActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.partStategy.PunchCardCategory;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CreateThemeTwoTypeItem;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.Login;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.OneCommunityPostActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserMessgeActivity_;
import com.cyrerex.MeiFu.frame.entity.partUser.UserMsg;
import com.cyrerex.MeiFu.frame.entity.partRead.BasicComment;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.VoteListActivity_;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.LoginStateInfo;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityCategory;
import com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTypeItem;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.CommunityFragment_;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.imagePicker.imageloader.ImagePickerActivity;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog;
import com.cyrilin.imageCroper.CropImageActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;


/**
 * Community jobs: the discovery feed and followed topics, a topic and its posts, writing
 * a post, comments, reporting and deleting, a single post, votes, check-ins, hot picks, topics by
 * genre, search, creating and managing a topic, and another user's page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityJobsTest {
    /** Seed user 1 (follows topics 1, 5 and 7), password 123456. */
    static final String USER1 = "13800000001";
    /**
     * The one password every seed account in these tests logs in with, whichever phone number is
     * used.
     */
    static final String PASSWORD = "123456";

    /**
     * JUnit makes a new test instance for each test method, so every test starts its own AppRun;
     * its server is where the store checks read what the app sent, and stop() below ends it.
     */
    private final AppRun run = new AppRun();

    /**
     * On a device the platform's native class references are set up before the app starts. Here
     * the first native call that needs them (a bitmap's buffer copy) sets them up, so it is made on
     * the main thread and not on a background thread that the app may interrupt, which aborts the
     * whole test run.
     */
    @Before
    public void platformReady() {
        // A 1×1 ARGB_8888 bitmap holds exactly 4 bytes (1 × 1 × 4), so a 4-byte buffer is just
        // large enough; a smaller one would make copyPixelsToBuffer throw.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    @After
    public void stop() {
        // Runs after every test, failing ones included, so one test's server and app do not carry
        // over into the next.
        run.stop();
    }

    // ------------------------------------------------------------------ helpers

    /** The main page's community tab ("发现" and "关注"), once its feed has loaded. */
    static CommunityFragment_ community(MainPageActivity_ main) {
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Index 2 is used both for the tab and for main.fragments, so the tab order and the
        // fragment list must stay in step; with another index the cast below would fail or pick
        // the wrong page.
        tabs.setCurrentTab(2);
        CommunityFragment_ community = (CommunityFragment_) main.fragments.get(2);
        // Callers read rows and items straight away, so the wait ends only once the discovery list
        // has at least one item.
        AppRun.waitUntil("the discovery feed", () -> !AppRun.items(feed(community)).isEmpty());
        return community;
    }

    static ListView feed(CommunityFragment_ community) {
        return community.getView().findViewById(R.id.list_community_discovery);
    }

    static ListView followed(CommunityFragment_ community) {
        // Searched in the same fragment view as the discovery feed; its items are
        // CommunityCategory objects, not posts.
        return community.getView().findViewById(R.id.list_community_category_attention);
    }

    /** Clicks a view the way the app's delayClick-wrapped listeners expect, and lets it run. */
    static void click(View view) {
        AppRun.click(view);
        // delayClick runs the action after 200 ms and takes new clicks again 100 ms later.
        AppRun.settle(200);
    }

    /** The text of an action bar's right button. */
    static String rightText(View bar) {
        // The texts inside the button are joined with no separator, so a button with no text gives
        // an empty string.
        return String.join("", AppRun.texts(bar.findViewById(R.id.right_button)));
    }

    /** Clicks row "which" of the dialog shown last (share sheets, pop-up lists). */
    static void dialogRow(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        ListView list = dialog.findViewById(android.R.id.list);
        // The row is built fresh from the adapter instead of taken from the list's children, so it
        // does not depend on which rows the dialog's list has laid out.
        click(list.getAdapter().getView(which, null, list));
    }

    static List<String> dialogRows() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        ListView list = dialog.findViewById(android.R.id.list);
        List<String> out = new ArrayList<>();
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            // Each item becomes text through String.valueOf, so string items compare as themselves
            // and a null item reads as "null".
            out.add(String.valueOf(list.getAdapter().getItem(k)));
        }
        return out;
    }

    static int position(List<CommunityTypeItem> posts, int id) {
        for (int k = 0; k < posts.size(); k++) {
            if (posts.get(k).getId() == id) {
                return k;
            }
        }
        // -1 means the id is not among the posts; callers test "< 0" for a post that should be
        // gone. With a duplicate id the first match wins.
        return -1;
    }


    /** The discovery page shows banners, the two featured topics, the topic strip and the recommended posts; a like is kept. */
    @Test
    public void browseDiscoveryAndLikeAPost() {
        AppRun.login(USER1, PASSWORD);
        MainPageActivity_ main = AppRun.startToMainPage();
        CommunityFragment_ community = community(main);
        View page = community.getView();
        AppRun.waitUntil("the featured topics", () -> !AppRun.text(page, R.id.tv_left_category).isEmpty());
        assertEquals("油皮护理交流", AppRun.text(page, R.id.tv_left_category));
        assertEquals("防晒霜大比拼", AppRun.text(page, R.id.tv_right_category));
        AdapterView<?> strip = feed(community).findViewById(R.id.list_community_category);
        assertEquals(5, strip.getAdapter().getCount());
        ViewPager banners = feed(community).findViewById(R.id.view_pager_community);
        AppRun.waitUntil("the banners", () -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0);
        List<CommunityTypeItem> posts = AppRun.items(feed(community));
        assertEquals(10, posts.size());
        // Picks the first thread post the user has not liked yet; if there is none, at stays -1
        // and posts.get(-1) below ends the test with an exception.
        int at = -1;
        for (int k = 0; k < posts.size(); k++) {
            if (!posts.get(k).isLiked() && "thread".equals(posts.get(k).getCategoryType())) {
                at = k;
                break;
            }
        }
        CommunityTypeItem post = posts.get(at);
        int likes = post.getLikedCount();
        View row = AppRun.row(feed(community), at);
        click(row.findViewById(R.id.iv_like_right));
        // Checked right after the click and before the server is asked, so the row must raise its
        // count at once: with 7 likes it now reads "8".
        assertEquals(String.valueOf(likes + 1), AppRun.text(row, R.id.tv_community_collect_num));
        // The store records the like under user 1, the one logged in, and the post's id.
        AppRun.waitUntil("the like on the server", () -> run.server.store().has("like_thread", 1, post.getId()));
        // Reloading reads the like back from the server; the post is found again by id because its
        // position may differ after the reload.
        community.refreshData();
        AppRun.waitUntil("the feed again", () -> {
            List<CommunityTypeItem> again = AppRun.items(feed(community));
            int k = position(again, post.getId());
            return k >= 0 && again.get(k).isLiked() && again.get(k).getLikedCount() == likes + 1;
        });
    }

    /** A guest's like asks for a login and sends nothing. */
    @Test
    public void guestLikeAsksForLogin() {
        MainPageActivity_ main = AppRun.startToMainPage();
        CommunityFragment_ community = community(main);
        // Row 1 is used with no login at all; its like count is kept as text to compare it
        // unchanged after the tap.
        View row = AppRun.row(feed(community), 1);
        String likes = AppRun.text(row, R.id.tv_community_collect_num);
        click(row.findViewById(R.id.iv_like_right));
        // Only the dialog shown last is checked, and it must be the login prompt; the count check
        // below shows the row did not change either.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipLoginDialog);
        assertEquals(likes, AppRun.text(row, R.id.tv_community_collect_num));
    }


    /** The "关注" page lists the topics the user follows; a row opens its topic. */
    @Test
    public void seeFollowedTopicsAndOpenOne() {
        AppRun.login(USER1, PASSWORD);
        MainPageActivity_ main = AppRun.startToMainPage();
        CommunityFragment_ community = community(main);
        // The 关注 switch sits in the main page's action bar, not in the fragment, so it is clicked
        // through the activity.
        click(main.getActionBar().getCustomView().findViewById(R.id.tv_attention));
        ListView list = followed(community);
        // USER1 follows three topics in the seed data, so the wait is for exactly three rows.
        AppRun.waitUntil("the followed topics", () -> AppRun.items(list).size() == 3);
        List<String> names = new ArrayList<>();
        for (Object c : AppRun.items(list)) {
            names.add(((CommunityCategory) c).getCategoryName());
        }
        // The order of the followed topics is checked too, not only their names.
        assertEquals("[油皮护理交流, 早睡打卡, 防晒霜大比拼]", names.toString());
        click(AppRun.row(list, 0));
        Intent open = AppRun.next();
        assertEquals(CommunityCategoryPostActivity_.class.getName(), open.getComponent().getClassName());
        // getIntExtra returns 0 when cmcid is missing, so this also proves the extra was put: the
        // first row carries topic 1.
        assertEquals(1, open.getIntExtra("cmcid", 0));
        click(AppRun.row(list, 2));
        // The third followed topic is a vote topic and opens the vote list instead of the plain
        // topic screen, so the target screen depends on the topic's kind.
        assertEquals(VoteListActivity_.class.getName(), AppRun.next().getComponent().getClassName());
    }


    /** The topic screen the app opened last, once its first page has loaded. */
    static CommunityCategoryPostActivity_ topic() {
        CommunityCategoryPostActivity_ topic = AppRun.follow(CommunityCategoryPostActivity_.class);
        // Callers read rows right after this, so it waits for the first page of posts.
        AppRun.waitUntil("the topic's posts", () -> !AppRun.items(topic.findViewById(R.id.list_one_community_category)).isEmpty());
        return topic;
    }

    /** The featured topic opens with its posts; following it adds it to "关注"; a like and a share are kept. */
    @Test
    public void openATopicFollowLikeAndShare() {
        // A second seed account that does not follow topic 1 yet; the store checks below read its
        // actions under user id 3.
        AppRun.login("13800000003", PASSWORD);
        MainPageActivity_ main = AppRun.startToMainPage();
        CommunityFragment_ community = community(main);
        // The left featured block opens topic 1 (油皮护理交流), the one this account can still follow.
        click(feed(community).findViewById(R.id.lin_problem_to_slove));
        CommunityCategoryPostActivity_ topic = topic();
        View bar = topic.getActionBar().getCustomView();
        assertEquals("油皮护理交流", AppRun.text(bar, R.id.title));
        ListView list = topic.findViewById(R.id.list_one_community_category);
        List<CommunityTypeItem> posts = AppRun.items(list);
        // All three posts belong to topic 1, checked by cmcid one by one.
        assertEquals(3, posts.size());
        for (CommunityTypeItem p : posts) {
            assertEquals(1, p.getCmcid());
        }
        // a row that shows another user's comment is drawn
        assertEquals(1, ((ListView) AppRun.row(list, position(posts, 13)).findViewById(R.id.ls_comments)).getAdapter().getCount());
        // tv_attention_count is searched inside the list, so it sits in a row of the list; before
        // following it reads 2.
        assertEquals("2人关注", AppRun.text(list, R.id.tv_attention_count));
        assertEquals(topic.getString(R.string.addAttention), rightText(bar));

        // The right button follows the topic; the wait is on the store's attention_category entry
        // for user 3 and topic 1.
        click(bar.findViewById(R.id.right_button));
        AppRun.waitUntil("the follow on the server", () -> run.server.store().has("attention_category", 3, 1));
        // The server has the follow before the screen applies its answer, so a short settle lets
        // the count and button change before they are checked: 2 followers become 3 and the button
        // switches to cancelAttention.
        AppRun.settle(300);
        assertEquals("3人关注", AppRun.text(list, R.id.tv_attention_count));
        assertEquals(topic.getString(R.string.cancelAttention), rightText(bar));
        // The followed list in the main page's community tab must pick up topic 1 without being
        // reloaded here; the wait ends as soon as any row has id 1.
        AppRun.waitUntil("the topic on the 关注 page", () -> {
            for (Object c : AppRun.items(followed(community))) {
                if (((CommunityCategory) c).getId() == 1) {
                    return true;
                }
            }
            return false;
        });

        View first = AppRun.row(list, 0);
        click(first.findViewById(R.id.iv_like_right));
        // This like is checked only on the server, under user 3 and the first post's id.
        AppRun.waitUntil("the like on the server", () -> run.server.store().has("like_thread", 3, posts.get(0).getId()));

        // iv_more opens the share sheet; its Weibo row sends a share.
        click(first.findViewById(R.id.iv_more));
        Dialog share = ShadowDialog.getLatestDialog();
        click(share.findViewById(R.id.lin_weibo_share));
        AppRun.waitUntil("the share on the server", () -> {
            for (String t : run.server.store().targets("share", 3)) {
                // Only the start of the share target is fixed by the test: "thread-", the post id
                // and a dash; what follows is not checked.
                if (t.startsWith("thread-" + posts.get(0).getId() + "-")) {
                    return true;
                }
            }
            return false;
        });
    }


    static CommentCommunityActivity_ comments() {
        CommentCommunityActivity_ comments = AppRun.follow(CommentCommunityActivity_.class);
        ListView list = comments.findViewById(android.R.id.list);
        // The wait also ends when the empty-comments view shows, so a post with no comments does
        // not stall it.
        AppRun.waitUntil("the comments", () -> !AppRun.items(list).isEmpty()
                || comments.findViewById(R.id.tv_no_comment).getVisibility() == View.VISIBLE);
        return comments;
    }

    static void send(CommentCommunityActivity_ comments, String words) {
        EditText area = comments.findViewById(R.id.comment_area);
        // append, not setText, so a reply's "@nick " already in the box stays in front of the
        // words.
        area.append(words);
        click(comments.findViewById(R.id.sent_button));
    }

    static int commentAt(ListView list, int id) {
        List<BasicComment> shown = AppRun.items(list);
        for (int k = 0; k < shown.size(); k++) {
            if (shown.get(k).getId() == id) {
                return k;
            }
        }
        // -1 when no shown comment has that id; the delete check waits for exactly this.
        return -1;
    }

    /** A post's comment icon opens its comments; a comment, a reply, a delete and a report reach the server and the list. */
    @Test
    public void readCommentReplyDeleteAndReport() {
        AppRun.login(USER1, PASSWORD);
        MainPageActivity_ main = AppRun.startToMainPage();
        CommunityFragment_ community = community(main);
        List<CommunityTypeItem> posts = AppRun.items(feed(community));
        int at = position(posts, 22);
        // Post 22 starts with two comments; after one comment, one reply and one delete the test
        // expects 2 + 1 + 1 - 1 = 3.
        assertEquals(2, posts.get(at).getCommentCount());
        click(AppRun.row(feed(community), at).findViewById(R.id.iv_comment_right));
        CommentCommunityActivity_ comments = comments();
        ListView list = comments.findViewById(android.R.id.list);
        assertEquals(2, AppRun.items(list).size());

        send(comments, "控油心得收藏了");
        // A new comment shows at the top of the list, so the wait watches item 0's content.
        AppRun.waitUntil("my comment at the top", () -> "控油心得收藏了".equals(((BasicComment) AppRun.items(list).get(0)).getContent()));
        // Its id is kept because the comment's position changes once the reply goes above it.
        int mine = ((BasicComment) AppRun.items(list).get(0)).getId();

        // Reply to comment 32 (another user's): the pop-up's second row puts "@nick " in the box.
        list.performItemClick(AppRun.row(list, commentAt(list, 32)), commentAt(list, 32), 0);
        // Another user's comment offers three rows: copy, reply and report; one's own comment
        // offers copy and delete instead, as checked below.
        assertEquals("[复制, 回复, " + comments.getString(R.string.post_report) + "]", dialogRows().toString());
        dialogRow(1);
        // Choosing reply puts the replied user's nick, an at sign before it and a space after,
        // into the box; send() then appends the words.
        assertEquals("@成分党阿杰 ", AppRun.text(comments, R.id.comment_area));
        send(comments, "谢谢分享");
        AppRun.waitUntil("the reply at the top", () -> "谢谢分享".equals(((BasicComment) AppRun.items(list).get(0)).getContent()));
        // The reply carries the nick of the comment it answers in getOnick.
        assertEquals("成分党阿杰", ((BasicComment) AppRun.items(list).get(0)).getOnick());

        // Report comment 33, then delete my own comment.
        list.performItemClick(AppRun.row(list, commentAt(list, 33)), commentAt(list, 33), 0);
        // Row 2 is the report row for someone else's comment.
        dialogRow(2);
        AppRun.waitUntil("the report on the server", () -> run.server.store().has("report_comment", 1, 33));
        list.performItemClick(AppRun.row(list, commentAt(list, mine)), commentAt(list, mine), 0);
        // On the user's own comment the second row is delete, not reply.
        assertEquals("[复制, " + comments.getString(R.string.post_delete) + "]", dialogRows().toString());
        dialogRow(1);
        // The comment leaves the list without a reload; commentAt returns -1 once it is gone.
        AppRun.waitUntil("my comment gone", () -> commentAt(list, mine) < 0);

        // A later read: the reply is there, the deleted comment is not, and the feed counts three.
        comments.refreshData();
        // After refreshData the server's list holds three comments and the deleted one stays out.
        AppRun.waitUntil("the comments again", () -> AppRun.items(list).size() == 3 && commentAt(list, mine) < 0);
        community.refreshData();
        AppRun.waitUntil("the feed's comment count", () -> {
            List<CommunityTypeItem> again = AppRun.items(feed(community));
            int k = position(again, 22);
            return k >= 0 && again.get(k).getCommentCount() == 3;
        });
        // The feed row's own small comment list shows all three as well.
        assertEquals(3, ((ListView) AppRun.row(feed(community), position(AppRun.items(feed(community)), 22)).findViewById(R.id.ls_comments)).getAdapter().getCount());
    }

    /** An empty comment is not sent. */
    @Test
    public void emptyCommentIsNotSent() {
        AppRun.login(USER1, PASSWORD);
        // Opened straight with the post id, so no feed is needed.
        Intent intent = new Intent(AppRun.app(), CommentCommunityActivity_.class);
        intent.putExtra(IlikeActivity.ID, 22);
        CommentCommunityActivity_ comments = AppRun.launch(CommentCommunityActivity_.class, intent);
        ListView list = comments.findViewById(android.R.id.list);
        AppRun.waitUntil("the comments", () -> AppRun.items(list).size() == 2);
        // Only spaces: the box is not empty, so this checks that blank words are not sent either.
        send(comments, "   ");
        // A fixed pause instead of a wait, since nothing new should happen; 500 ms is longer than
        // delayClick's 200 ms.
        AppRun.settle(500);
        // The store still holds exactly the two comments post 22 started with, counted by their
        // "thread:22" target.
        assertEquals(2, run.server.store().table("comments").stream()
                .filter(c -> "thread:22".equals(c.get("target").getAsString())).count());
    }


    /** The "more" sheet reports another's post (once) and deletes my own; the feed reloads without it. */
    @Test
    public void reportAPostAndDeleteMyOwn() {
        AppRun.login(USER1, PASSWORD);
        MainPageActivity_ main = AppRun.startToMainPage();
        CommunityFragment_ community = community(main);
        List<CommunityTypeItem> posts = AppRun.items(feed(community));
        int other = position(posts, 22);
        click(AppRun.row(feed(community), other).findViewById(R.id.iv_more));
        // On someone else's post the sheet's first row is report.
        assertEquals(main.getString(R.string.post_report), dialogRows().get(0));
        dialogRow(0);
        AppRun.waitUntil("the report on the server", () -> run.server.store().has("report_thread", 1, 22));
        // The toast reads 举报成功 (report done).
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        click(AppRun.row(feed(community), other).findViewById(R.id.iv_more));
        dialogRow(0);
        // The same report a second time is refused by the server, and its message is shown as a
        // toast.
        AppRun.waitUntil("the second report refused", () -> "你已经举报过该帖子".equals(ShadowToast.getTextOfLatestToast()));

        int mine = position(posts, 25);
        // Post 25 belongs to user 1, the one logged in.
        assertEquals(1, posts.get(mine).getUser().getUid());
        click(AppRun.row(feed(community), mine).findViewById(R.id.iv_more));
        // On one's own post the first row of the same sheet is delete.
        assertEquals(main.getString(R.string.post_delete), dialogRows().get(0));
        dialogRow(0);
        // find returns null once the thread is gone from the store.
        AppRun.waitUntil("the post gone from the server", () -> run.server.store().find("threads", 25) == null);
        community.refreshData();
        AppRun.waitUntil("the feed without it", () -> {
            List<CommunityTypeItem> again = AppRun.items(feed(community));
            // The reloaded feed still has ten posts, none of them post 25.
            return again.size() == 10 && position(again, 25) < 0;
        });
    }


    /** A "liked your post" message opens the single post; its like is kept, and its comment header reopens it. */
    @Test
    public void openASinglePostFromAMessage() {
        AppRun.login(USER1, PASSWORD);
        MainPageActivity_ main = AppRun.startToMainPage();
        community(main);
        // The message icon sits in the main page's action bar and opens the user's messages.
        click(main.getActionBar().getCustomView().findViewById(R.id.iv_message));
        Activity messages = AppRun.follow(UserMessgeActivity_.class);
        ListView list = messages.findViewById(android.R.id.list);
        AppRun.waitUntil("the messages", () -> !AppRun.items(list).isEmpty());
        List<UserMsg> shown = AppRun.items(list);
        int liked = -1;
        // There is no break, so the last liked-post message wins; with none, liked stays -1 and
        // row(list, -1) fails the test.
        for (int k = 0; k < shown.size(); k++) {
            if ("doLikeCommunity".equals(shown.get(k).getAction())) {
                liked = k;
            }
        }
        click(AppRun.row(list, liked));
        OneCommunityPostActivity_ post = AppRun.follow(OneCommunityPostActivity_.class);
        // lin_root becomes visible once the post has loaded, so it marks the end of loading.
        AppRun.waitUntil("the post", () -> post.findViewById(R.id.lin_root).getVisibility() == View.VISIBLE);
        assertEquals("油皮护理交流", AppRun.text(post.getActionBar().getCustomView(), R.id.title));
        assertTrue(AppRun.text(post, R.id.expandable_text).startsWith("今天试了新的控油方法"));
        int likes = Integer.parseInt(AppRun.text(post, R.id.tv_community_collect_num));
        click(post.findViewById(R.id.iv_like_right));
        // The liked post is post 1, stored under user 1.
        AppRun.waitUntil("the like on the server", () -> run.server.store().has("like_thread", 1, 1));
        // A second launch with the same intent reads the post from the server again, so the raised
        // count below comes from the server and not from the first screen.
        OneCommunityPostActivity_ again = AppRun.launch(OneCommunityPostActivity_.class, post.getIntent());
        AppRun.waitUntil("the post again", () -> again.findViewById(R.id.lin_root).getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(likes + 1), AppRun.text(again, R.id.tv_community_collect_num));
    }


    static VoteListActivity_ votes(Intent intent) {
        VoteListActivity_ votes = AppRun.launch(VoteListActivity_.class, intent);
        // Callers use rows straight away, so it waits for at least one vote post.
        AppRun.waitUntil("the vote posts", () -> !AppRun.items(votes.findViewById(R.id.list_vote)).isEmpty());
        return votes;
    }

    /** Taps option "which" of a vote row (a feed row or a vote list row). */
    static void vote(View row, int which) {
        ViewGroup options = row.findViewById(R.id.list_vote_options);
        // The options are children of a ViewGroup, read by index; 0 is the first option.
        click(options.getChildAt(which));
    }

    /** A followed vote topic opens its votes; a vote is counted and stays chosen; a second vote from the stale feed is refused. */
    @Test
    public void voteInAVoteTopic() {
        AppRun.login(USER1, PASSWORD);
        MainPageActivity_ main = AppRun.startToMainPage();
        CommunityFragment_ community = community(main);
        // Same path as seeFollowedTopicsAndOpenOne: the third followed topic is the vote topic and
        // starts the vote list.
        click(main.getActionBar().getCustomView().findViewById(R.id.tv_attention));
        ListView topics = followed(community);
        AppRun.waitUntil("the followed topics", () -> AppRun.items(topics).size() == 3);
        click(AppRun.row(topics, 2));
        Intent open = AppRun.next();
        VoteListActivity_ votes = votes(open);
        ListView list = votes.findViewById(R.id.list_vote);
        List<CommunityTypeItem> posts = AppRun.items(list);
        assertEquals(3, posts.size());
        CommunityTypeItem first = posts.get(0);
        assertEquals(31, first.getId());
        assertTrue(first.getVote().isCanVote());
        int total = first.getVote().getVoteCount();
        // The second option's id is what the server stores for this vote.
        int chosen = first.getVote().getVoteItem().get(1).getId();
        vote(AppRun.row(list, 0), 1);
        AppRun.waitUntil("the vote on the server", () -> run.server.store().has("vote", 1, chosen));

        // Relaunching with the same intent reads the vote back from the server.
        VoteListActivity_ again = votes(open);
        CommunityTypeItem kept = (CommunityTypeItem) AppRun.items(again.findViewById(R.id.list_vote)).get(0);
        // After voting, the post takes no more votes, the total is one higher and the second
        // option is marked as the user's.
        assertFalse(kept.getVote().isCanVote());
        assertEquals(total + 1, kept.getVote().getVoteCount());
        assertTrue(kept.getVote().getVoteItem().get(1).isVoted());
        // tapping the cast vote again takes no vote
        vote(AppRun.row(again.findViewById(R.id.list_vote), 0), 0);
        // The total is still one more than before voting, so the tap on option 0 added nothing.
        assertEquals(total + 1, kept.getVote().getVoteCount());

        // The discovery feed was loaded before the vote: voting there again is refused.
        ListView feed = feed(community);
        // The feed was loaded when the test began, before the vote, so post 31 there still says
        // voting is open.
        int at = position(AppRun.items(feed), 31);
        CommunityTypeItem stale = (CommunityTypeItem) AppRun.items(feed).get(at);
        // Read before the tap, so it is the total the row must return to.
        int staleTotal = stale.getVote().getVoteCount();
        vote(AppRun.row(feed, at), 0);
        // The server answers that the user has already voted, and that answer is shown as a toast.
        AppRun.waitUntil("the refusal", () -> "你已经投过票了".equals(ShadowToast.getTextOfLatestToast()));
        // The refused vote is taken back on the row.
        AppRun.waitUntil("the row's vote taken back", () -> stale.getVote().isCanVote());
        // The expected state matches Vote.undoVote: voting open again, the total down by one and
        // the option's mark cleared; with a stale total of 5 the tap shows 6 and the refusal
        // brings it back to 5.
        assertEquals(staleTotal, stale.getVote().getVoteCount());
        assertFalse(stale.getVote().getVoteItem().get(0).isVoted());
    }


    /** A small real PNG picture in the app's files, as a gallery would hand it over. */
    static Uri picture(String name) {
        // The file goes in the app's own files folder under the given name, so a second call with
        // the same name overwrites it.
        File file = new File(AppRun.app().getFilesDir(), name);
        try {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 48; y++) {
                    // Red grows with x and green with y while blue stays 128: at the far corner x
                    // = 63 gives 252 and y = 47 gives 235, both under 256, so neither spills into
                    // the next colour byte.
                    image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 128);
                }
            }
            // ImageIO writes a real PNG, so the app's decoding and upload get an actual picture.
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            // The IOException is wrapped so callers need not declare it; a failed write ends the
            // test.
            throw new IllegalStateException(e);
        }
        // A file: Uri, as the data of a gallery result.
        return Uri.fromFile(file);
    }

    /** Answers the gallery the app opened with a picture, then crops it in the app's crop screen. */
    static void pickAndCrop(Activity screen, Uri picture) {
        Intent gallery = AppRun.next();
        // The app must have opened the system chooser for content, not its own picker.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Delivers the picture as the chooser's OK result; the screen then starts the crop screen,
        // and the settle gives it time to do so.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        AppRun.settle(200);
        Intent cropping = AppRun.next();
        assertEquals(CropImageActivity.class.getName(), cropping.getComponent().getClassName());
        CropImageActivity crop = AppRun.launch(CropImageActivity.class, cropping);
        // The crop screen's views are reached by position: the content's first child, its second
        // child (a bar), and that bar's second child, whose click ends the crop as the isFinishing
        // check shows. Changing that layout breaks this helper.
        ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup bar = (ViewGroup) root.getChildAt(1);
        click(bar.getChildAt(1));
        assertTrue(crop.isFinishing());
        // The crop's own result code and intent are handed back to the screen that started it.
        shadowOf(screen).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The upload counts as done when the latest dialog is gone or no longer showing.
        AppRun.waitUntil("the upload", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        });
    }

    /** "发起投票" in a vote topic sends a vote with options and a picture; it tops the list and comes back on a reload. */
    @Test
    public void startAVoteWithAPicture() {
        AppRun.login(USER1, PASSWORD);
        Intent open = new Intent(AppRun.app(), VoteListActivity_.class);
        // Opened directly for topic 8; the extras give its name and the "vote" kind.
        open.putExtra("cmcid", 8);
        open.putExtra("categoryName", "洁面产品投票");
        open.putExtra("categoryType", "vote");
        VoteListActivity_ votes = votes(open);
        // tv_start_vote starts AddVoteActivity_; its intent is kept so the result can be handed
        // back under it.
        click(votes.findViewById(R.id.tv_start_vote));
        Intent start = AppRun.next();
        AddVoteActivity_ add = AppRun.launch(AddVoteActivity_.class, start);
        View send = add.getActionBar().getCustomView().findViewById(R.id.right_button);
        ((EditText) add.findViewById(R.id.et_add_vote)).setText("敏感肌洁面选哪个？");
        ViewGroup options = add.findViewById(R.id.ls_add_vote);
        ((EditText) options.getChildAt(0).findViewById(R.id.et_add_vote_item)).setText("氨基酸");
        // With only one option filled in, send stays disabled; the second option enables it.
        assertFalse("one option is not enough", send.isEnabled());
        ((EditText) options.getChildAt(1).findViewById(R.id.et_add_vote_item)).setText("皂基");
        assertTrue(send.isEnabled());

        GridView pics = add.findViewById(R.id.gv_add_pic);
        // Cell 0 of the picture grid is clicked; the first row of the dialog it opens leads to the
        // system chooser that pickAndCrop answers.
        click(pics.getAdapter().getView(0, null, pics).findViewById(R.id.iv_add_pic));
        dialogRow(0);
        pickAndCrop(add, picture("vote.png"));
        // After the upload the grid counts two cells.
        assertEquals(2, pics.getAdapter().getCount());

        click(send);
        AppRun.waitUntil("the vote sent", add::isFinishing);
        // The finished screen returns result code 1, which the vote list then receives along with
        // the result's intent.
        assertEquals(1, shadowOf(add).getResultCode());
        shadowOf(votes).receiveResult(start, 1, shadowOf(add).getResultIntent());
        // The new vote is at the top of the list at once, before any reload.
        CommunityTypeItem top = (CommunityTypeItem) AppRun.items(votes.findViewById(R.id.list_vote)).get(0);
        assertEquals("敏感肌洁面选哪个？", top.getContent());

        // The reload reads the vote back: its two options in order, one picture, and an address
        // the test server gave the upload.
        VoteListActivity_ again = votes(open);
        CommunityTypeItem kept = (CommunityTypeItem) AppRun.items(again.findViewById(R.id.list_vote)).get(0);
        assertEquals("敏感肌洁面选哪个？", kept.getContent());
        assertEquals(2, kept.getVote().getVoteItem().size());
        assertEquals("皂基", kept.getVote().getVoteItem().get(1).getTitle());
        assertEquals(1, kept.getImage().size());
        // The image address starts with the test server's base URL and files/upload_, so the
        // stored picture is the uploaded copy, not the local file.
        assertTrue(kept.getImage().get(0).startsWith(run.server.getBaseUrl() + "files/upload_"));
    }


    static String today() {
        // Locale.US keeps the digits ASCII whatever the default locale is; the date uses the
        // default time zone, as SimpleDateFormat does.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    static int punchCount(ListView list, String name) {
        for (Object o : AppRun.items(list)) {
            PunchCardCategory c = (PunchCardCategory) o;
            // Rows of type title are skipped, so only a check-in topic row's count is read even if
            // a title row has the same name.
            if (name.equals(c.getName()) && !"title".equals(c.getType())) {
                return c.getCount();
            }
        }
        // -1 when no topic row has the name, which no wait accepts.
        return -1;
    }

    /** The topic strip's check-in topic opens its check-ins; checking in counts once a day and shows on the check-in lists. */
    @Test
    public void checkInToADailyTopic() {
        AppRun.login(USER1, PASSWORD);
        MainPageActivity_ main = AppRun.startToMainPage();
        CommunityFragment_ community = community(main);
        // The check-in overview has no caller in the app; it is opened directly to watch its counts.
        AllPunchCardActivity_ all = AppRun.launch(AllPunchCardActivity_.class, new Intent(AppRun.app(), AllPunchCardActivity_.class));
        ListView overview = all.findViewById(R.id.list_all_punch_card);
        // The seed data has two check-ins in 早睡打卡 before the test checks in.
        AppRun.waitUntil("the check-in overview", () -> punchCount(overview, "早睡打卡") == 2);

        AdapterView<?> strip = feed(community).findViewById(R.id.list_community_category);
        int at = -1;
        for (int k = 0; k < strip.getAdapter().getCount(); k++) {
            // Found by name in the topic strip; without a break the last match wins, and with none
            // at stays -1.
            if ("早睡打卡".equals(((CommunityCategory) strip.getAdapter().getItem(k)).getCategoryName())) {
                at = k;
            }
        }
        // A strip item is clicked through the AdapterView's item listener, with the position also
        // passed as the id.
        strip.performItemClick(strip.getAdapter().getView(at, null, strip), at, at);
        OnePunchCardListActivity_ topic = AppRun.follow(OnePunchCardListActivity_.class);
        ListView list = topic.findViewById(R.id.list_punch_card);
        AppRun.waitUntil("the check-ins", () -> AppRun.items(list).size() == 3);
        assertEquals("早睡打卡", AppRun.text(topic.getActionBar().getCustomView(), R.id.title));
        // The first row shows the topic's total check-ins, 2 so far.
        assertEquals("共打卡2次", AppRun.text(AppRun.row(list, 0), R.id.tv_all_count));
        assertEquals("打卡", AppRun.text(topic, R.id.tv_punch_card));

        click(topic.findViewById(R.id.tv_punch_card));
        // The store key is "5:" followed by today's date from today(), for user 1.
        AppRun.waitUntil("the check-in on the server", () -> run.server.store().has("signin", 1, "5:" + today()));
        // The button's text changes to 今日已打卡 once the check-in is answered, and the total in row 0
        // becomes 3.
        AppRun.waitUntil("the list again", () -> "今日已打卡".equals(AppRun.text(topic, R.id.tv_punch_card)));
        assertEquals("共打卡3次", AppRun.text(AppRun.row(list, 0), R.id.tv_all_count));
        // The overview screen is not relaunched, yet its count must reach 3.
        AppRun.waitUntil("the overview's count", () -> punchCount(overview, "早睡打卡") == 3);

        click(topic.findViewById(R.id.tv_punch_card));
        // A second check-in the same day is refused with a toast.
        AppRun.waitUntil("the second check-in refused", () -> "今天已经打过卡了".equals(ShadowToast.getTextOfLatestToast()));
    }


    /** A hot pick's label opens "热门精选" with hot posts of its kind, most liked first; a vote there is kept. */
    @Test
    public void browseHotPicksAndVote() {
        AppRun.login("13800000003", PASSWORD);
        MainPageActivity_ main = AppRun.startToMainPage();
        CommunityFragment_ community = community(main);
        ListView feed = feed(community);
        int at = position(AppRun.items(feed), 31);
        CommunityTypeItem pick = (CommunityTypeItem) AppRun.items(feed).get(at);
        // Post 31 has belong_to 0, and its row's label shows the hot picks name.
        assertEquals(0, pick.getBelong_to());
        View label = AppRun.row(feed, at);
        assertEquals(main.getString(R.string.hot_choose), AppRun.text(label, R.id.tv_community_category_name));
        // The label's button starts HotCommunityActivity_, which is launched from the intent the
        // app started.
        click(label.findViewById(R.id.lin_community_category_button));
        Intent open = AppRun.next();
        assertEquals(HotCommunityActivity_.class.getName(), open.getComponent().getClassName());
        HotCommunityActivity_ hot = AppRun.launch(HotCommunityActivity_.class, open);
        ListView list = hot.findViewById(R.id.list_hot_community);
        AppRun.waitUntil("the hot picks", () -> !AppRun.items(list).isEmpty());
        assertEquals(main.getString(R.string.hot_choose_title), AppRun.text(hot.getActionBar().getCustomView(), R.id.title));
        List<CommunityTypeItem> posts = AppRun.items(list);
        // Starts at Integer.MAX_VALUE so the first post always passes; each post may have no more
        // likes than the one before: 9, 7, 7 passes, 7, 9 fails.
        int likes = Integer.MAX_VALUE;
        for (CommunityTypeItem p : posts) {
            // Every hot pick here is a vote post.
            assertEquals("vote", p.getCategoryType());
            assertTrue(p.getLikedCount() <= likes);
            likes = p.getLikedCount();
        }
        int chosen = posts.get(0).getVote().getVoteItem().get(0).getId();
        vote(AppRun.row(list, 0), 0);
        // The vote for the first post's first option is stored under user 3.
        AppRun.waitUntil("the vote on the server", () -> run.server.store().has("vote", 3, chosen));
        HotCommunityActivity_ again = AppRun.launch(HotCommunityActivity_.class, open);
        ListView list2 = again.findViewById(R.id.list_hot_community);
        AppRun.waitUntil("the hot picks again", () -> !AppRun.items(list2).isEmpty());
        // A fresh launch shows the post as already voted on.
        assertFalse(((CommunityTypeItem) AppRun.items(list2).get(0)).getVote().isCanVote());
    }


    static RecommentTheme_ allTopics(CommunityFragment_ community) {
        // The topic list opened from more_category starts on the newest genre, and the wait is for
        // its ten topics.
        click(feed(community).findViewById(R.id.more_category));
        RecommentTheme_ topics = AppRun.follow(RecommentTheme_.class);
        AppRun.waitUntil("the newest topics", () -> AppRun.items(topics.findViewById(R.id.recomment_theme_lv_right)).size() == 10);
        return topics;
    }

    static List<String> topicNames(ListView list) {
        List<String> out = new ArrayList<>();
        for (Object o : AppRun.items(list)) {
            out.add(((CommunityCategory) o).getCategoryName());
        }
        return out;
    }

    /** "更多" opens all topics: newest first, then by genre; a topic opens its screen. */
    @Test
    public void browseTopicsByGenre() {
        MainPageActivity_ main = AppRun.startToMainPage();
        RecommentTheme_ topics = allTopics(community(main));
        ListView genres = topics.findViewById(R.id.recomment_theme_lv_left);
        ListView right = topics.findViewById(R.id.recomment_theme_lv_right);
        // Six genres in this order, 最新 (newest) first.
        assertEquals("[最新, 护肤心得, 彩妆分享, 成分研究, 每日打卡, 产品投票]", genreNames(genres));
        assertEquals("面膜打卡", topicNames(right).get(0));
        // Row 4 is 每日打卡; the right list changes to that genre's three check-in topics.
        genres.performItemClick(AppRun.row(genres, 4), 4, 4);
        AppRun.waitUntil("the check-in genre", () -> topicNames(right).equals(Arrays.asList("早睡打卡", "喝水打卡", "面膜打卡")));
        click(AppRun.row(right, 1));
        Intent open = AppRun.next();
        assertEquals(OnePunchCardListActivity_.class.getName(), open.getComponent().getClassName());
        // The second check-in topic, 喝水打卡, opens the check-in screen for topic 6 rather than the
        // plain topic screen.
        assertEquals(6, open.getIntExtra("cmcid", 0));
    }

    static String genreNames(ListView genres) {
        List<String> out = new ArrayList<>();
        for (Object o : AppRun.items(genres)) {
            out.add(((CreateThemeTwoTypeItem) o).getName());
        }
        return out.toString();
    }

    /** The search box finds topics by title; with no match it offers to create the topic. */
    @Test
    public void searchTopics() {
        AppRun.login(USER1, PASSWORD);
        MainPageActivity_ main = AppRun.startToMainPage();
        RecommentTheme_ topics = allTopics(community(main));
        click(topics.findViewById(R.id.search_button));
        SearchThemeActivity_ search = AppRun.follow(SearchThemeActivity_.class);
        EditText box = search.findViewById(R.id.edit_text);
        box.setText("打卡");
        // The search runs on typing alone, with no button pressed; havedata_lv may not exist until
        // results come, hence the null check.
        AppRun.waitUntil("the matches", () -> search.findViewById(R.id.havedata_lv) != null && AppRun.items(search.findViewById(R.id.havedata_lv)).size() == 3);
        assertEquals("早睡打卡", topicNames(search.findViewById(R.id.havedata_lv)).get(0));

        box.setText("祛痘交流");
        AppRun.waitUntil("the no-match row", () -> search.findViewById(R.id.nodata_listView) != null
                && ((ListView) search.findViewById(R.id.nodata_listView)).getAdapter() != null
                && ((ListView) search.findViewById(R.id.nodata_listView)).getAdapter().getCount() == 1);
        ListView none = search.findViewById(R.id.nodata_listView);
        // The no-match row offers to create a topic with the typed title.
        assertEquals("点击创建'祛痘交流'", none.getAdapter().getItem(0));
        click(none.getAdapter().getView(0, null, none));
        // Its click starts the first step of creating a topic.
        assertEquals(CreateThemeOne_.class.getName(), AppRun.next().getComponent().getClassName());

        // With the server gone, the lookup's failure is shown.
        run.server.stop();
        // With the server stopped the lookup fails, and the app's network failure message becomes
        // the latest toast.
        box.setText("早睡");
        AppRun.waitUntil("the failure", () -> "请求失败，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
    }


    /** Logs in the app's way with WeChat: the platform's openid to /user/login, then LoginUtil.login. */
    static void loginWithWeixin(String openid) {
        // AppRun.answer runs the Retrofit call with a callback and gives back its NetworkResponse;
        // the token is fixed, while the openid picks the account.
        NetworkResponse answer = AppRun.answer("login", callback -> RetrofitInstance.getRestAdapter().create(Login.class)
                .login("wx-access-token", openid, "weixin", callback));
        // error_code 0 means success; on failure the server's message becomes the assertion text.
        assertEquals(answer.getMessage(), 0, answer.getError_code());
        // The answer's data is parsed into LoginStateInfo and stored through LoginUtil.login.
        LoginUtil.login(AppRun.app(), new Gson().fromJson(answer.getData(), LoginStateInfo.class));
    }

    static CreateThemeOne_ createStepOne(Intent open) {
        CreateThemeOne_ one = AppRun.launch(CreateThemeOne_.class, open);
        // The first choice's image gets its background once the user's status has been read, so
        // the wait ends then.
        AppRun.waitUntil("the user's status", () -> one.findViewById(R.id.theme1_isselected_iv1).getBackground() != null);
        return one;
    }

    /** Without a bound phone the first step refuses. */
    @Test
    public void creatingATopicNeedsABoundPhone() {
        // This account has no phone number bound.
        loginWithWeixin("wx-openid-7");
        MainPageActivity_ main = AppRun.startToMainPage();
        RecommentTheme_ topics = allTopics(community(main));
        click(topics.getActionBar().getCustomView().findViewById(R.id.right_button));
        CreateThemeOne_ one = createStepOne(AppRun.next());
        click(one.findViewById(R.id.createtheme1_tv_type1));
        // Choosing the first kind of topic is refused with 需要绑定手机号码 (a phone number must be
        // bound).
        assertEquals("需要绑定手机号码", ShadowToast.getTextOfLatestToast());
        // No second step was started.
        assertNull("no second step", shadowOf(AppRun.app()).getNextStartedActivity());
    }

    /** A topic with title, description, genre and picture is created, opens, and is listed under my topics; a second one the same day is refused. */
    @Test
    public void createATopicThenSeeItInMyTopics() {
        // A seed account that has created no topic yet.
        AppRun.login("13800000006", PASSWORD);
        MainPageActivity_ main = AppRun.startToMainPage();
        CommunityFragment_ community = community(main);
        click(main.getActionBar().getCustomView().findViewById(R.id.tv_attention));
        // The link on the 关注 page opens the user's own topics.
        click(followed(community).findViewById(R.id.community_category_attention_tv));
        UserMyTheme_ mine = AppRun.follow(UserMyTheme_.class);
        // tv_create_theme shows while the user has no topics.
        AppRun.waitUntil("no topics yet", () -> mine.findViewById(R.id.tv_create_theme).getVisibility() == View.VISIBLE);
        click(mine.getActionBar().getCustomView().findViewById(R.id.right_button));
        // This intent is kept and launched again at the end to try a second creation.
        Intent first = AppRun.next();
        CreateThemeOne_ one = createStepOne(first);
        click(one.findViewById(R.id.createtheme1_tv_type1));
        CreateThemeTwo_ two = AppRun.follow(CreateThemeTwo_.class);
        Button create = two.findViewById(R.id.create_theme2_bnt);
        ((EditText) two.findViewById(R.id.create_theme2_et1)).setText("祛痘交流");
        ((EditText) two.findViewById(R.id.create_theme2_et2)).setText("痘痘肌的日常护理");
        // Title and description are filled but no genre, so create stays disabled.
        assertFalse("the genre is still missing", create.isEnabled());
        // The title field has the focus, as after typing in it (Robolectric's activity keeps its own).
        assertTrue(two.findViewById(R.id.create_theme2_et1).requestFocus());
        shadowOf(two).setCurrentFocus(two.findViewById(R.id.create_theme2_et1));
        click(two.findViewById(R.id.rl));
        // The genre picker is a PopupWindow, read from the application's shadow.
        PopupWindow genres = shadowOf(AppRun.app()).getLatestPopupWindow();
        ListView genreList = (ListView) genres.getContentView();
        AppRun.waitUntil("the genres", () -> genreList.getAdapter().getCount() == 5);
        click(genreList.getAdapter().getView(0, null, genreList).findViewById(R.id.create_theme2_item));
        // Picking the first genre puts 护肤心得 in the genre field and enables create.
        assertEquals("护肤心得", AppRun.text(two, R.id.create_theme2_et3));
        assertTrue(create.isEnabled());

        click(two.findViewById(R.id.create_theme2_rl));
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Row 1 of the picture source dialog leads to the system chooser that pickAndCrop answers.
        choose.getListView().performItemClick(choose.getListView().getChildAt(1), 1, 1);
        AppRun.settle(300);
        pickAndCrop(two, picture("topic.png"));
        AppRun.waitUntil("the picture uploaded", () -> {
            try {
                // imagePath is declared on CreateThemeTwo, not on CreateThemeTwo_;
                // getDeclaredField looks only at the class it is called on, so the superclass is
                // asked.
                java.lang.reflect.Field f = CreateThemeTwo.class.getDeclaredField("imagePath");
                f.setAccessible(true);
                // The field becomes non-null once the picture is uploaded, and create is clicked
                // only after that.
                return f.get(two) != null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        click(create);
        CommunityCategoryPostActivity_ topic = AppRun.follow(CommunityCategoryPostActivity_.class);
        assertEquals("祛痘交流", AppRun.text(topic.getActionBar().getCustomView(), R.id.title));
        // The opened topic screen carries the create marker in its intent; the extra's key and
        // value are used as they stand.
        assertEquals("CREATETHEME", topic.getIntent().getStringExtra("CEREATE_THEME"));

        UserMyTheme_ again = AppRun.launch(UserMyTheme_.class, new Intent(AppRun.app(), UserMyTheme_.class));
        ListView list = again.findViewById(R.id.my_create_theme);
        // A fresh launch of my topics lists exactly the new one, with its uploaded picture.
        AppRun.waitUntil("my topic", () -> AppRun.items(list).size() == 1);
        CommunityCategory created = (CommunityCategory) AppRun.items(list).get(0);
        assertEquals("祛痘交流", created.getCategoryName());
        assertTrue(created.getImage().startsWith(run.server.getBaseUrl() + "files/upload_"));

        // The same first-step intent again: a second topic within 24 hours is refused.
        CreateThemeOne_ tomorrow = createStepOne(first);
        click(tomorrow.findViewById(R.id.createtheme1_tv_type1));
        assertEquals("每24小时仅可创建一个话题", ShadowToast.getTextOfLatestToast());
    }


    /** The owner of a vote topic manages it: a reported post shows under reports, a new description and picture are kept. */
    @Test
    public void manageMyTopic() {
        Intent open = new Intent(AppRun.app(), VoteListActivity_.class);
        open.putExtra("cmcid", 7);
        open.putExtra("categoryName", "防晒霜大比拼");
        open.putExtra("categoryType", "vote");
        // Another user reports a post of the topic first (the post's "more" sheet in the vote list).
        AppRun.login("13800000003", PASSWORD);
        // User 3 reports the second post of topic 7 through its more sheet; that post is 19.
        VoteListActivity_ seen = votes(open);
        click(AppRun.row(seen.findViewById(R.id.list_vote), 1).findViewById(R.id.iv_more));
        dialogRow(0);
        // The report is stored under user 3 and post 19.
        AppRun.waitUntil("the report", () -> run.server.store().has("report_thread", 3, 19));

        // The topic's owner logs in; the same intent now shows the manage button.
        AppRun.login("13800000004", PASSWORD);
        VoteListActivity_ votes = votes(open);
        View bar = votes.getActionBar().getCustomView();
        assertEquals(votes.getString(R.string.category_manager), rightText(bar));
        click(bar.findViewById(R.id.right_button));
        Intent manage = AppRun.next();
        // The manage screen is launched from the intent the button started.
        CategoryManagerActivity_ manager = AppRun.launch(CategoryManagerActivity_.class, manage);

        // The reports entry reuses HotCommunityActivity_, titled with the report title.
        click(manager.findViewById(R.id.lin_category_reprot));
        HotCommunityActivity_ reported = AppRun.follow(HotCommunityActivity_.class);
        ListView reports = reported.findViewById(R.id.list_hot_community);
        AppRun.waitUntil("the reported posts", () -> !AppRun.items(reports).isEmpty());
        assertEquals(reported.getString(R.string.category_report_title), AppRun.text(reported.getActionBar().getCustomView(), R.id.title));
        // Post 19, reported above, is the first reported post.
        assertEquals(19, ((CommunityTypeItem) AppRun.items(reports).get(0)).getId());

        click(manager.findViewById(R.id.lin_category_description));
        Intent describe = AppRun.next();
        EditCategoryDescriptionActivity_ edit = AppRun.launch(EditCategoryDescriptionActivity_.class, describe);
        ((EditText) edit.findViewById(R.id.et_description)).setText("晒出你心中的最佳防晒");
        click(edit.getActionBar().getCustomView().findViewById(R.id.right_button));
        // The screen finishes after saving and returns result code 10.
        AppRun.waitUntil("the description saved", edit::isFinishing);
        assertEquals(10, shadowOf(edit).getResultCode());

        click(manager.findViewById(R.id.lin_category_image));
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Row 1 of the picture dialog leads to the system chooser.
        choose.getListView().performItemClick(choose.getListView().getChildAt(1), 1, 1);
        AppRun.settle(300);
        Intent gallery = AppRun.next();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Here the chosen picture is saved without going through the crop screen.
        shadowOf(manager).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture("cover.png")));
        String uploaded = run.server.getBaseUrl() + "files/upload_";
        // The topic's image in the store is replaced by an uploaded address.
        AppRun.waitUntil("the picture saved", () -> run.server.store().find("categories", 7)
                .get("image").getAsString().startsWith(uploaded));

        VoteListActivity_ again = votes(open);
        ListView list = again.findViewById(R.id.list_vote);
        // The new description shows in the reloaded list.
        assertEquals("晒出你心中的最佳防晒", AppRun.text(list, R.id.tv_description));
    }

    /** Someone else's vote topic offers following, not managing. */
    @Test
    public void onlyTheOwnerManages() {
        AppRun.login(USER1, PASSWORD);
        Intent open = new Intent(AppRun.app(), VoteListActivity_.class);
        open.putExtra("cmcid", 7);
        open.putExtra("categoryName", "防晒霜大比拼");
        VoteListActivity_ votes = votes(open);
        // USER1 follows topic 7 but does not own it, so the button offers cancelAttention; this
        // intent has no categoryType extra.
        assertEquals(votes.getString(R.string.cancelAttention), rightText(votes.getActionBar().getCustomView()));
    }


    /** An author's avatar opens their page with their posts and likes received; a like there is kept. */
    @Test
    public void viewAnotherUsersPage() {
        AppRun.login(USER1, PASSWORD);
        MainPageActivity_ main = AppRun.startToMainPage();
        CommunityFragment_ community = community(main);
        ListView feed = feed(community);
        // Post 34 is by user 5; its avatar opens that user's page.
        int at = position(AppRun.items(feed), 34);
        click(AppRun.row(feed, at).findViewById(R.id.iv_community_user_header));
        Intent open = AppRun.next();
        assertEquals(UserDetailActivity_.class.getName(), open.getComponent().getClassName());
        // The page receives the author's uid, 5, as IlikeActivity.ID.
        assertEquals(5, open.getIntExtra(IlikeActivity.ID, 0));
        UserDetailActivity_ page = AppRun.launch(UserDetailActivity_.class, open);
        ListView posts = page.findViewById(R.id.ls_user_detail);
        // The page lists six posts, and its title becomes the author's nick once the head is
        // loaded.
        AppRun.waitUntil("the user's posts", () -> AppRun.items(posts).size() == 6);
        AppRun.waitUntil("the user's head", () -> "成分党阿杰".equals(AppRun.text(page.getActionBar().getCustomView(), R.id.title)));
        int likes = 0;
        for (Object o : AppRun.items(posts)) {
            CommunityTypeItem p = (CommunityTypeItem) o;
            assertEquals(5, p.getUser().getUid());
            // The likes received are the sum of the six posts' like counts.
            likes += p.getLikedCount();
        }
        assertEquals("被赞" + likes + "次", AppRun.text(posts, R.id.tv_user_detail_liked));
        click(AppRun.row(posts, 0).findViewById(R.id.iv_like_right));
        // The total goes up by one right after the like, before the server is checked.
        assertEquals("被赞" + (likes + 1) + "次", AppRun.text(posts, R.id.tv_user_detail_liked));
        int id = ((CommunityTypeItem) AppRun.items(posts).get(0)).getId();
        AppRun.waitUntil("the like on the server", () -> run.server.store().has("like_thread", 1, id));
        UserDetailActivity_ again = AppRun.launch(UserDetailActivity_.class, open);
        ListView posts2 = again.findViewById(R.id.ls_user_detail);
        String liked = "被赞" + (likes + 1) + "次";
        // The relaunched page shows the raised total from the server, and the first post as liked.
        AppRun.waitUntil("the page again", () -> liked.equals(AppRun.text(posts2, R.id.tv_user_detail_liked)) && AppRun.items(posts2).size() == 6);
        assertTrue(((CommunityTypeItem) AppRun.items(posts2).get(0)).isLiked());
    }


    /** The device's gallery for the app's image picker: the pictures in the app's files folder. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the test fills it and every query reads it; it lives across tests, which is
         * why writeAPostWithAPictureAndTags clears it first.
         */
        static final List<String> PICTURES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri, projection, selection and order are ignored: every query answers one DATA
            // column with one row per path, in list order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PICTURES) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update change no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the app's image picker the screen started, chooses its first picture and hands it back. */
    static void pickInImagePicker(Activity screen) {
        Intent opened = AppRun.next();
        assertEquals(ImagePickerActivity.class.getName(), opened.getComponent().getClassName());
        ImagePickerActivity picker = AppRun.launch(ImagePickerActivity.class, opened);
        GridView grid = picker.findViewById(R.id.id_gridView);
        // The picker's grid must show one cell per gallery picture before a cell is chosen.
        AppRun.waitUntil("the gallery", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == Gallery.PICTURES.size());
        // Cell 0 is the first picture; done then hands it back.
        click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image));
        click(picker.findViewById(R.id.id_done));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result goes to the screen that opened it, which then uploads the picture.
        shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        AppRun.waitUntil("the upload", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        });
    }

    /** The topic's post button writes a post with a picture from the image picker and two tags; it tops the topic and comes back on a reload. */
    @Test
    public void writeAPostWithAPictureAndTags() {
        // The gallery answers MediaStore's authority for this test.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Gallery.PICTURES.clear();
        // One picture, given as a file path as MediaStore's DATA column carries it.
        Gallery.PICTURES.add(picture("skin.png").getPath());
        AppRun.login(USER1, PASSWORD);
        MainPageActivity_ main = AppRun.startToMainPage();
        CommunityFragment_ community = community(main);
        click(feed(community).findViewById(R.id.lin_problem_to_slove));
        CommunityCategoryPostActivity_ topic = topic();
        ListView list = topic.findViewById(R.id.list_one_community_category);
        // The topic's post button starts AddPostActivity_, titled with the topic's name.
        click(topic.findViewById(R.id.tv_add_post));
        Intent write = AppRun.next();
        AddPostActivity_ add = AppRun.launch(AddPostActivity_.class, write);
        assertEquals("油皮护理交流", AppRun.text(add.getActionBar().getCustomView(), R.id.title));
        View send = add.getActionBar().getCustomView().findViewById(R.id.right_button);
        // Send stays disabled until some text is written.
        assertFalse("nothing written yet", send.isEnabled());
        ((EditText) add.findViewById(R.id.et_add_post)).setText("控油第三周，T区明显清爽");
        assertTrue(send.isEnabled());

        GridView pics = add.findViewById(R.id.gv_add_pic);
        click(pics.getAdapter().getView(0, null, pics).findViewById(R.id.iv_add_pic));
        // Here the first row of the picture dialog opens the app's own image picker, not the
        // system chooser the vote screen used.
        dialogRow(0);
        pickInImagePicker(add);
        assertEquals(2, pics.getAdapter().getCount());

        EditText tag = add.findViewById(R.id.et_add_tag);
        // One character is enough for suggestions; the wait is for a single hint, which is clicked
        // to add it as a tag.
        tag.setText("保");
        ListView hints = add.findViewById(R.id.lv_tag_hint);
        AppRun.waitUntil("the tag suggestions", () -> hints.getAdapter().getCount() == 1);
        hints.performItemClick(hints.getAdapter().getView(0, null, hints), 0, 0);
        tag.setText("新手求助");
        // tv_add_tag adds the typed words as a tag of their own.
        click(add.findViewById(R.id.tv_add_tag));
        // Tags show in the order they were added.
        assertEquals("[保湿, 新手求助]", AppRun.texts(add.findViewById(R.id.fl_tags)).toString());

        click(send);
        AppRun.waitUntil("the post sent", add::isFinishing);
        assertEquals(1, shadowOf(add).getResultCode());
        // Result code 1 and its intent are handed back to the topic, which must put the post at
        // its top.
        shadowOf(topic).receiveResult(write, 1, shadowOf(add).getResultIntent());
        assertEquals("控油第三周，T区明显清爽", ((CommunityTypeItem) AppRun.items(list).get(0)).getContent());

        CommunityCategoryPostActivity_ again = AppRun.launch(CommunityCategoryPostActivity_.class, topic.getIntent());
        ListView list2 = again.findViewById(R.id.list_one_community_category);
        // Topic 1 had three posts, so the reload must show four.
        AppRun.waitUntil("the topic again", () -> AppRun.items(list2).size() == 4);
        CommunityTypeItem kept = (CommunityTypeItem) AppRun.items(list2).get(0);
        assertEquals("控油第三周，T区明显清爽", kept.getContent());
        assertEquals(1, kept.getImage().size());
        assertTrue(kept.getImage().get(0).startsWith(run.server.getBaseUrl() + "files/upload_"));
        assertEquals("保湿", kept.getTags().get(0).getName());
        // The suggested tag keeps its existing tag_id, 2; the typed tag is checked only by name.
        assertEquals(2, kept.getTags().get(0).getTag_id());
        assertEquals("新手求助", kept.getTags().get(1).getName());
    }

    /** The community page's "+" writes a post in no topic; it tops the feed and shows on my page. */
    @Test
    public void writeAPostFromTheCommunityPage() {
        AppRun.login(USER1, PASSWORD);
        MainPageActivity_ main = AppRun.startToMainPage();
        CommunityFragment_ community = community(main);
        // The action bar button with id iv_search is what starts the write screen here.
        click(main.getActionBar().getCustomView().findViewById(R.id.iv_search));
        Intent write = AppRun.next();
        // The default -1 shows the extra is really there: the intent carries cmcid 0.
        assertEquals(0, write.getIntExtra("cmcid", -1));
        AddPostActivity_ add = AppRun.launch(AddPostActivity_.class, write);
        // With no topic the write screen's title is 发帖.
        assertEquals("发帖", AppRun.text(add.getActionBar().getCustomView(), R.id.title));
        ((EditText) add.findViewById(R.id.et_add_post)).setText("第一次发帖，请多关照");
        click(add.getActionBar().getCustomView().findViewById(R.id.right_button));
        AppRun.waitUntil("the post sent", add::isFinishing);
        // Whatever result the write screen gave is handed back to the main page, and the feed must
        // then show the post on top.
        shadowOf(main).receiveResult(write, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppRun.waitUntil("the post on the feed", () -> "第一次发帖，请多关照".equals(((CommunityTypeItem) AppRun.items(feed(community)).get(0)).getContent()));

        Intent me = new Intent(AppRun.app(), UserDetailActivity_.class);
        // User 1's own page, opened by id.
        me.putExtra(IlikeActivity.ID, 1);
        UserDetailActivity_ page = AppRun.launch(UserDetailActivity_.class, me);
        ListView posts = page.findViewById(R.id.ls_user_detail);
        AppRun.waitUntil("my page", () -> !AppRun.items(posts).isEmpty());
        assertEquals("第一次发帖，请多关照", ((CommunityTypeItem) AppRun.items(posts).get(0)).getContent());
    }

    /** A product's discussion writes a post tagged with the product; the discussion shows it on a reload. */
    @Test
    public void writeAPostAboutAProduct() {
        AppRun.login(USER1, PASSWORD);
        // As the product page opens its discussion (ProductWebDetailActivity.comment()).
        Intent discuss = new Intent(AppRun.app(), DiscussProduct_.class);
        // The extras are the ones the product page puts when it opens its discussion.
        discuss.putExtra(IlikeActivity.ID, 100101);
        discuss.putExtra("TITLE", "理肤泉氨基酸洁面乳");
        discuss.putExtra("SORT", "publishTime");
        DiscussProduct_ product = AppRun.launch(DiscussProduct_.class, discuss);
        // A fixed pause while the discussion loads; nothing on it is checked before posting.
        AppRun.settle(500);
        click(product.findViewById(R.id.tv_add_post));
        Intent write = AppRun.next();
        // The write intent marks the post with type "product".
        assertEquals("product", write.getStringExtra("type"));
        AddPostActivity_ add = AppRun.launch(AddPostActivity_.class, write);
        ((EditText) add.findViewById(R.id.et_add_post)).setText("洁面后不紧绷，推荐");
        click(add.getActionBar().getCustomView().findViewById(R.id.right_button));
        AppRun.waitUntil("the post sent", add::isFinishing);
        assertEquals(1, shadowOf(add).getResultCode());
        CommunityTypeItem sent = (CommunityTypeItem) shadowOf(add).getResultIntent().getSerializableExtra("data");
        // The post returned in the result's data extra carries a product tag whose object id is
        // 101.
        assertEquals(101, sent.getTags_product().get(0).getObjectId());

        DiscussProduct_ again = AppRun.launch(DiscussProduct_.class, discuss);
        ListView list = again.findViewById(R.id.listView);
        // A fresh launch of the discussion must show the new post first.
        AppRun.waitUntil("the discussion again", () -> !AppRun.items(list).isEmpty()
                && "洁面后不紧绷，推荐".equals(((CommunityTypeItem) AppRun.items(list).get(0)).getContent()));
    }
}
