/*
 * Checks the start-up path against the server replacement. The first launch copies the bundled
 * JSON files into the app's files and pulls the signed-in user's profile. The guide keeps coming
 * back until its start button is pressed. The main page builds four tabs tied to a pager and
 * leaves only on a second back press. Push payloads in the AUTO_START extra route to the matching
 * screen. Each test has its own AppRun, stopped after it by stop().
 */
package com.cyrerex.MeiFu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.BootActivity_;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.SplashActivity_new_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.OneCommunityPostActivity_;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.UserInfoUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The start jobs: cold start and data sync, the guide, the main page's tabs, push messages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit makes a new instance for every test method, so every test gets its own run and server.
     */
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void coldStartCopiesTheBundledDataAndSyncsTheSignedInUser() {
        // The token is stored before the first launch so the start sync runs as a signed-in user;
        // the checks below expect the server to hold mobile 13800000002 and user type senior for
        // that token.
        SharedPreferencesUtil.openUserFile(AppRun.app()).saveStringToPrefs("userToken", "tk-user-2");
        AppRun.launch(BootActivity_.class, new Intent(Intent.ACTION_MAIN));
        AppRun.follow(SplashActivity_new_.class);
        for (String name : new String[]{"questions.json", "skin_data.json", "protectskin.json", "androidBrand.json"}) {
            assertTrue(name, new File(AppRun.app().getFilesDir(), name).exists());
        }
        UserInfoUtils user = new UserInfoUtils(AppRun.app());
        // The profile arrives asynchronously after the guide is shown, so the test polls for the
        // user type instead of reading it once.
        AppRun.waitUntil("the user's data from the server", () -> "senior".equals(user.getUserType()));
        assertEquals("13800000002", SharedPreferencesUtil.openUserFile(AppRun.app()).getStringFromPrefs("mobile", ""));
    }

    @Test
    public void theGuideIsShownUntilItsStartButtonIsPressed() {
        AppRun.launch(BootActivity_.class, new Intent(Intent.ACTION_MAIN));
        AppRun.follow(SplashActivity_new_.class);
        // Left without its button: the next start shows the guide again, and a push opened then
        // reaches its target through it.
        AppRun.launch(BootActivity_.class, new Intent(Intent.ACTION_MAIN).putExtra(IlikeActivity.AUTO_START,
                "{\"type\":\"system\",\"system\":{\"action\":\"product\",\"objectId\":\"3\"}}"));
        SplashActivity_new_ guide = AppRun.follow(SplashActivity_new_.class);
        AppRun.click(guide.findViewById(R.id.tv_start));
        AppRun.follow(MainPageActivity_.class);
        // The system push carries objectId as the string "3", yet the detail screen reads it with
        // getIntExtra, so this check also covers the string reaching the intent as the int 3.
        assertEquals(3, AppRun.follow(ProductWebDetailActivity_.class).getIntent().getIntExtra(IlikeActivity.ID, 0));
        // The start button has been pressed once now, so a further plain launch must skip the
        // guide and reach the main page directly.
        AppRun.launch(BootActivity_.class, new Intent(Intent.ACTION_MAIN));
        AppRun.follow(MainPageActivity_.class);
    }

    @Test
    public void theMainPageShowsItsFourTabsWithServerContentAndExitsOnASecondBack() {
        MainPageActivity_ main = AppRun.startToMainPage();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals(4, tabs.getTabWidget().getTabCount());
        String[] titles = {"美肤", "福利", "关注", "我的"};
        // For each of the four tabs, selecting it must move the ViewPager to the same index and
        // put that tab's title into the action bar's custom view; 200 ms lets both follow the
        // switch.
        for (int i = 0; i < 4; i++) {
            tabs.setCurrentTab(i);
            AppRun.settle(200);
            assertEquals(i, main.<android.support.v4.view.ViewPager>findViewById(R.id.content_pager).getCurrentItem());
            assertTrue(AppRun.texts(main.getActionBar().getCustomView()).contains(titles[i]));
        }
        // The community tab lists the recommended topics the server holds.
        List<String> community = AppRun.texts(((android.app.Fragment) main.fragments.get(2)).getView());
        assertTrue(community.toString(), community.contains("防晒霜大比拼"));
        // A guest's Me tab shows no name.
        List<String> me = AppRun.texts(((android.app.Fragment) main.fragments.get(3)).getView());
        assertTrue(me.toString(), me.contains("登录或注册") && !me.contains("名称"));

        // onKeyDown is called directly. The first back press only shows the exit hint toast and
        // leaves the activity running, and the second press, sent right after, finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出美肤家", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPushMessageOpensItsTargetOverTheMainPage() {
        AppRun.startToMainPage();
        Intent product = new Intent(Intent.ACTION_MAIN).putExtra(IlikeActivity.AUTO_START,
                "{\"type\":\"system\",\"system\":{\"action\":\"product\",\"objectId\":\"3\"}}");
        AppRun.launch(BootActivity_.class, product);
        AppRun.follow(MainPageActivity_.class);
        Intent detail = AppRun.follow(ProductWebDetailActivity_.class).getIntent();
        assertEquals(3, detail.getIntExtra(IlikeActivity.ID, 0));

        // A user push gives objectId as a number, unlike the string in the system push above;
        // launched straight onto MainPageActivity_, it opens the post with id 5 and marks it as
        // opened from a message.
        Intent like = new Intent(Intent.ACTION_MAIN).putExtra(IlikeActivity.AUTO_START,
                "{\"type\":\"user\",\"user\":{\"action\":\"doLikeCommunity\",\"objectId\":5}}");
        AppRun.launch(MainPageActivity_.class, like);
        Intent post = AppRun.follow(OneCommunityPostActivity_.class).getIntent();
        assertEquals(5, post.getIntExtra(IlikeActivity.ID, 0));
        assertEquals("from_message", post.getStringExtra(IlikeActivity.FROM));

        // a push this version does not know opens nothing, and the main page still sets up its tabs
        MainPageActivity_ unknown = AppRun.launch(MainPageActivity_.class, new Intent(Intent.ACTION_MAIN).putExtra(
                IlikeActivity.AUTO_START, "{\"type\":\"system\",\"system\":{\"action\":\"newKind\",\"objectId\":\"3\"}}"));
        // The action newKind is one the app does not route, so nothing opens; four tabs show that
        // onCreate still ran through to the tab setup.
        assertEquals(4, unknown.<TabHost>findViewById(android.R.id.tabhost).getTabWidget().getTabCount());
    }
}
