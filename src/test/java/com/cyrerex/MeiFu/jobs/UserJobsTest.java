/*
 * Drives the app's account features end to end under Robolectric, starting from the main page and
 * working real activities, dialogs and lists against the test server that the AppRun instance
 * holds. Each test clicks through the screens and uses AppRun.follow or AppRun.next to catch the
 * activity each click starts. Network results come back asynchronously, so each step waits on a
 * condition with AppRun.waitUntil rather than asserting at once. Results are checked in three
 * places: on screen, in the user preference file, and in the server's store through
 * run.server.store(). The static helpers read rows, preferences and fragments, and hand activity
 * results back by hand, because Robolectric never delivers them on its own.
 */
package com.cyrerex.MeiFu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyrerex.MeiFu.AppRun;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity_;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.CommentReadActivity_;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.ReadDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommentCommunityActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.CommunityCategoryPostActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.VoteListActivity_;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.BootActivity_;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.SplashActivity_new_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.CommentProductActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.MyProduct_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.CityChooseActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.LocationChooseActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.BasicStationPickerActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.EditNameActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.FeedbackActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.MessageSettingActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.OneCommunityPostActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.RegistActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.ResetPasswordActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.SettingActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.SignInActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.SysMessageActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserCommuntiyPostActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserMessgeActivity_;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.UserLikeProductFragment_;
import com.cyrerex.MeiFu.frame.fragments.fragmentPagerActivityFragments.UserUsedProductFragment_;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partProduct.DoCollect;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partcommunity.CommunityInterfaces;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;


