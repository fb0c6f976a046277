package com.cyrerex.MeiFu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerex.MeiFu.AppRun;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity_;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommunityCategoryPostActivity_;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.CommentReadActivity_;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.ReadDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.SplashActivity_new_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.HotProduct_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductLibraryListActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.ChooseBirthdayActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.AnalyzeAfterTestActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.QuestResultActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.QuestsAcitvity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.SkinTypeDetailActivty_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.StartTestActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.TestResultActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.skinTestActivity.SkinTestMvpActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.skinTestActivity.TestWeb1_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.InviteFriendsActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.MoreLookActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserProtectActivity_;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partRead.BasicComment;
import com.cyrerex.MeiFu.frame.entity.partStategy.FirstTestEntity;
import com.cyrerex.MeiFu.frame.utils.Constant;
import com.cyrerex.MeiFu.frame.utils.Md5Utils;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.MyProduct;
import com.cyrerex.MeiFu.frame.widget.dialogs.MeDialog;
import com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


/**
 * Skin jobs: articles (read, like, share, comment), the skin home, the skin-type test and its
 * result, my skin type, the skincare quiz and my care plans.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinJobsTest {
    /** Seeded users (stubs/server/seed.json); every seeded password is "123456". */
    static final String TESTED_USER = "13800000001";      // uid 1, skin DRNT
    static final String NEW_USER = "13800000006";         // uid 6, no skin test, no birthday
    static final String OTHER_USER = "13800000002";       // uid 2, skin OSPW
    static final int ARTICLE = 301;                        // the skin home's "read" banner

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    // ------------------------------------------------------------------ helpers

    /** The app's start: the launcher, the first-run guide, and the data files the launcher copies. */
    static SplashActivity_new_ start() {
        SplashActivity_new_ guide = AppRun.startToGuide();
        File dir = AppRun.app().getFilesDir();
        AppRun.waitUntil("the launcher's data files", () -> new File(dir, "questions.json").exists()
                && new File(dir, "skin_data.json").exists() && new File(dir, "protectskin.json").exists());
        return guide;
    }

    /** From the guide's start button to the main page (tab 0, the skin home). */
    static MainPageActivity_ mainPage(SplashActivity_new_ guide) {
        MainPageActivity_ main = AppRun.mainPage(guide);
        AppRun.settle(300);
        return main;
    }

    /** Row i of the skin home after its two headers, bound as the list binds it. */
    static View skinRow(ListView list, int i) {
        return list.getAdapter().getView(2 + i, null, list);
    }

    /** A row of the Me tab's list (MeFragment), after its two headers. */
    static View meRow(MainPageActivity_ main, int i) {
        View page = ((android.app.Fragment) main.fragments.get(3)).getView();
        ListView list = page.findViewById(R.id.JazzlistView);
        return list.getAdapter().getView(2 + i, null, list);
    }

    /** Clicks a view and lets the app's 200 ms click delay and its requests run. */
    static void click(View view) {
        AppRun.click(view);
        // the app's delayClick (200 ms) on the looper's clock, then the work it started
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        AppRun.settle(200);
    }

    /** Clicks row i of the list in the dialog shown last (PopListDialog, share sheets). */
    static void chooseInLastDialog(int i) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        ListView list = dialog.findViewById(android.R.id.list);
        View row = list.getAdapter().getView(i, null, list);
        click(row);
    }

    static Intent startedNext(Class<? extends Activity> type) {
        Intent next = shadowOf(AppRun.app()).getNextStartedActivity();
        assertNotNull("an activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    static int drawableRes(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    String skinCodeOnServer(int uid) {
        return run.server.store().find("users", uid).get("skinCode").getAsString();
    }

    /**
     * Answers the questions of the part shown, page by page from the first, as a user taps them:
     * answer n is the n-th option (1 = A). Answering the last question opens the part's result.
     */
    static void answerAll(QuestsAcitvity_ quests, int... answers) {
        answerFrom(quests, 0, answers);
    }

    static void answerFrom(QuestsAcitvity_ quests, int firstPage, int... answers) {
        ViewPager pager = quests.findViewById(R.id.content_pager);
        AppRun.waitUntil("the questions", () -> pager.getAdapter() != null && pager.getAdapter().getCount() >= answers.length);
        for (int k = 0; k < answers.length; k++) {
            final int page = firstPage + k;
            AppRun.waitUntil("question " + (page + 1), () -> pager.getCurrentItem() == page && quests.clickedTimes == 0);
            android.app.Fragment fragment = quests.getFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.content_pager + ":" + page);
            assertNotNull("page " + page, fragment);
            ListView options = fragment.getView().findViewById(android.R.id.list);
            int row = answers[k];   // row 0 is the question's title
            options.performItemClick(options.getAdapter().getView(row, null, options), row, row);
            AppRun.waitUntil("answer " + (page + 1) + " taken", () -> quests.clickedTimes == 0);
        }
    }

    // ------------------------------------------------------------------ article

    /** The Skin tab's "read" banner opens the article; like it, share it to WeChat moments. */
    @Test
    public void readAnArticleLikeAndShareIt() {
        SplashActivity_new_ guide = start();
        AppRun.login(OTHER_USER);
        ListView home = AppRun.skinList(mainPage(guide));
        AppRun.waitUntil("the home list", () -> home.getAdapter().getCount() > 2);
        click(skinRow(home, 3).findViewById(R.id.item_body));        // the "read" banner
        ReadDetailActivity_ read = AppRun.follow(ReadDetailActivity_.class);
        Intent intent = read.getIntent();
        assertEquals(ARTICLE, intent.getIntExtra("id", 0));
        View like = read.findViewById(R.id.iv_collect);
        AppRun.waitUntil("the article detail", like::isEnabled);
        assertEquals(R.drawable.ic_collect, drawableRes(like));

        click(like);
        AppRun.waitUntil("the like to reach the server", () -> run.server.store().has("like_read", 2, ARTICLE));
        assertEquals(R.drawable.ic_collect_pressed, drawableRes(like));

        // Share to WeChat moments: the share stand-in reports success and the app tells the server.
        int credit = run.server.store().find("users", 2).get("credit").getAsInt();
        click(read.findViewById(R.id.iv_weixin_circle));
        AppRun.waitUntil("the share to be recorded", () -> run.server.store().find("users", 2).get("credit").getAsInt() == credit + 5);

        // A later read shows the article liked.
        ReadDetailActivity_ again = AppRun.launch(ReadDetailActivity_.class, intent);
        View likeAgain = again.findViewById(R.id.iv_collect);
        AppRun.waitUntil("the article detail", likeAgain::isEnabled);
        assertEquals(R.drawable.ic_collect_pressed, drawableRes(likeAgain));

        // Unlike it.
        click(likeAgain);
        AppRun.waitUntil("the unlike to reach the server", () -> !run.server.store().has("like_read", 2, ARTICLE));
    }

    /** Liking and commenting need a login; logged out they show the login dialog. */
    @Test
    public void articleLikeAndCommentNeedALogin() {
        start();
        Intent intent = new Intent(AppRun.app(), ReadDetailActivity_.class).putExtra("id", ARTICLE);
        ReadDetailActivity_ read = AppRun.launch(ReadDetailActivity_.class, intent);
        View like = read.findViewById(R.id.iv_collect);
        AppRun.waitUntil("the article detail", like::isEnabled);
        click(like);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        click(read.findViewById(R.id.comment_button_read));
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(AppRun.app()).getNextStartedActivity());
        AppRun.settle(1200);                                       // past the like's 1 s timer
        assertEquals(1, run.server.store().holders("like_read", ARTICLE).size());   // the seeded like only
    }

    // ------------------------------------------------------------------ comments

    /** From the article, comment on it, reply to someone, report a comment, delete my comment. */
    @Test
    public void commentOnAnArticleReplyReportAndDelete() {
        start();
        AppRun.login(TESTED_USER);
        Intent intent = new Intent(AppRun.app(), ReadDetailActivity_.class).putExtra("id", ARTICLE);
        ReadDetailActivity_ read = AppRun.launch(ReadDetailActivity_.class, intent);
        AppRun.waitUntil("the article detail", () -> read.findViewById(R.id.iv_collect).isEnabled());
        click(read.findViewById(R.id.comment_button_read));
        CommentReadActivity_ comments = AppRun.follow(CommentReadActivity_.class);
        ListView list = comments.findViewById(android.R.id.list);
        AppRun.waitUntil("the article's comments", () -> list.getAdapter().getCount() > 0);
        int before = list.getAdapter().getCount();

        EditText box = comments.findViewById(R.id.comment_area);
        box.setText("写得很清楚，收藏了");
        click(comments.findViewById(R.id.sent_button));
        AppRun.waitUntil("my comment on top", () -> list.getAdapter().getCount() == before + 1);
        assertTrue(AppRun.texts(list.getAdapter().getView(0, null, list)).contains("写得很清楚，收藏了"));

        // Someone else's comment (the oldest, last row): reply (option 1), then report (option 2).
        int last = before;
        BasicComment theirs = (BasicComment) list.getAdapter().getItem(last);
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        chooseInLastDialog(1);
        String tag = "@" + theirs.getUser().getNick() + " ";
        assertEquals(tag, box.getText().toString());
        box.append("同意");
        click(comments.findViewById(R.id.sent_button));
        AppRun.waitUntil("my reply on top", () -> list.getAdapter().getCount() == before + 2);

        list.performItemClick(list.getAdapter().getView(before + 1, null, list), before + 1, 0);
        chooseInLastDialog(2);
        AppRun.waitUntil("the report", () -> run.server.store().has("report_comment", 1, theirs.getId()));
        assertEquals(AppRun.app().getString(R.string.report_tip), ShadowToast.getTextOfLatestToast());

        // A later read shows both of mine, the reply first, with its "@nick".
        CommentReadActivity_ again = AppRun.launch(CommentReadActivity_.class,
                new Intent(AppRun.app(), CommentReadActivity_.class).putExtra(IlikeActivity.ID, ARTICLE));
        ListView list2 = again.findViewById(android.R.id.list);
        AppRun.waitUntil("the comments", () -> list2.getAdapter().getCount() == before + 2);
        assertTrue(AppRun.texts(list2.getAdapter().getView(0, null, list2)).contains(tag + "同意"));
        assertTrue(AppRun.texts(list2.getAdapter().getView(1, null, list2)).contains("写得很清楚，收藏了"));

        // Delete my newest comment (own comment: option 1 "delete").
        list2.performItemClick(list2.getAdapter().getView(0, null, list2), 0, 0);
        chooseInLastDialog(1);
        AppRun.waitUntil("the delete", () -> list2.getAdapter().getCount() == before + 1);
        CommentReadActivity_ third = AppRun.launch(CommentReadActivity_.class,
                new Intent(AppRun.app(), CommentReadActivity_.class).putExtra(IlikeActivity.ID, ARTICLE));
        ListView list3 = third.findViewById(android.R.id.list);
        AppRun.waitUntil("the comments", () -> list3.getAdapter().getCount() == before + 1);
        assertFalse(AppRun.texts(list3.getAdapter().getView(0, null, list3)).toString().contains("同意"));
    }

    /**
     * An empty comment is not sent; a reply with nothing after the "@nick " is sent
     * empty, and the server's refusal is shown.
     */
    @Test
    public void emptyCommentsAreNotPosted() {
        start();
        AppRun.login(TESTED_USER);
        CommentReadActivity_ comments = AppRun.launch(CommentReadActivity_.class,
                new Intent(AppRun.app(), CommentReadActivity_.class).putExtra(IlikeActivity.ID, ARTICLE));
        ListView list = comments.findViewById(android.R.id.list);
        AppRun.waitUntil("the article's comments", () -> list.getAdapter().getCount() > 0);
        int stored = run.server.store().table("comments").size();
        EditText box = comments.findViewById(R.id.comment_area);
        box.setText("   ");
        click(comments.findViewById(R.id.sent_button));
        AppRun.settle(300);
        assertEquals(stored, run.server.store().table("comments").size());

        box.setText("");
        int other = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(other, null, list), other, other);
        chooseInLastDialog(1);                                   // 回复
        click(comments.findViewById(R.id.sent_button));
        AppRun.waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("缺少参数: content", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, run.server.store().table("comments").size());
    }

    // ------------------------------------------------------------------ skin home

    /**
     * Not tested yet: the untested header with the tested-user count, the category grid, the
     * top product row and the banners, each opening its page.
     */
    @Test
    public void skinHomeForSomeoneNotTestedYet() {
        MainPageActivity_ main = mainPage(start());
        ListView list = AppRun.skinList(main);
        AppRun.waitUntil("the home list", () -> list.getAdapter().getCount() > 2);
        View untested = list.getAdapter().getView(0, null, list);
        View header = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, untested.findViewById(R.id.untest_view).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.tested_view).getVisibility());
        List<String> heads = new ArrayList<>(AppRun.texts(untested));
        heads.addAll(AppRun.texts(header));
        assertTrue(heads.toString(), heads.contains("开始测试") && Collections.frequency(heads, "搜索") == 1);
        TextView count = untested.findViewById(R.id.tested_count);
        AppRun.waitUntil("the tested-user count", () -> count.getText().length() > 0);
        assertEquals("已有12350人完成肤质测试", count.getText().toString());   // seed 12345 + 5 tested users

        // The category grid: eight icons from the server, names and ids from the app.
        GridView grid = header.findViewById(R.id.gridView);
        assertEquals(8, grid.getAdapter().getCount());
        View face = grid.getAdapter().getView(0, null, grid);
        assertTrue(AppRun.texts(face).contains("洁面"));
        click(face.findViewById(R.id.item_body));
        Intent library = startedNext(ProductLibraryListActivity_.class);
        assertEquals(3003, library.getIntExtra(IlikeActivity.ID, 0));
        assertEquals("洁面", library.getStringExtra("name"));

        // top1: the most liked product; its "look more" opens the hot product write-ups.
        View top1 = skinRow(list, 0);
        assertTrue(AppRun.texts(top1).toString(), AppRun.texts(top1).toString().contains("人在讨论"));
        assertEquals(View.GONE, top1.findViewById(R.id.home_top1_suit_tag).getVisibility());
        click(top1.findViewById(R.id.home_top1_lookmore));
        startedNext(HotProduct_.class);
        click(top1.findViewById(R.id.item_body));
        assertTrue(startedNext(ProductWebDetailActivity_.class).getIntExtra(IlikeActivity.ID, 0) > 0);

        // top2: the banners, in the server's order (the first one is the service banner).
        assertEquals(1 + 8, list.getAdapter().getCount() - 2);
        click(skinRow(list, 1).findViewById(R.id.item_body));
        assertTrue(startedNext(WebViewActivity_.class).getStringExtra(AbsWebViewActivity.URL).endsWith("code/activity/index.html"));
        click(skinRow(list, 2).findViewById(R.id.item_body));
        Intent topic = startedNext(CommunityCategoryPostActivity_.class);
        assertEquals(5, topic.getIntExtra("cmcid", 0));
        assertEquals("早睡打卡", topic.getStringExtra("categoryName"));
        click(skinRow(list, 3).findViewById(R.id.item_body));
        assertEquals(301, startedNext(ReadDetailActivity_.class).getIntExtra("id", 0));
        click(skinRow(list, 4).findViewById(R.id.item_body));
        assertTrue(startedNext(InviteFriendsActivity_.class).getStringExtra(AbsWebViewActivity.URL).contains("wdfxhyp/?uid="));
        click(skinRow(list, 5).findViewById(R.id.item_body));
        assertTrue(startedNext(WebViewActivity_.class).getStringExtra(AbsWebViewActivity.URL).endsWith("wdgymfjp/"));
        click(skinRow(list, 6).findViewById(R.id.item_body));   // web page flagged login=1: logged out
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(AppRun.app()).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();
        click(skinRow(list, 7).findViewById(R.id.item_body));
        Intent essence = startedNext(ProductLibraryListActivity_.class);
        assertEquals(3005, essence.getIntExtra(IlikeActivity.ID, 0));
        assertEquals("精华推荐", essence.getStringExtra("title"));
        assertEquals("main", essence.getStringExtra("from"));

        // The test needs a login: logged out, "start test" shows the login dialog.
        click(untested.findViewById(R.id.skin_user_gototest));
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(AppRun.app()).getNextStartedActivity());
    }

    /**
     * With a finished test: the result header, the top product's skin tag, the skin filters; the
     * last list is kept and shown again when the network is off.
     */
    @Test
    public void skinHomeForATestedUserAndItsOfflineCopy() {
        SplashActivity_new_ guide = start();
        AppRun.login(TESTED_USER);
        MainPageActivity_ main = mainPage(guide);
        ListView list = AppRun.skinList(main);
        AppRun.waitUntil("the home list", () -> list.getAdapter().getCount() > 2);
        View header = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.untest_view).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.tested_view).getVisibility());
        List<String> heads = new ArrayList<>(AppRun.texts(list.getAdapter().getView(0, null, list)));
        heads.addAll(AppRun.texts(header));
        assertTrue(heads.toString(), !heads.contains("开始测试") && Collections.frequency(heads, "搜索") == 1);
        View top1 = skinRow(list, 0);
        assertEquals(View.VISIBLE, top1.findViewById(R.id.home_top1_suit_tag).getVisibility());
        List<String> shown = AppRun.texts(top1);
        click(header.findViewById(R.id.lin_recommend));
        assertEquals(1, startedNext(ProductLibraryListActivity_.class).getIntExtra("selectType", 0));
        click(header.findViewById(R.id.lin_caution));
        assertEquals(4, startedNext(ProductLibraryListActivity_.class).getIntExtra("selectType", 0));

        // Offline: a new start shows the saved copy of the list and says the network is lost.
        ConnectivityManager cm = (ConnectivityManager) AppRun.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainPageActivity_ offline = AppRun.launch(MainPageActivity_.class, new Intent(AppRun.app(), MainPageActivity_.class));
        AppRun.settle(300);
        assertEquals(AppRun.app().getString(R.string.lost_connect_warning), ShadowToast.getTextOfLatestToast());
        ListView copy = AppRun.skinList(offline);
        assertEquals(list.getAdapter().getCount(), copy.getAdapter().getCount());
        assertEquals(shown, AppRun.texts(skinRow(copy, 0)));
    }

    /** Logged in but not tested, the skin filters ask for the test first. */
    @Test
    public void skinFiltersAskForTheTestFirst() {
        SplashActivity_new_ guide = start();
        AppRun.login(NEW_USER);
        MainPageActivity_ main = mainPage(guide);
        ListView list = AppRun.skinList(main);
        AppRun.waitUntil("the home list", () -> list.getAdapter().getCount() > 2);
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.lin_suit));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("请先测试肤质~", shadowOf(ask).getMessage().toString());
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));     // 去测试
        startedNext(ChooseBirthdayActivity_.class);
    }

    // ------------------------------------------------------------------ skin-type test

    /**
     * From the skin home's "start test", the birthday, then the four parts in turn; each part's
     * answers give its letter, and the code reaches the server after every part.
     */
    @Test
    public void takeTheSkinTestAllFourParts() {
        SplashActivity_new_ guide = start();
        AppRun.login(NEW_USER);
        MainPageActivity_ main = mainPage(guide);
        ListView home = AppRun.skinList(main);
        AppRun.waitUntil("the home list", () -> home.getAdapter().getCount() > 2);
        click(home.getAdapter().getView(0, null, home).findViewById(R.id.skin_user_gototest));

        ChooseBirthdayActivity_ birthday = AppRun.follow(ChooseBirthdayActivity_.class);
        View toTest = birthday.findViewById(R.id.tv_to_test);
        assertFalse("no birthday yet", toTest.isEnabled());
        click(birthday.findViewById(R.id.tv_birthday));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1995, 2, 7);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        AppRun.waitUntil("the birthday on the server", () -> "1995-03-07".equals(
                run.server.store().find("users", 6).get("birthday").getAsString()));
        assertTrue(toTest.isEnabled());
        click(toTest);

        // Six questions a part, answer n scores n; a band is (minScore, maxScore].
        int[][] answers = {{1, 1, 1, 1, 1, 1}, {4, 4, 4, 4, 4, 4}, {3, 3, 3, 2, 2, 2}, {3, 3, 3, 3, 2, 2}};
        String[] bands = {"重度干性", "重度敏感", "轻度非色素", "轻度皱纹"};   // 6, 24, 15 (upper edge), 16
        String[] codes = {"D---", "DS--", "DSN-", "DSNW"};
        String[] titles = AppRun.app().getResources().getStringArray(R.array.test_titles);
        for (int part = 0; part < 4; part++) {
            StartTestActivity_ intro = AppRun.follow(StartTestActivity_.class);
            assertEquals(titles[part], ((TextView) intro.findViewById(R.id.tv_title)).getText().toString());
            click(intro.findViewById(R.id.tv_to_test));
            QuestsAcitvity_ quests = AppRun.follow(QuestsAcitvity_.class);
            answerAll(quests, answers[part]);
            QuestResultActivity_ result = AppRun.follow(QuestResultActivity_.class);
            assertEquals(bands[part], ((TextView) result.findViewById(R.id.title)).getText().toString());
            final String code = codes[part];
            AppRun.waitUntil("the code " + code + " on the server", () -> code.equals(skinCodeOnServer(6)));
            TextView next = result.findViewById(R.id.collect_button);
            assertEquals(part < 3 ? "下一步" : AppRun.app().getString(R.string.check_skin), next.getText().toString());
            click(next);
        }
        TestResultActivity_ done = AppRun.follow(TestResultActivity_.class);
        assertTrue(shadowOf((WebView) done.findViewById(R.id.webContent)).getLastLoadedUrl().contains("sycsjgp/?source=app&key="));

        // A later read: the skin home now shows the result header, and the server gives the code back.
        AppRun.waitUntil("the result header", () -> home.getAdapter().getView(1, null, home)
                .findViewById(R.id.tested_view).getVisibility() == View.VISIBLE);
        AppRun.login(NEW_USER);
        assertEquals("DSNW", new UserInfoUtils(AppRun.app()).getSkinCode());
    }

    /**
     * A part left half way keeps its answers, changes no letter, and resumes at the first
     * unanswered question; a finished part opened again goes straight to its result, where
     * "重新测试" starts it over with no answers.
     */
    @Test
    public void aPartResumesWhereItWasLeftAndCanBeRetaken() {
        SplashActivity_new_ guide = start();
        AppRun.login(NEW_USER);
        MainPageActivity_ main = mainPage(guide);
        // StartTestActivity's button: QuestsAcitvity_ with the part's position and type "test".
        Intent first = new Intent(AppRun.app(), QuestsAcitvity_.class).putExtra(IlikeActivity.ID, 0).putExtra("type", "test");
        QuestsAcitvity_ quests = AppRun.launch(QuestsAcitvity_.class, first);
        answerAll(quests, 2, 2, 2);                       // three of six, then "退出"
        click(AppRun.actionBarButton(quests, R.id.right_button));
        assertTrue(quests.isFinishing());
        assertEquals("----", new UserInfoUtils(AppRun.app()).getSkinCode());

        QuestsAcitvity_ again = AppRun.launch(QuestsAcitvity_.class, first);
        answerFrom(again, 3, 4, 4, 4);                    // resumes at question 4: 6 + 12 = 18
        QuestResultActivity_ result = AppRun.follow(QuestResultActivity_.class);
        assertEquals("轻度油性", ((TextView) result.findViewById(R.id.title)).getText().toString());
        AppRun.waitUntil("the letter on the server", () -> "O---".equals(skinCodeOnServer(6)));

        // Opened again, the finished part shows its result at once.
        AppRun.launch(QuestsAcitvity_.class, first);
        QuestResultActivity_ shown = AppRun.follow(QuestResultActivity_.class);
        assertEquals("轻度油性", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        click(AppRun.actionBarButton(shown, R.id.right_button));  // 重新测试, then confirm
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent retest = shadowOf(AppRun.app()).peekNextStartedActivity();
        assertEquals("retest", retest.getStringExtra("type"));
        QuestsAcitvity_ over = AppRun.follow(QuestsAcitvity_.class);
        answerAll(over, 1, 1, 1, 1, 1, 1);                // from question 1 again: 6
        assertEquals("重度干性", ((TextView) AppRun.follow(QuestResultActivity_.class).findViewById(R.id.title)).getText().toString());
        AppRun.waitUntil("the new letter on the server", () -> "D---".equals(skinCodeOnServer(6)));

        // With a part done, the skin home's "start test" goes straight to the next part.
        ListView home = AppRun.skinList(main);
        click(home.getAdapter().getView(0, null, home).findViewById(R.id.skin_user_gototest));
        StartTestActivity_ next = AppRun.follow(StartTestActivity_.class);
        assertEquals(AppRun.app().getResources().getStringArray(R.array.test_titles)[1],
                ((TextView) next.findViewById(R.id.tv_title)).getText().toString());

        // Progress saved with fewer answers than the part has questions resumes, and the rest
        // count as unanswered.
        SharedPreferencesUtil.openUserFile(AppRun.app()).saveStringToPrefs("skin_quest_answer_s_r",
                "{\"lastPage\":2,\"isFinished\":false,\"selectedItem\":[2,2],\"score\":0}");
        QuestsAcitvity_ shorter = AppRun.launch(QuestsAcitvity_.class,
                new Intent(AppRun.app(), QuestsAcitvity_.class).putExtra(IlikeActivity.ID, 1).putExtra("type", "test"));
        answerFrom(shorter, 2, 3);
        AppRun.waitUntil("question 4", () -> shorter.<ViewPager>findViewById(R.id.content_pager).getCurrentItem() == 3);
        assertTrue(SharedPreferencesUtil.openUserFile(AppRun.app()).getStringFromPrefs("skin_quest_answer_s_r", "")
                .contains("[2,2,3,0,0,0]"));
    }

    // ------------------------------------------------------------------ result and analysis

    /**
     * The final result page (after the last part, "查看肤质"), share it, then pick the brands
     * and products I use for analysis.
     */
    @Test
    public void seeAndShareTheResultThenAnalyseMyProducts() {
        start();
        AppRun.login(TESTED_USER);
        // QuestResultActivity's last button opens TestResultActivity_ with type "".
        TestResultActivity_ result = AppRun.launch(TestResultActivity_.class,
                new Intent(AppRun.app(), TestResultActivity_.class).putExtra("type", ""));
        String key = Md5Utils.md5(Md5Utils.md5("1"));
        assertEquals(Constant.UrlHead + "sycsjgp/?source=app&key=" + key,
                shadowOf((WebView) result.findViewById(R.id.webContent)).getLastLoadedUrl());

        click(AppRun.actionBarButton(result, R.id.right_button));          // "分享"
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        click(share.findViewById(R.id.lin_weixin_circle_share));
        assertFalse("the share reports done and the sheet closes", share.isShowing());

        click(result.findViewById(R.id.to_analyze));
        AnalyzeAfterTestActivity_ brands = AppRun.follow(AnalyzeAfterTestActivity_.class);
        GridView brandGrid = brands.findViewById(R.id.gridView);
        AppRun.waitUntil("the hot brands", () -> brandGrid.getAdapter().getCount() > 0);
        View next = brands.findViewById(R.id.tv_bottom);
        assertFalse(next.isEnabled());
        int bid0 = ((FirstTestEntity) brandGrid.getAdapter().getItem(0)).getId();
        int bid1 = ((FirstTestEntity) brandGrid.getAdapter().getItem(1)).getId();
        click(brandGrid.getAdapter().getView(0, null, brandGrid));
        click(brandGrid.getAdapter().getView(1, null, brandGrid));
        assertTrue(next.isEnabled());
        click(next);

        Intent productsIntent = shadowOf(AppRun.app()).peekNextStartedActivity();
        assertEquals(bid0 + "," + bid1, productsIntent.getStringExtra("brand_id"));
        AnalyzeAfterTestActivity_ products = AppRun.follow(AnalyzeAfterTestActivity_.class);
        GridView productGrid = products.findViewById(R.id.gridView);
        AppRun.waitUntil("the brands' products", () -> productGrid.getAdapter().getCount() > 0);
        for (int i = 0; i < productGrid.getAdapter().getCount(); i++) {
            int bid = run.server.store().find("products", ((FirstTestEntity) productGrid.getAdapter().getItem(i)).getId())
                    .get("bid").getAsInt();
            assertTrue("only the picked brands", bid == bid0 || bid == bid1);
        }
        int pid0 = ((FirstTestEntity) productGrid.getAdapter().getItem(0)).getId();
        int pid1 = ((FirstTestEntity) productGrid.getAdapter().getItem(1)).getId();
        click(productGrid.getAdapter().getView(0, null, productGrid));
        click(productGrid.getAdapter().getView(1, null, productGrid));
        click(products.findViewById(R.id.tv_bottom));
        AppRun.waitUntil("the analysis to record my products", () -> run.server.store().has("use_product", 1, pid0)
                && run.server.store().has("use_product", 1, pid1));
        // A later read: my used products (the app's /user/myProduct, type 1) list both.
        NetworkResponse used = AppRun.answer("my used products", callback -> RetrofitInstance.getRestAdapter()
                .create(MyProduct.class).myProduct(products.currentUserToken, 0, 1, callback));
        String usedList = used.getData().toString();
        assertTrue(usedList, usedList.contains("\"id\":" + pid0 + ",") && usedList.contains("\"id\":" + pid1 + ","));

        TestResultActivity_ suit = AppRun.follow(TestResultActivity_.class);
        assertEquals(Constant.UrlHead + "syfxbgp/?key=" + key,
                shadowOf((WebView) suit.findViewById(R.id.webContent)).getLastLoadedUrl());
        click(suit.findViewById(R.id.to_analyze));
        TestResultActivity_ intro = AppRun.follow(TestResultActivity_.class);
        click(intro.findViewById(R.id.to_analyze));
        assertTrue("the test screens close", intro.isFinishing() && suit.isFinishing() && products.isFinishing());
    }

    /** At most three brands; skipping the analysis closes the test screens. */
    @Test
    public void analysisTakesAtMostThreeBrandsAndCanBeSkipped() {
        start();
        AppRun.login(TESTED_USER);
        AnalyzeAfterTestActivity_ brands = AppRun.launch(AnalyzeAfterTestActivity_.class,
                new Intent(AppRun.app(), AnalyzeAfterTestActivity_.class).putExtra("type", "brand"));
        GridView grid = brands.findViewById(R.id.gridView);
        AppRun.waitUntil("the hot brands", () -> grid.getAdapter().getCount() >= 4);
        for (int i = 0; i < 4; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            click(cell);
            assertEquals("brand " + i, i < 3 ? View.VISIBLE : View.GONE, cell.findViewById(R.id.iv_choose).getVisibility());
        }
        // "skip": the dialog's 确定 closes every test screen.
        AnalyzeAfterTestActivity_ again = AppRun.launch(AnalyzeAfterTestActivity_.class,
                new Intent(AppRun.app(), AnalyzeAfterTestActivity_.class).putExtra("type", "brand"));
        click(again.findViewById(R.id.tv_no_choose));
        AlertDialog skip = (AlertDialog) ShadowDialog.getLatestDialog();
        click(skip.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(again.isFinishing() && brands.isFinishing());
    }

    // ------------------------------------------------------------------ my skin type

    /**
     * Me row 0 opens my skin type page; its "肤质测试" button opens the four tests, where I set
     * one part by hand and retake another.
     */
    @Test
    public void viewMySkinTypeAndRetakeSingleTests() {
        SplashActivity_new_ guide = start();
        AppRun.login(TESTED_USER);   // DRNT
        MainPageActivity_ main = mainPage(guide);
        click(meRow(main, 0).findViewById(R.id.item_content));        // 我的测试
        SkinTypeDetailActivty_ detail = AppRun.follow(SkinTypeDetailActivty_.class);
        String page = AppRun.app().getString(R.string.webPageEndPoint) + "syjftda_c/DRNT.html";
        List<String> share = detail.getIntent().getStringArrayListExtra("data");
        assertTrue(share.get(2).endsWith("&key=" + Md5Utils.md5(Md5Utils.md5("1"))));
        // the test result's share text reads the skin type stored here
        assertTrue(new UserInfoUtils(AppRun.app()).getShortDescrition().contains("干性耐受非色素紧致"));
        assertEquals(page, shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());

        click(AppRun.actionBarButton(detail, R.id.right_button));
        SkinTestMvpActivity_ tests = AppRun.follow(SkinTestMvpActivity_.class);
        ListView list = tests.findViewById(android.R.id.list);
        AppRun.waitUntil("the four tests", () -> list.getAdapter().getCount() == 4);
        assertTrue(AppRun.texts(list.getAdapter().getView(0, null, list)).contains("干性皮肤"));

        // Part 1 set by hand: option 1 of 油性/干性 is 油性皮肤 (O).
        click(list.getAdapter().getView(0, null, list));
        chooseInLastDialog(1);
        AppRun.waitUntil("the new code on the server", () -> "ORNT".equals(skinCodeOnServer(1)));
        assertTrue(AppRun.texts(list.getAdapter().getView(0, null, list)).contains("油性皮肤"));

        // Part 2 retaken: "进入测试", all answers D (score 24, 重度敏感 -> S).
        click(list.getAdapter().getView(1, null, list));
        chooseInLastDialog(0);

        QuestsAcitvity_ quests = AppRun.follow(QuestsAcitvity_.class);
        answerAll(quests, 4, 4, 4, 4, 4, 4);
        QuestResultActivity_ part = AppRun.follow(QuestResultActivity_.class);
        assertEquals("重度敏感", ((TextView) part.findViewById(R.id.title)).getText().toString());
        TextView done = part.findViewById(R.id.collect_button);
        assertEquals("完成", done.getText().toString());
        click(done);
        assertTrue(part.isFinishing() && quests.isFinishing());
        AppRun.waitUntil("the retaken part on the server", () -> "OSNT".equals(skinCodeOnServer(1)));

        // A later read shows both parts.
        SkinTestMvpActivity_ later = AppRun.launch(SkinTestMvpActivity_.class, new Intent(AppRun.app(), SkinTestMvpActivity_.class));
        ListView list2 = later.findViewById(android.R.id.list);
        AppRun.waitUntil("the four tests", () -> list2.getAdapter().getCount() == 4);
        assertTrue(AppRun.texts(list2.getAdapter().getView(0, null, list2)).contains("油性皮肤"));
        assertTrue(AppRun.texts(list2.getAdapter().getView(1, null, list2)).contains("敏感性皮肤"));
    }

    /** Before the test is finished, Me rows 0 and 1 show the test prompt instead. */
    @Test
    public void mySkinTypeAndPlansWaitForAFinishedTest() {
        SplashActivity_new_ guide = start();
        AppRun.login(NEW_USER);
        MainPageActivity_ main = mainPage(guide);
        for (int row = 0; row < 2; row++) {
            click(meRow(main, row).findViewById(R.id.item_content));
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt instanceof MeDialog && prompt.isShowing());
            assertEquals(null, shadowOf(AppRun.app()).getNextStartedActivity());
            prompt.dismiss();
        }
    }

    // ------------------------------------------------------------------ quiz

    /** The Skin banner "questions" opens the quiz page; the page shares, then closes. */
    @Test
    public void takeTheSkincareQuizShareAndClose() throws InterruptedException {
        MainPageActivity_ main = mainPage(start());
        ListView home = AppRun.skinList(main);
        AppRun.waitUntil("the home list", () -> home.getAdapter().getCount() > 2);
        int rows = home.getAdapter().getCount();
        click(skinRow(home, 8).findViewById(R.id.item_body));          // the "questions" banner, last
        TestWeb1_ quiz = AppRun.follow(TestWeb1_.class);
        String url = "http://www.api-host.example/h5/hfxbcs/?login=0";
        assertEquals(url, shadowOf((WebView) quiz.findViewById(R.id.webView)).getLastLoadedUrl());
        // The page's share button, through the bridge, which calls in on a thread of its own.
        Thread bridge = new Thread(() -> quiz.setTestResult("share"));
        bridge.start();
        bridge.join();
        AppRun.settle(100);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        click(share.findViewById(R.id.lin_weixin_circle_share));
        assertFalse(share.isShowing());
        quiz.setTestResult("close");             // the page's close button
        assertEquals("goodman", SharedPreferencesUtil.openUserFile(AppRun.app()).getStringFromPrefs("GOODMAN", ""));
        assertTrue(quiz.isFinishing());
        // Back on the skin home (request code 1), the quiz banner is gone.
        shadowOf(main).receiveResult(quiz.getIntent(), Activity.RESULT_CANCELED, null);
        AppRun.settle(100);
        assertEquals(rows - 1, home.getAdapter().getCount());
        // The next start leaves it out too.
        ListView again = AppRun.skinList(AppRun.launch(MainPageActivity_.class, new Intent(AppRun.app(), MainPageActivity_.class)));
        AppRun.waitUntil("the home list without the quiz", () -> again.getAdapter().getCount() == rows - 1);
    }

    // ------------------------------------------------------------------ care plans

    /** Me row 1 opens my care plans for my skin code; a step's "more" lists its products. */
    @Test
    public void myCarePlansAndEachStepsProducts() {
        SplashActivity_new_ guide = start();
        AppRun.login(TESTED_USER);   // DRNT: 清洁, 保湿, 防晒
        MainPageActivity_ main = mainPage(guide);
        click(meRow(main, 1).findViewById(R.id.item_content));        // 我的护肤方案
        UserProtectActivity_ plans = AppRun.follow(UserProtectActivity_.class);
        ListView list = plans.findViewById(R.id.listView);
        AppRun.waitUntil("my plan", () -> list.getAdapter().getCount() == 3);
        View cleanse = list.getAdapter().getView(0, null, list);
        List<String> texts = AppRun.texts(cleanse);
        assertTrue(texts.toString(), texts.contains("清洁") && texts.contains("氨基酸洁面乳") && texts.contains("净透洁面泡沫"));
        View sun = list.getAdapter().getView(2, null, list);
        assertEquals("one product: one slot", View.GONE, sun.findViewById(R.id.protect_item1).getVisibility());
        List<String> recycled = AppRun.texts(list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list));
        assertTrue(recycled.toString(), !recycled.contains("氨基酸洁面乳") && !recycled.contains("净透洁面泡沫"));

        click(cleanse.findViewById(R.id.protect_item2));
        Intent product = startedNext(ProductWebDetailActivity_.class);
        assertEquals(176, product.getIntExtra("id", 0));

        click(cleanse.findViewById(R.id.tv_morelook));
        Intent more = shadowOf(AppRun.app()).peekNextStartedActivity();
        assertEquals(1601, more.getIntExtra("skincareid", 0));
        MoreLookActivity_ step = AppRun.follow(MoreLookActivity_.class);
        ListView products = step.findViewById(R.id.morelook_lv);
        AppRun.waitUntil("the step's products", () -> products.getAdapter().getCount() > 1);
        long count = run.server.store().table("products").stream()
                .filter(p -> p.get("skinCareID") != null && p.get("skinCareID").getAsInt() == 1601).count();
        assertEquals(count, products.getAdapter().getCount() - 1);   // the list's footer is the last row
        View first = products.getAdapter().getView(0, null, products);
        click(first.findViewById(R.id.item_body));
        assertEquals(ProductWebDetailActivity_.class.getName(),
                shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());
    }
}
