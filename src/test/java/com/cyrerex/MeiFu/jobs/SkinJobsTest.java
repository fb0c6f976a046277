package com.cyrerex.MeiFu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrerex.MeiFu.AppRun;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.CommentReadActivity_;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.ReadDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.BootActivity_;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.SplashActivity_new_;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.LoginStateInfo;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.Md5Utils;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.AccountLogin;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Jobs J38-J45: articles (read, like, share, comment), the skin home, the skin-type test and its
 * result, my skin type, the skincare quiz and my care plans.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinJobsTest {
    /** Seeded users (stubs/server/seed.json); every seeded password is "123456". */
    static final String TESTED_USER = "13800000001";      // uid 1, skin DRNT
    static final String NEW_USER = "13800000006";         // uid 6, no skin test, no birthday
    static final int ARTICLE = 303;

    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    // ------------------------------------------------------------------ helpers

    /** The app's start: the launcher, the first-run guide, and the data files the launcher copies. */
    static SplashActivity_new_ start() {
        AppRun.launch(BootActivity_.class, new Intent(Intent.ACTION_MAIN));
        SplashActivity_new_ guide = AppRun.follow(SplashActivity_new_.class);
        File dir = AppRun.app().getFilesDir();
        AppRun.waitUntil("the launcher's data files", () -> new File(dir, "questions.json").exists()
                && new File(dir, "skin_data.json").exists() && new File(dir, "protectskin.json").exists());
        return guide;
    }

    /** Logs in the app's way: the phone login call, then LoginUtil.login with its answer. */
    static void login(String mobile) {
        final NetworkResponse[] answer = new NetworkResponse[1];
        RetrofitInstance.getRestAdapter().create(AccountLogin.class).accountLogin(mobile, Md5Utils.md5("123456"),
                new Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse networkResponse, Response response) {
                        answer[0] = networkResponse;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        throw new AssertionError("login failed", error);
                    }
                });
        AppRun.waitUntil("the login answer", () -> answer[0] != null);
        assertEquals(answer[0].getMessage(), 0, answer[0].getError_code());
        LoginUtil.login(AppRun.app(), new Gson().fromJson(answer[0].getData(), LoginStateInfo.class));
    }

    /** Clicks a view and lets the app's 200 ms click delay and its requests run. */
    static void click(View view) {
        assertTrue("clickable " + view, view.performClick());
        AppRun.settle(400);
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

    // ------------------------------------------------------------------ J38 article

    /** J38: the Skin tab's "read" banner opens the article; like it, share it to WeChat moments. */
    @Test
    public void readAnArticleLikeAndShareIt() {
        start();
        login(TESTED_USER);
        // Skinfragment_240's "read" banner: ReadDetailActivity_ with extra "id" = the banner's objectId.
        Intent intent = new Intent(AppRun.app(), ReadDetailActivity_.class).putExtra("id", ARTICLE);
        ReadDetailActivity_ read = AppRun.launch(ReadDetailActivity_.class, intent);
        View like = read.findViewById(R.id.iv_collect);
        AppRun.waitUntil("the article detail", like::isEnabled);
        assertEquals(R.drawable.ic_collect, drawableRes(like));

        click(like);
        AppRun.waitUntil("the like to reach the server", () -> run.server.store().has("like_read", 1, ARTICLE));
        assertEquals(R.drawable.ic_collect_pressed, drawableRes(like));

        // Share to WeChat moments: the share stand-in reports success and the app tells the server.
        int credit = run.server.store().find("users", 1).get("credit").getAsInt();
        click(read.findViewById(R.id.iv_weixin_circle));
        AppRun.waitUntil("the share to be recorded", () -> run.server.store().find("users", 1).get("credit").getAsInt() == credit + 5);

        // A later read shows the article liked.
        ReadDetailActivity_ again = AppRun.launch(ReadDetailActivity_.class, intent);
        View likeAgain = again.findViewById(R.id.iv_collect);
        AppRun.waitUntil("the article detail", likeAgain::isEnabled);
        assertEquals(R.drawable.ic_collect_pressed, drawableRes(likeAgain));

        // Unlike it.
        click(likeAgain);
        AppRun.waitUntil("the unlike to reach the server", () -> !run.server.store().has("like_read", 1, ARTICLE));
    }

    /** J38 rule: liking and commenting need a login; logged out they show the login dialog. */
    @Test
    public void articleLikeAndCommentNeedALogin() {
        start();
        Intent intent = new Intent(AppRun.app(), ReadDetailActivity_.class).putExtra("id", ARTICLE);
        ReadDetailActivity_ read = AppRun.launch(ReadDetailActivity_.class, intent);
        View like = read.findViewById(R.id.iv_collect);
        AppRun.waitUntil("the article detail", like::isEnabled);
        click(like);
        System.out.println("DBG " + ShadowDialog.getLatestDialog() + " " + LoginUtil.ifLogin(read));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        click(read.findViewById(R.id.comment_button_read));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(run.server.store().holders("like_read", ARTICLE).isEmpty());
    }

    // ------------------------------------------------------------------ J39 comments

    /** J39: from the article, comment on it, reply to someone, report a comment, delete my comment. */
    @Test
    public void commentOnAnArticleReplyReportAndDelete() {
        start();
        login(TESTED_USER);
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

        // Someone else's comment: reply (option 1), then report (option 2).
        int other = before; // the seeded comment, now below mine
        list.performItemClick(list.getAdapter().getView(other, null, list), other, other);
        chooseInLastDialog(1);
        assertTrue(box.getText().toString().startsWith("@"));
        box.append("同意");
        click(comments.findViewById(R.id.sent_button));
        AppRun.waitUntil("my reply on top", () -> list.getAdapter().getCount() == before + 2);

        list.performItemClick(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list),
                list.getAdapter().getCount() - 1, 0);
        chooseInLastDialog(2);
        AppRun.waitUntil("the report toast", () -> ShadowToast.getLatestToast() != null);

        // A later read shows both of mine.
        CommentReadActivity_ again = AppRun.launch(CommentReadActivity_.class,
                new Intent(AppRun.app(), CommentReadActivity_.class).putExtra("id", ARTICLE));
        ListView list2 = again.findViewById(android.R.id.list);
        AppRun.waitUntil("the comments", () -> list2.getAdapter().getCount() == before + 2);
        List<String> top = AppRun.texts(list2.getAdapter().getView(0, null, list2));
        assertTrue(top.toString(), top.contains("@" + "小敏感" + " 同意") || top.toString().contains("同意"));

        // Delete my newest comment (own comment: option 1 "delete").
        list2.performItemClick(list2.getAdapter().getView(0, null, list2), 0, 0);
        chooseInLastDialog(1);
        AppRun.waitUntil("the delete", () -> list2.getAdapter().getCount() == before + 1);
        CommentReadActivity_ third = AppRun.launch(CommentReadActivity_.class,
                new Intent(AppRun.app(), CommentReadActivity_.class).putExtra("id", ARTICLE));
        ListView list3 = third.findViewById(android.R.id.list);
        AppRun.waitUntil("the comments", () -> list3.getAdapter().getCount() == before + 1);
        assertFalse(AppRun.texts(list3.getAdapter().getView(0, null, list3)).toString().contains("同意"));
    }
}