/**
 * User jobs: log in, register, reset password, settings and log out, profile,
 * message centre, system notifications, notification preferences, feedback, my posts, my products.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    /**
     * JUnit builds a new test-class instance for every test method, so each test gets its own
     * AppRun and server store, and one test's writes cannot be seen by another.
     */
    private final AppRun run = new AppRun();

    /**
     * Runs after every test, whether it passed or failed, so the run created for that test is
     * always stopped.
     */
    @After
    public void stop() {
        run.stop();
    }

    // ------------------------------------------------------------------ helpers

    /** The Me tab of the main page. */
    static void meTab(MainPageActivity_ main) {
        // The tab host uses the framework id, so it is looked up by android.R.id.tabhost and not
        // by an app id.
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Index 3 is the Me tab, the fourth tab. Settling afterwards lets the tab build its views
        // before callers search them for text.
        tabs.setCurrentTab(3);
        AppRun.settle(300);
    }

    /**
     * Reads the class from the intent's explicit component. An implicit intent has no component,
     * so this would throw and fail the test.
     */
    static String nameOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Opens the same per-user preference file the app writes at login. Tests use it to clear or
     * overwrite cached values.
     */
    static SharedPreferencesUtil userPrefs() {
        return SharedPreferencesUtil.openUserFile(AppRun.app());
    }

    /**
     * An absent key reads as an empty string, so the tests treat "" as meaning signed out or
     * cleared.
     */
    static String userPref(String key) {
        return SharedPreferencesUtil.openUserFile(AppRun.app()).getStringFromPrefs(key, "");
    }

    /**
     * Setting the text fires the field's text watchers. The settle then lets any button enable or
     * disable before the caller asserts on it.
     */
    static void type(EditText field, String text) {
        field.setText(text);
        AppRun.settle(50);
    }

    /**
     * Looks up the account record the server holds for uid in its users table. Tests use it to
     * check what the app actually sent, not what it shows.
     */
    JsonObject user(int uid) {
        return run.server.store().find("users", uid);
    }

    /** Picks "choose from album" in the avatar dialog and answers the gallery with a picture. */
    static void pickAvatarFromGallery(Activity activity) {
        // Expects the avatar chooser to be the most recent alert dialog. Item 1 is the album
        // choice.
        android.app.AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(choose);
        shadowOf(choose).clickOnItem(1);
        // Takes the gallery request from the activity's queue of started-for-result intents, so
        // the picture can be delivered back to that same request.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // Answers the gallery as a real gallery would: RESULT_OK with the device's picture file as
        // the data URI. The activity then runs its upload path.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(AppRun.devicePicture())));
        AppRun.settle(300);
    }

    /**
     * Scans the users table in a straight line and returns the first row whose mobile matches, or
     * null if none does. Every row is expected to have a mobile field.
     */
    JsonObject userByMobile(String mobile) {
        for (JsonObject u : run.server.store().table("users")) {
            if (mobile.equals(u.get("mobile").getAsString())) {
                return u;
            }
        }
        return null;
    }

    /** The texts of a list's rows, one string per row (header rows excluded). */
    static List<String> rows(ListView list) {
        // The row count is the adapter count minus header and footer views. For example, an
        // adapter of 7 with one header and one footer gives 5 rows.
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
            // Joins every text in a row with single spaces. A label and its value therefore read
            // as one string such as a label, a space, then the value.
            out.add(String.join(" ", AppRun.texts(AppRun.row(list, i))));
        }
        return out;
    }

    /** Hands a finished activity's result back to the activity that started it for a result. */
    static void returnResult(Activity from, ShadowActivity.IntentForResult started, Activity finished) {
        // Only a finished activity has a final result. The asserted finish guarantees its result
        // code and intent are the values the activity set.
        assertTrue(finished.isFinishing());
        // receiveResult matches the original request intent and calls the starter's
        // onActivityResult with the finished activity's code and data.
        shadowOf(from).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppRun.settle(300);
    }

    /** Another user likes a post, through the app's own like call with that user's token. */
    static void likeAs(String token, int cmid) {
        // Sends the app's own like request through the shared Retrofit adapter, using the callback
        // that AppRun.answer supplies, and waits for the reply. Error code 0 means success;
        // otherwise the server's message becomes the assertion text.
        NetworkResponse answer = AppRun.answer("the like", callback -> RetrofitInstance.getRestAdapter()
                .create(CommunityInterfaces.class).addCommunityThreadLike(token, cmid, callback));
        assertEquals(answer.getMessage(), 0, answer.getError_code());
    }

    /** The message centre, opened from the Me tab's left button. */
    static UserMessgeActivity_ openMessageCentre(MainPageActivity_ main) {
        // The Me tab must be current, because the action bar's left button opens the message
        // centre only from there.
        meTab(main);
        AppRun.click(AppRun.actionBarButton(main, R.id.left_button));
        // follow launches the activity that the button click started, so the caller gets a live
        // centre whose list is loading.
        UserMessgeActivity_ centre = AppRun.follow(UserMessgeActivity_.class);
        return centre;
    }

    /** Clicks row i of the Me tab's list (its item_content, as the app listens there). */
    static void meRow(MainPageActivity_ main, int i) {
        // Climbs the parents of the profile row until it reaches the enclosing ListView. Row i is
        // counted among that list's data rows.
        View parent = main.findViewById(R.id.me_rl);
        while (!(parent instanceof ListView)) {
            parent = (View) parent.getParent();
        }
        // The click goes to item_content inside the row, not to the row itself, since that child
        // carries the click listener.
        AppRun.click(AppRun.row((ListView) parent, i).findViewById(R.id.item_content));
    }

    /** The names the grid of a MyProduct page shows. */
    static List<String> productNames(android.app.Fragment page) {
        // Builds every grid cell fresh with getView and no recycled view, and reads its title.
        // This covers cells that are not laid out on screen as well, and the names come back in
        // adapter order.
        android.widget.GridView grid = page.getView().findViewById(R.id.gridView);
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.skin_recomment_title)).getText().toString());
        }
        return out;
    }

    static <F> F page(Activity activity, Class<F> type) {
        // Searches the framework fragment manager, not a support one, and returns the first
        // fragment of the requested type.
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Fails with the missing fragment type and the activity named, so a page that never
        // attached shows up clearly.
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity);
    }

    String productName(int id) {
        // Takes names from the server's products table, so expected lists follow the fixture data
        // instead of hard-coded strings.
        return run.server.store().find("products", id).get("name").getAsString();
    }

    // ------------------------------------------------------------------ log in

    @Test
    public void loginDialogWithWechatSignsInAndTheMeTabShowsTheUser() {
        // The app starts signed out, so the Me tab shows the sign-in-or-register label until a
        // login succeeds.
        MainPageActivity_ main = AppRun.startToMainPage();
        meTab(main);
        assertTrue(AppRun.texts(main.getWindow().getDecorView()).contains("登录或注册"));
        // Tapping the avatar text while signed out opens the login dialog; the test takes it as
        // the latest dialog.
        AppRun.click(main.findViewById(R.id.profile_avatar_tv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AppRun.click(dialog.findViewById(R.id.lin_weixin_login));
        // The third-party login completes asynchronously, so the test waits until LoginUtil
        // reports a login before checking the preferences.
        AppRun.waitUntil("the WeChat login", () -> LoginUtil.ifLogin(main));
        AppRun.settle(300);
        // A successful login dismisses the dialog by itself.
        assertFalse(dialog.isShowing());
        assertEquals("weixin", userPref("login_type"));
        // A uid of 0 means none was stored. A stored uid must match a real server account, whose
        // nick the app cached locally.
        int uid = SharedPreferencesUtil.openUserFile(main).getIntFromPrefs("uid", 0);
        JsonObject account = user(uid);
        assertNotNull(account);
        String nick = account.get("nick").getAsString();
        assertEquals(nick, userPref("nick"));
        // The Me tab refreshes after the login callback, so it is polled until the nick appears.
        // The label has to be gone at that point.
        AppRun.waitUntil("the Me tab to show " + nick, () -> AppRun.texts(main.getWindow().getDecorView()).contains(nick));
        assertFalse(AppRun.texts(main.getWindow().getDecorView()).contains("登录或注册"));
    }

    /**
     * Exercises the dialog's phone entry path through SignInActivity, where the button stays
     * disabled until both fields have text.
     */
    @Test
    public void phoneLoginFromTheDialogSignsInWithTheHashedPassword() {
        MainPageActivity_ main = AppRun.startToMainPage();
        meTab(main);
        AppRun.click(main.findViewById(R.id.profile_avatar_tv));
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.lin_phone_login));
        SignInActivity_ signIn = AppRun.follow(SignInActivity_.class);
        View button = signIn.findViewById(R.id.sign_in_button);
        type(signIn.findViewById(R.id.sign_in_phone_number), "13800000001");
        // With only a phone number typed the button is still disabled. It is enabled once the
        // password is typed too.
        assertFalse(button.isEnabled());
        type(signIn.findViewById(R.id.sign_in_password), "123456");
        assertTrue(button.isEnabled());
        AppRun.click(button);
        AppRun.waitUntil("the phone login", () -> LoginUtil.ifLogin(main));
        // The sign-in screen closes itself only after the login succeeds.
        AppRun.waitUntil("the sign-in screen to close", signIn::isFinishing);
        assertEquals("phone", userPref("login_type"));
        assertEquals("美肤小白", userPref("nick"));
        // The fixture account that this phone number and password reach has uid 1, which later
        // tests also rely on.
        assertEquals(1, SharedPreferencesUtil.openUserFile(main).getIntFromPrefs("uid", 0));
        AppRun.waitUntil("the Me tab to show the user", () -> AppRun.texts(main.getWindow().getDecorView()).contains("美肤小白"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysSignedOut() {
        AppRun.startToMainPage();
        // Launches the sign-in screen directly with an empty intent, bypassing the dialog, because
        // only its reaction to a refusal is under test.
        SignInActivity_ signIn = AppRun.launch(SignInActivity_.class, new Intent());
        type(signIn.findViewById(R.id.sign_in_phone_number), "13800000001");
        type(signIn.findViewById(R.id.sign_in_password), "654321");
        AppRun.click(signIn.findViewById(R.id.sign_in_button));
        // The server's refusal text is shown as a toast. After it, nothing is stored and the
        // screen stays open for another try.
        AppRun.waitUntil("the refusal", () -> "密码错误".equals(AppRun.toast()));
        assertFalse(LoginUtil.ifLogin(signIn));
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void weiboLoginComesBackToTheSameAccount() {
        MainPageActivity_ main = AppRun.startToMainPage();
        meTab(main);
        AppRun.click(main.findViewById(R.id.profile_avatar_tv));
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.lin_weibo_login));
        AppRun.waitUntil("the Weibo login", () -> LoginUtil.ifLogin(main));
        assertEquals("weibo", userPref("login_type"));
        int uid = SharedPreferencesUtil.openUserFile(main).getIntFromPrefs("uid", 0);
        // The account records the partner it was made through in associatedPartner, which is
        // checked as raw JSON text.
        assertTrue(user(uid).getAsJsonArray("associatedPartner").toString().contains("sina"));

        // After logging out, a second login through the sign-in screen's own button must land on
        // the same uid rather than create a new account.
        LoginUtil.logout(main);
        assertFalse(LoginUtil.ifLogin(main));
        SignInActivity_ signIn = AppRun.launch(SignInActivity_.class, new Intent());
        AppRun.click(signIn.findViewById(R.id.weibo_login_button));
        AppRun.waitUntil("the second Weibo login", () -> LoginUtil.ifLogin(main));
        AppRun.waitUntil("the sign-in screen to close", signIn::isFinishing);
        assertEquals(uid, SharedPreferencesUtil.openUserFile(main).getIntFromPrefs("uid", 0));
    }

    // ------------------------------------------------------------------ register

    @Test
    public void registerWithAPhoneNumberCodeNicknamePasswordAndAvatar() {
        MainPageActivity_ main = AppRun.startToMainPage();
        meTab(main);
        AppRun.click(main.findViewById(R.id.profile_avatar_tv));
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.new_account_button));
        RegistActivity_ regist = AppRun.follow(RegistActivity_.class);
        View root = regist.findViewById(R.id.transition_root);

        // The tip text under the form opens the terms page in WebViewActivity, with the address
        // passed as the URL extra.
        AppRun.click(root.findViewById(R.id.tip_text));
        Intent terms = AppRun.next();
        assertEquals(WebViewActivity_.class.getName(), nameOf(terms));
        assertEquals("http://www.app.example/misc/terms.html", terms.getStringExtra(AbsWebViewActivity.URL));

        // The field is kept because each scene replaces the views under transition_root. A later
        // view under the same id means the scene changed.
        EditText phone = root.findViewById(R.id.sign_in_phone_number);
        type(phone, "13900000009");
        AppRun.click(root.findViewById(R.id.next_step_button));
        // The code scene is reached when the id resolves to a new view and there is still no
        // password field.
        AppRun.waitUntil("the code scene", () -> root.findViewById(R.id.sign_in_password) == null
                && root.findViewById(R.id.sign_in_phone_number) != phone);
        // Reads the code the server issued to this number. A null result would mean the app never
        // asked for one.
        String code = run.server.verificationCode("13900000009", 1);
        assertNotNull(code);
        View next = root.findViewById(R.id.next_step_button);
        // The code scene reuses the phone-number id for its code field, and typing a code enables
        // the next button.
        type(root.findViewById(R.id.sign_in_phone_number), code);
        assertTrue(next.isEnabled());
        AppRun.click(next);
        // The account scene is the first one with a password field.
        AppRun.waitUntil("the account scene", () -> root.findViewById(R.id.sign_in_password) != null);

        AppRun.click(root.findViewById(R.id.user_avatar));
        pickAvatarFromGallery(regist);
        // In the account scene the phone-number id holds the nickname field.
        type(root.findViewById(R.id.sign_in_phone_number), "新来的小美");
        type(root.findViewById(R.id.sign_in_password), "abc123");
        AppRun.click(root.findViewById(R.id.next_step_button));
        // Registration counts as done only when a login is stored and the registration screen is
        // finishing.
        AppRun.waitUntil("the registration", () -> LoginUtil.ifLogin(main) && regist.isFinishing());

        JsonObject account = userByMobile("13900000009");
        assertNotNull(account);
        assertEquals("新来的小美", account.get("nick").getAsString());
        // The avatar is uploaded and kept as the local profile's picture and the server profile's.
        AppRun.waitUntil("the avatar upload", () -> userPref("headface").contains("/files/upload_"));
        String picture = userPref("headface");
        // The file name after the last slash must exist in the server's file store, so the path is
        // not merely a local value.
        assertNotNull(run.server.store().file(picture.substring(picture.lastIndexOf('/') + 1)));
        // The account's server record ends up with the same path, which shows the profile update
        // was sent after the upload.
        AppRun.waitUntil("the avatar on the server", () -> picture.equals(userByMobile("13900000009").get("headface").getAsString()));
        // The chosen password must work for a plain account login against the server.
        assertEquals(0, AppRun.accountLogin("13900000009", "abc123").getError_code());
        AppRun.waitUntil("the Me tab to show the new user", () -> AppRun.texts(main.getWindow().getDecorView()).contains("新来的小美"));
    }

    @Test
    public void registeringAnAccountsPhoneAgainIsRefused() {
        AppRun.startToMainPage();
        RegistActivity_ regist = AppRun.launch(RegistActivity_.class, new Intent());
        View root = regist.findViewById(R.id.transition_root);
        View next = root.findViewById(R.id.next_step_button);
        // Ten digits leave the button disabled; eleven digits enable it. The length is checked on
        // the client before any request.
        type(root.findViewById(R.id.sign_in_phone_number), "1380000000");
        assertFalse(next.isEnabled());
        type(root.findViewById(R.id.sign_in_phone_number), "13800000001");
        AppRun.click(next);
        // The server refuses a number that is already registered. No code is issued, and the first
        // scene, still holding its WeChat button, stays on screen.
        AppRun.waitUntil("the refusal", () -> "该手机号已注册".equals(AppRun.toast()));
        assertNull(run.server.verificationCode("13800000001", 1));
        assertTrue(root.findViewById(R.id.wechat_login_button) != null);
    }

    // ------------------------------------------------------------------ reset password

    @Test
    public void resetAForgottenPasswordFromTheSignInScreen() {
        MainPageActivity_ main = AppRun.startToMainPage();
        meTab(main);
        AppRun.click(main.findViewById(R.id.profile_avatar_tv));
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.lin_phone_login));
        SignInActivity_ signIn = AppRun.follow(SignInActivity_.class);
        // The retrieve link on the sign-in screen opens the password reset flow.
        AppRun.click(signIn.findViewById(R.id.sign_in_retrieve));
        ResetPasswordActivity_ reset = AppRun.follow(ResetPasswordActivity_.class);
        View root = reset.findViewById(R.id.transition_root);

        EditText phone = root.findViewById(R.id.sign_in_phone_number);
        type(phone, "13800000001");
        AppRun.click(root.findViewById(R.id.next_step_button));
        // As in registration, the code scene shows up as a new view under the phone-number id.
        AppRun.waitUntil("the code scene", () -> root.findViewById(R.id.sign_in_phone_number) != phone);
        // Reads the code issued for the reset; it must exist before it can be typed.
        String code = run.server.verificationCode("13800000001", 2);
        assertNotNull(code);
        type(root.findViewById(R.id.sign_in_phone_number), code);
        AppRun.click(root.findViewById(R.id.next_step_button));
        AppRun.waitUntil("the new-password scene", () -> root.findViewById(R.id.sign_in_password) != null);
        // The new-password scene reuses the phone-number id for the first entry and the password
        // id for the confirmation, and both get the same value.
        type(root.findViewById(R.id.sign_in_phone_number), "newpass8");
        type(root.findViewById(R.id.sign_in_password), "newpass8");
        AppRun.click(root.findViewById(R.id.next_step_button));
        // The reset screen closes itself with a confirmation toast.
        AppRun.waitUntil("the reset", reset::isFinishing);
        assertEquals("密码已重置", AppRun.toast());

        // After the reset the old password is refused with the server's wrong-password message,
        // and the new one logs in.
        assertEquals("密码错误", AppRun.accountLogin("13800000001", "123456").getMessage());
        assertEquals(0, AppRun.accountLogin("13800000001", "newpass8").getError_code());
    }

    @Test
    public void resetRefusesAnEmptyOrMalformedPhone() {
        AppRun.startToMainPage();
        ResetPasswordActivity_ reset = AppRun.launch(ResetPasswordActivity_.class, new Intent());
        View root = reset.findViewById(R.id.transition_root);
        EditText phone = root.findViewById(R.id.sign_in_phone_number);
        View next = root.findViewById(R.id.next_step_button);
        // The next button starts disabled on an empty field. Any text enables it, so the format is
        // checked only on click.
        assertFalse(next.isEnabled());
        type(phone, "23800000001");
        assertTrue(next.isEnabled());
        AppRun.click(next);
        // A number with a wrong leading digit is refused with a format toast. No code is issued
        // and the same field stays in place.
        AppRun.waitUntil("the refusal", () -> "手机号格式错误".equals(AppRun.toast()));
        assertNull(run.server.verificationCode("23800000001", 2));
        assertTrue(root.findViewById(R.id.sign_in_phone_number) == phone);
        type(phone, "");
        // Clearing the field disables the button again.
        assertFalse(next.isEnabled());
    }

    // ------------------------------------------------------------------ settings and log out

    @Test
    public void logOutFromSettingsRestartsTheAppSignedOut() {
        // Logging in before the main page starts means it opens already signed in.
        AppRun.login("13800000001", "123456");
        MainPageActivity_ main = AppRun.startToMainPage();
        meTab(main);
        AppRun.waitUntil("the Me tab to show the user", () -> AppRun.texts(main.getWindow().getDecorView()).contains("美肤小白"));
        // The right action-bar button opens Settings for a result.
        AppRun.click(AppRun.actionBarButton(main, R.id.right_button));
        // Peeking, not taking, leaves the request queued so follow can still launch Settings. The
        // request is kept for the result that is delivered later.
        ShadowActivity.IntentForResult opened = shadowOf(main).peekNextStartedActivityForResult();
        assertNotNull(opened);
        SettingActivity_ setting = AppRun.follow(SettingActivity_.class);
        TextView logout = setting.findViewById(R.id.tv_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        assertEquals("退出登录", logout.getText().toString());
        // The server keeps a device token on the account while the user is signed in, and logging
        // out removes it.
        assertTrue(user(1).has("deviceToken"));
        AppRun.click(logout);
        AppRun.waitUntil("the log-out", setting::isFinishing);
        assertFalse(user(1).has("deviceToken"));
        assertTrue(setting.isFinishing());
        // Settings finishes with the LOGOUT result code and clears the cached profile, so the nick
        // reads back as "".
        assertEquals(IlikeActivity.LOGOUT, shadowOf(setting).getResultCode());
        assertFalse(LoginUtil.ifLogin(main));
        assertEquals("", userPref("nick"));

        // Delivering the result to the main page makes it restart the app at BootActivity with
        // CLEAR_TASK set, which drops the old back stack.
        shadowOf(main).receiveResult(opened.intent, shadowOf(setting).getResultCode(), null);
        Intent reboot = AppRun.next();
        assertEquals(BootActivity_.class.getName(), nameOf(reboot));
        assertTrue((reboot.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The restart goes through the boot screen and the guide's start button before reaching a
        // new main page. That page must show the sign-in label and not the old nick.
        AppRun.launch(BootActivity_.class, reboot);
        SplashActivity_new_ guide = AppRun.follow(SplashActivity_new_.class);
        AppRun.click(guide.findViewById(R.id.tv_start));
        MainPageActivity_ again = AppRun.follow(MainPageActivity_.class);
        meTab(again);
        List<String> shown = AppRun.texts(again.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("登录或注册"));
        assertFalse(shown.contains("美肤小白"));
    }

    // ------------------------------------------------------------------ profile

    @Test
    public void editProfileAvatarNicknameBirthdayGenderAndCity() {
        AppRun.login("13800000001", "123456");
        MainPageActivity_ main = AppRun.startToMainPage();
        meTab(main);
        // The profile row opens the profile editor, whose list has the avatar as a header row.
        AppRun.click(main.findViewById(R.id.me_rl));
        BasicStationPickerActivity_ profile = AppRun.follow(BasicStationPickerActivity_.class);
        ListView list = profile.findViewById(android.R.id.list);
        assertEquals("昵称 美肤小白", rows(list).get(0));

        // avatar
        AppRun.click(list.getAdapter().getView(0, null, list));
        pickAvatarFromGallery(profile);
        AppRun.waitUntil("the avatar on the server", () -> user(1).get("headface").getAsString().contains("/files/upload_"));

        // nickname
        AppRun.click(AppRun.row(list, 0));
        // Peeking keeps the name editor's request so its result can be returned after it finishes.
        ShadowActivity.IntentForResult openedName = shadowOf(profile).peekNextStartedActivityForResult();
        EditNameActivity_ editName = AppRun.follow(EditNameActivity_.class);
        EditText name = editName.findViewById(R.id.username_editor);
        assertEquals("美肤小白", name.getText().toString());
        // The surrounding spaces are trimmed before saving, so the saved and shown nickname has
        // none.
        type(name, "  白白  ");
        AppRun.click(AppRun.actionBarButton(editName, R.id.right_button));
        AppRun.waitUntil("the name saved", editName::isFinishing);
        // The name editor's result has to be handed back by hand before the profile list shows the
        // new nickname.
        returnResult(profile, openedName, editName);
        assertEquals("昵称 白白", rows(list).get(0));

        // birthday
        AppRun.click(AppRun.row(list, 1));
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // The DatePicker month is zero-based, so updateDate(1996, 2, 5) shows as 1996-03-05.
        date.getDatePicker().updateDate(1996, 2, 5);
        AppRun.click(date.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals("出生日期 1996-03-05", rows(list).get(1));

        // gender
        AppRun.click(AppRun.row(list, 2));
        // Item 0 of the gender dialog is male.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppRun.settle(100);
        assertEquals("性别 男", rows(list).get(2));

        // city: a province, then one of its cities
        AppRun.click(AppRun.row(list, 3));
        ShadowActivity.IntentForResult openedLocation = shadowOf(profile).peekNextStartedActivityForResult();
        LocationChooseActivity_ location = AppRun.follow(LocationChooseActivity_.class);
        ListView provinces = location.findViewById(android.R.id.list);
        // Provinces load asynchronously, so the list is polled until the wanted province appears
        // before its index is used.
        AppRun.waitUntil("the provinces", () -> rows(provinces).contains("广东"));
        AppRun.click(AppRun.row(provinces, rows(provinces).indexOf("广东")));
        ShadowActivity.IntentForResult openedCity = shadowOf(location).peekNextStartedActivityForResult();
        CityChooseActivity_ city = AppRun.follow(CityChooseActivity_.class);
        ListView cities = city.findViewById(android.R.id.list);
        // The chosen province's cities are listed in fixture order, and index 1 picks the second.
        assertEquals(java.util.Arrays.asList("广州市", "深圳市", "佛山市"), rows(cities));
        AppRun.click(AppRun.row(cities, 1));
        // Results go back innermost first. The city screen's result reaches the province screen,
        // which then finishes with the combined location for the profile.
        returnResult(location, openedCity, city);
        returnResult(profile, openedLocation, location);
        assertEquals("所在地 广东 深圳市", rows(list).get(3));

        // The profile screen is finished and the server is then polled for the location, because
        // the edits reach the server asynchronously.
        profile.finish();
        AppRun.waitUntil("the profile on the server", () -> "广东 深圳市".equals(user(1).get("location").getAsString()));
        JsonObject me = user(1);
        assertEquals("白白", me.get("nick").getAsString());
        assertEquals("1996-03-05", me.get("birthday").getAsString());
        assertEquals("男", me.get("gender").getAsString());
        assertTrue(me.get("headface").getAsString().contains("/files/upload_"));

        // Reopening the editor shows all four saved values read back.
        AppRun.click(main.findViewById(R.id.me_rl));
        ListView reopened = AppRun.follow(BasicStationPickerActivity_.class).findViewById(android.R.id.list);
        assertEquals(java.util.Arrays.asList("昵称 白白", "出生日期 1996-03-05", "性别 男", "所在地 广东 深圳市"), rows(reopened));
    }

    @Test
    public void aBlankNicknameIsNotSaved() {
        AppRun.login("13800000001", "123456");
        AppRun.startToMainPage();
        EditNameActivity_ editName = AppRun.launch(EditNameActivity_.class, new Intent());
        // Only spaces count as blank. The editor refuses with a toast, stays open, and the server
        // nick is unchanged after a settle.
        type(editName.findViewById(R.id.username_editor), "   ");
        AppRun.click(AppRun.actionBarButton(editName, R.id.right_button));
        assertEquals("昵称至少要有一个字！", AppRun.toast());
        assertFalse(editName.isFinishing());
        AppRun.settle(300);
        assertEquals("美肤小白", user(1).get("nick").getAsString());
    }

    // ------------------------------------------------------------------ message centre

    @Test
    public void messageCentreListsWhatOthersDidAndOpensEachTarget() {
        AppRun.login("13800000001", "123456");
        MainPageActivity_ main = AppRun.startToMainPage();
        UserMessgeActivity_ centre = openMessageCentre(main);
        ListView list = centre.findViewById(android.R.id.list);
        // The fixture user has five messages from others. They are listed newest first, so row 4
        // is the oldest like.
        AppRun.waitUntil("the messages", () -> rows(list).size() == 5);
        List<String> shown = rows(list);
        assertTrue(shown.get(4), shown.get(4).startsWith("油皮救星 你在「今天试了新的控油方法，下午脸上也不怎么油了」的帖子"));
        assertTrue(shown.get(4), shown.get(4).endsWith("赞了"));
        assertTrue(shown.get(3), shown.get(3).startsWith("小敏感 说得好，学到了") && shown.get(3).endsWith("评论"));
        assertTrue(shown.get(1), shown.get(1).endsWith("投了[喜欢A款]"));
        // The badge counts the four unread system notifications.
        assertEquals("4", ((TextView) centre.findViewById(R.id.sys_message_count)).getText().toString());

        // Row i opens targets[i]; each row carries the target matching what the message refers to.
        Class<?>[] targets = {CommentReadActivity_.class, VoteListActivity_.class, CommentProductActivity_.class,
                CommentCommunityActivity_.class, OneCommunityPostActivity_.class};
        // Message ids in list order, newest first. Each row's intent must carry that message's
        // objectId as ID and mark its origin as the message centre.
        int[] messages = {1205, 1204, 1203, 1202, 1201};
        for (int i = 0; i < targets.length; i++) {
            AppRun.click(AppRun.row(list, i));
            Intent target = AppRun.next();
            assertEquals(targets[i].getName(), nameOf(target));
            int object = run.server.store().find("messages", messages[i]).get("objectId").getAsInt();
            assertEquals(object, target.getIntExtra(IlikeActivity.ID, 0));
            assertEquals("from_message", target.getStringExtra(IlikeActivity.FROM));
        }

        // someone likes my post: the next read of the message centre has it on top
        likeAs("tk-user-5", 13);
        centre.finish();
        UserMessgeActivity_ again = openMessageCentre(main);
        ListView newList = again.findViewById(android.R.id.list);
        AppRun.waitUntil("the new message", () -> rows(newList).size() == 6);
        assertTrue(rows(newList).get(0), rows(newList).get(0).startsWith("成分党阿杰 你在「今天试了新的控油方法，下午脸上也不怎么油了（第12天）」的帖子"));
        AppRun.click(AppRun.row(newList, 0));
        Intent target = AppRun.next();
        assertEquals(OneCommunityPostActivity_.class.getName(), nameOf(target));
        assertEquals(13, target.getIntExtra(IlikeActivity.ID, 0));

        // a like on my vote topic opens the vote list
        likeAs("tk-user-5", 7);
        again.finish();
        UserMessgeActivity_ third = openMessageCentre(main);
        ListView voteList = third.findViewById(android.R.id.list);
        AppRun.waitUntil("the vote like", () -> rows(voteList).size() == 7);
        AppRun.click(AppRun.row(voteList, 0));
        Intent vote = AppRun.next();
        assertEquals(VoteListActivity_.class.getName(), nameOf(vote));
        assertEquals(7, vote.getIntExtra(IlikeActivity.ID, 0));
    }

    // ------------------------------------------------------------------ system notifications

    @Test
    public void systemNotificationsOpenTheirTargetsAndAreMarkedRead() {
        AppRun.login("13800000001", "123456");
        MainPageActivity_ main = AppRun.startToMainPage();
        UserMessgeActivity_ centre = openMessageCentre(main);
        // The header button of the message centre opens the system notifications.
        AppRun.click(centre.findViewById(R.id.header_button));
        SysMessageActivity_ sys = AppRun.follow(SysMessageActivity_.class);
        ListView list = sys.findViewById(android.R.id.list);
        AppRun.waitUntil("the notifications", () -> rows(list).size() == 4);
        assertTrue(rows(list).get(3), rows(list).get(3).contains("本周热门产品推荐"));

        Class<?>[] targets = {CommunityCategoryPostActivity_.class, FeedbackActivity_.class, ReadDetailActivity_.class,
                ProductWebDetailActivity_.class};
        // Notification ids in list order, newest first. Opening each one must record it as read
        // for user 1 on the server.
        int[] ids = {1304, 1303, 1302, 1301};
        for (int i = 0; i < targets.length; i++) {
            AppRun.click(AppRun.row(list, i));
            Intent target = AppRun.next();
            assertEquals(targets[i].getName(), nameOf(target));
            final int id = ids[i];
            AppRun.waitUntil("notification " + id + " read", () -> run.server.store().has("read_sys", 1, id));
        }
        AppRun.click(AppRun.row(list, 3));
        // The product notification carries the product id. The topic notification instead carries
        // the category id and name under their own extra keys.
        assertEquals(105, AppRun.next().getIntExtra(IlikeActivity.ID, 0));
        AppRun.click(AppRun.row(list, 0));
        Intent topic = AppRun.next();
        assertEquals(5, topic.getIntExtra("cmcid", 0));
        assertEquals("早睡打卡", topic.getStringExtra("categoryName"));

        // read marks come back: the message centre no longer counts them
        sys.finish();
        centre.finish();
        UserMessgeActivity_ again = openMessageCentre(main);
        // The reopened centre reads the read marks from the server. With none unread, the badge
        // shows an empty string rather than 0.
        AppRun.settle(1500);
        assertEquals("", ((TextView) again.findViewById(R.id.sys_message_count)).getText().toString());
    }

    // ------------------------------------------------------------------ notification preferences

    @Test
    public void turningOffLikeNotificationsIsKeptAndStopsLikeMessages() {
        AppRun.login("13800000001", "123456");
        MainPageActivity_ main = AppRun.startToMainPage();
        UserMessgeActivity_ centre = openMessageCentre(main);
        AppRun.click(AppRun.actionBarButton(centre, R.id.right_button));
        MessageSettingActivity_ settings = AppRun.follow(MessageSettingActivity_.class);
        ListView list = settings.findViewById(android.R.id.list);
        // The settings screen fetches the preferences from the server and caches them as JSON in
        // the user file; the isLiked key shows that arrived.
        AppRun.waitUntil("the server's settings", () -> userPref("user_message_setting").contains("isLiked"));
        assertEquals(java.util.Arrays.asList("评论提醒", "回复提醒", "点赞提醒", "投票提醒"), rows(list));
        // Row 2's toggle is the like reminder. Switching it off changes only isLiked on the
        // server.
        AppRun.click(AppRun.row(list, 2).findViewById(R.id.message_toggle));
        AppRun.waitUntil("the setting on the server", () -> !user(1).get("isLiked").getAsBoolean());
        assertTrue(user(1).get("isComment").getAsBoolean());

        // With likes turned off, another user's like on post 13 must leave no message addressed to
        // uid 1 for that object.
        likeAs("tk-user-5", 13);
        int likes = 0;
        for (JsonObject m : run.server.store().table("messages")) {
            if (m.get("toUid").getAsInt() == 1 && m.get("objectId").getAsInt() == 13) {
                likes++;
            }
        }
        assertEquals(0, likes);

        settings.finish();
        // Clearing the cache forces the next settings screen to read back from the server, which
        // must return isLiked as false.
        userPrefs().saveStringToPrefs("user_message_setting", "");
        AppRun.click(AppRun.actionBarButton(centre, R.id.right_button));
        AppRun.follow(MessageSettingActivity_.class);
        AppRun.waitUntil("the settings read back", () -> userPref("user_message_setting").contains("\"isLiked\":false"));
    }

    // ------------------------------------------------------------------ feedback

    @Test
    public void feedbackChatShowsBothSidesAndKeepsWhatISend() {
        AppRun.login("13800000001", "123456");
        MainPageActivity_ main = AppRun.startToMainPage();
        UserMessgeActivity_ centre = openMessageCentre(main);
        AppRun.click(centre.findViewById(R.id.header_button));
        SysMessageActivity_ sys = AppRun.follow(SysMessageActivity_.class);
        ListView notes = sys.findViewById(android.R.id.list);
        AppRun.waitUntil("the notifications", () -> rows(notes).size() == 4);
        // Notification row 1 is the feedback reply, which opens the feedback chat.
        AppRun.click(AppRun.row(notes, 1));
        FeedbackActivity_ chat = AppRun.follow(FeedbackActivity_.class);
        ListView list = chat.findViewById(android.R.id.list);
        AppRun.waitUntil("the conversation", () -> rows(list).size() == 2);
        // The user's own messages show on the right, and staff replies on the left.
        View mine = AppRun.row(list, 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.message_right).getVisibility());
        assertEquals("最近脸上起闭口，怎么办？", ((TextView) mine.findViewById(R.id.message_right)).getText().toString());
        View staff = AppRun.row(list, 1);
        assertEquals(View.VISIBLE, staff.findViewById(R.id.message_left).getVisibility());

        EditText box = chat.findViewById(R.id.comment_area);
        // Sending with an empty box posts nothing, so the server's feedback table stays at two
        // entries.
        AppRun.click(chat.findViewById(R.id.sent_button));
        assertEquals(2, run.server.store().table("feedback").size());
        type(box, "谢谢，我试试");
        AppRun.click(chat.findViewById(R.id.sent_button));
        // A sent message is added to the list, the box is cleared, and the server gains a third
        // entry.
        AppRun.waitUntil("the sent message", () -> rows(list).size() == 3);
        assertEquals("", box.getText().toString());
        assertEquals(3, run.server.store().table("feedback").size());

        chat.finish();
        AppRun.settle(100);
        // A fresh chat screen reads the conversation back from the server, with the sent message
        // last.
        FeedbackActivity_ reopened = AppRun.launch(FeedbackActivity_.class, new Intent());
        ListView again = reopened.findViewById(android.R.id.list);
        AppRun.waitUntil("the conversation read back", () -> rows(again).size() == 3
                && rows(again).get(2).contains("谢谢，我试试"));
    }

    // ------------------------------------------------------------------ my posts, liked posts

    @Test
    public void myPostsAndLikedPostsFollowWhatILike() {
        AppRun.login("13800000001", "123456");
        MainPageActivity_ main = AppRun.startToMainPage();
        meTab(main);
        // Me row 2 starts the user's post list with from set to my. The captured intent is
        // launched by hand.
        meRow(main, 2);
        Intent mine = AppRun.next();
        assertEquals(UserCommuntiyPostActivity_.class.getName(), nameOf(mine));
        assertEquals("my", mine.getStringExtra("from"));
        UserCommuntiyPostActivity_ posts = AppRun.launch(UserCommuntiyPostActivity_.class, mine);
        ListView list = posts.findViewById(R.id.JazzlistView);
        // The count is taken from the adapter, which holds the user's six posts, newest at row 0.
        AppRun.waitUntil("my posts", () -> list.getAdapter().getCount() == 6);
        List<String> shown = rows(list);
        assertTrue(shown.get(0), shown.get(0).contains("这款防晒不搓泥，推荐（第30天）"));
        assertTrue(shown.get(5), shown.get(5).contains("今天试了新的控油方法，下午脸上也不怎么油了"));

        // like my oldest post from the list
        AppRun.click(AppRun.row(list, 5).findViewById(R.id.iv_like_right));
        AppRun.waitUntil("the like on the server", () -> run.server.store().has("like_thread", 1, 1));
        AppRun.settle(300);

        // no screen of the app opens the liked list; it is launched with the extra it reads
        Intent likedIntent = new Intent().putExtra("from", "liked");
        UserCommuntiyPostActivity_ liked = AppRun.launch(UserCommuntiyPostActivity_.class, likedIntent);
        ListView likedList = liked.findViewById(R.id.JazzlistView);
        // The liked list holds two posts. Taking back the like in row 0 removes user 1's like on
        // post 2.
        AppRun.waitUntil("the liked posts", () -> likedList.getAdapter().getCount() == 2);
        assertTrue(rows(likedList).get(1), rows(likedList).get(1).contains("今天试了新的控油方法，下午脸上也不怎么油了"));

        // take the like of the other post back
        AppRun.click(AppRun.row(likedList, 0).findViewById(R.id.iv_like_right));
        AppRun.waitUntil("the like taken back", () -> !run.server.store().has("like_thread", 1, 2));
        AppRun.settle(300);
        liked.finish();
        // Relaunching with the same intent reloads from the server, leaving only the liked oldest
        // post.
        UserCommuntiyPostActivity_ again = AppRun.launch(UserCommuntiyPostActivity_.class, likedIntent);
        ListView againList = again.findViewById(R.id.JazzlistView);
        AppRun.waitUntil("the liked posts read back", () -> againList.getAdapter().getCount() == 1
                && rows(againList).get(0).contains("今天试了新的控油方法，下午脸上也不怎么油了"));
    }

    // ------------------------------------------------------------------ my products

    @Test
    public void myProductsShowSavedAndUsedProducts() {
        AppRun.login("13800000001", "123456");
        MainPageActivity_ main = AppRun.startToMainPage();
        meTab(main);
        // Me row 3 opens MyProduct, which holds a saved page and a used page as framework
        // fragments.
        meRow(main, 3);
        MyProduct_ products = AppRun.follow(MyProduct_.class);
        AppRun.settle(300);
        UserLikeProductFragment_ saved = page(products, UserLikeProductFragment_.class);
        UserUsedProductFragment_ used = page(products, UserUsedProductFragment_.class);
        // Both pages load asynchronously. Each lists its products newest first, checked against
        // the fixture names.
        AppRun.waitUntil("saved products", () -> productNames(saved).size() == 3);
        assertEquals(java.util.Arrays.asList(productName(112), productName(105), productName(101)), productNames(saved));
        AppRun.waitUntil("used products", () -> productNames(used).size() == 2);
        assertEquals(java.util.Arrays.asList(productName(110), productName(103)), productNames(used));

        android.widget.GridView grid = saved.getView().findViewById(R.id.gridView);
        // Clicking the body of the second saved cell opens the product detail with that product's
        // id.
        AppRun.click(grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_body));
        Intent detail = AppRun.next();
        assertEquals(ProductWebDetailActivity_.class.getName(), nameOf(detail));
        assertEquals(105, detail.getIntExtra(IlikeActivity.ID, 0));

        // a product saved elsewhere shows on the next visit
        NetworkResponse collected = RetrofitInstance.getRestAdapter().create(DoCollect.class)
                .doCollect(userPref("userToken"), 120, "add");
        assertEquals(collected.getMessage(), 0, collected.getError_code());
        products.finish();
        meRow(main, 3);
        MyProduct_ again = AppRun.follow(MyProduct_.class);
        AppRun.settle(300);
        UserLikeProductFragment_ savedAgain = page(again, UserLikeProductFragment_.class);
        AppRun.waitUntil("the new saved product", () -> productNames(savedAgain).size() == 4);
        assertEquals(productName(120), productNames(savedAgain).get(0));
    }
}
