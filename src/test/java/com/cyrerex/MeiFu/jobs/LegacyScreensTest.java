package com.cyrerex.MeiFu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cyrerex.MeiFu.AppRun;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.SkinTestActivity_;
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.PostCategoryPagerActivity_;
import com.cyrerex.MeiFu.frame.activitys.ComunityActivitys.PostDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.ReadActivitys.ContributeActivity_;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.activitys.communityactivitys.AllCommunityCategoryActivity_;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.BootActivity_;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.SplashActivity_;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.SplashActivity_new_;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.UserInfoCollectionActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.CheckProductBrandListActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.EditUploadProductActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductAnalyzeActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductCommentActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductCommentActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductLifeQuery_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductListActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductListActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductTypeListActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductTypeListActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.AllPunchCardActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.HealthStatisticsActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.OnePunchCardListActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.SkinProblemsActivity_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.StrategyDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.AboutCaimi_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.BindPhoneNumberActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.BindPhonePreActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.InviteWeiboFriends_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.PersonalPeriodActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.RecommentNormalCatogeryActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.SignInActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.SkinCareCardActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserCollectionsActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserFriendsPagerActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserProductGroupActivity_;
import com.cyrerex.MeiFu.frame.entity.partHomePage.skinData.SkinDataItem;
import com.cyrerex.MeiFu.frame.utils.FileUtil;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil;
import com.cyrerex.MeiFu.frame.utils.imagePicker.imageloader.ImagePickerActivity;
import com.cyrerex.MeiFu.frame.utils.timeDisplayUtil.SingleDayUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The screens of other versions open and show server content. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    static List<String> shown(Activity a) {
        return AppRun.texts(a.getWindow().getDecorView());
    }

    static void waitFor(Activity a, String text) {
        AppRun.waitUntil("\"" + text + "\" on " + a.getClass().getSimpleName(), () -> shown(a).contains(text));
    }

    /** The right button of the app's action bar (IlikeFancyButtonActionbar's text, IlikeMaterialActionbar's button). */
    static View rightButton(Activity activity) {
        View bar = activity.getActionBar().getCustomView();
        View text = bar.findViewById(R.id.right_button_text);
        return text != null ? text : bar.findViewById(R.id.right_button);
    }

    /** The texts of every row a list's adapter holds (shown or scrolled off). */
    static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.addAll(AppRun.texts(adapter.getView(i, null, list)));
        }
        return out;
    }

    /** What a screen shows: its shown texts and the rows of every list in it (a row may be scrolled off). */
    static List<String> content(Activity a) {
        List<String> out = new ArrayList<>(shown(a));
        collectRows(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectRows(View view, List<String> out) {
        if (view instanceof AdapterView) {
            out.addAll(rows((AdapterView<?>) view));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectRows(group.getChildAt(i), out);
            }
        }
    }

    static void waitForContent(Activity a, String text) {
        AppRun.waitUntil("\"" + text + "\" on " + a.getClass().getSimpleName(), () -> content(a).contains(text));
    }

    /** Waits until some text the screen shows (or a row of its lists) contains the part. */
    static void waitForPart(Activity a, String part) {
        AppRun.waitUntil("\"" + part + "\" on " + a.getClass().getSimpleName(),
                () -> content(a).stream().anyMatch(t -> t.contains(part)));
    }

    static void waitForRow(AdapterView<?> list, String text) {
        AppRun.waitUntil("a row \"" + text + "\"", () -> rows(list).contains(text));
    }

    /** Clicks the row of a list that shows the text, as a tap on it would. */
    static void clickRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppRun.texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                AppRun.settle(100);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The effect list (ProductTypeListActivity) and, from it, the products of one effect. */
    @Test
    public void oldProductListsByEffect() {
        Bundle extras = new Bundle();
        extras.putInt(ProductTypeListActivity.TYPE_ID, ProductListActivity.TYPE_EFFECT);
        extras.putString(ProductTypeListActivity.OBJECT_NAME, "功效");
        ProductTypeListActivity_ types = AppRun.launch(ProductTypeListActivity_.class, new Intent().putExtras(extras));
        waitFor(types, "控油");
        clickRow(types.<ListView>findViewById(android.R.id.list), "控油");
        ProductListActivity_ products = AppRun.follow(ProductListActivity_.class);
        waitForRow(products.<ListView>findViewById(android.R.id.list), "理肤泉氨基酸洁面乳");
        // A row opens that product's detail.
        clickRow(products.<ListView>findViewById(android.R.id.list), "理肤泉氨基酸洁面乳");
        Intent detail = AppRun.next();
        assertEquals(ProductWebDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertTrue(Arrays.asList(101, 121, 141, 161).contains(detail.getIntExtra(IlikeActivity.ID, 0)));
    }

    /** Shelf-life lookup: pick a brand the server can check, type a batch code, see the result page. */
    @Test
    public void shelfLifeLookupByBatchCode() {
        ProductLifeQuery_ query = AppRun.launch(ProductLifeQuery_.class, new Intent());
        AppRun.click(query.findViewById(R.id.linearlayout_1));
        Intent pick = AppRun.next();
        CheckProductBrandListActivity_ brands = AppRun.launch(CheckProductBrandListActivity_.class, pick);
        ListView list = brands.findViewById(android.R.id.list);
        waitForRow(list, "理肤泉 La Roche-Posay");
        clickRow(list, "理肤泉 La Roche-Posay");
        assertTrue(brands.isFinishing());
        shadowOf(query).receiveResult(pick, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        assertEquals("理肤泉 La Roche-Posay", query.<TextView>findViewById(R.id.item_title).getText().toString());

        query.<EditText>findViewById(R.id.product_id).setText("A123");
        AppRun.click(rightButton(query));
        Intent result = AppRun.next();
        assertEquals(WebViewActivity_.class.getName(), result.getComponent().getClassName());
        String url = result.getStringExtra(WebViewActivity.URL);
        assertTrue(url, url.contains("zb/index.html?validFrom=2024-01-10&validDuration=36个月"));
        assertTrue(url, url.endsWith("&code=A123"));
    }

    /** Upload product photos: pick one from the album, write a note, send; the server stores both. */
    @Test
    public void uploadProductPhotosForAnalysis() {
        AppRun.login("13800000001");
        ProductAnalyzeActivity_ analyze = AppRun.launch(ProductAnalyzeActivity_.class, new Intent());
        AppRun.click(analyze.findViewById(R.id.btn_productAnylize_input));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(analyze).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), album.intent.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(AppRun.devicePicture().getPath()));
        shadowOf(analyze).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_images", picked));

        EditUploadProductActivity_ edit = AppRun.follow(EditUploadProductActivity_.class);
        edit.<EditText>findViewById(R.id.post_content).setText("理肤泉B5修复霜 背面成分表");
        AppRun.click(rightButton(edit));
        AppRun.waitUntil("the upload to be stored", () -> !run.server.store().table("materials").isEmpty());
        JsonObject material = run.server.store().table("materials").get(0);
        assertEquals("理肤泉B5修复霜 背面成分表", material.get("content").getAsString());
        assertEquals(1, material.getAsJsonArray("image").size());
        AppRun.waitUntil("the done dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** The user's product discussion groups (old Me tab) and one group's page, which knows the user joined it. */
    @Test
    public void productDiscussionGroups() {
        AppRun.login("13800000001");
        UserProductGroupActivity_ groups = AppRun.launch(UserProductGroupActivity_.class, new Intent());
        ListView list = groups.findViewById(android.R.id.list);
        waitForRow(list, "理肤泉氨基酸洁面乳");
        assertTrue(rows(list).contains("雅漾净透洁面泡沫"));
        clickRow(list, "理肤泉氨基酸洁面乳");
        ProductCommentActivity_ group = AppRun.follow(ProductCommentActivity_.class);
        assertEquals(101, group.getIntent().getIntExtra("pid", 0));
        assertTrue(group.getIntent().getStringExtra(ProductCommentActivity.URL).contains("cptl/index.html?pid=101&uid=1"));
        AppRun.waitUntil("the leave button of a joined group", () -> rightButton(group) != null
                && "退出".contentEquals(((TextView) rightButton(group)).getText()));
    }

    /** The old forum: one category's posts (as the old posts tab opens it) and a post's detail. */
    @Test
    public void oldForumCategoryAndPost() {
        Bundle extras = new Bundle();
        extras.putString("title", "护肤心得");
        extras.putInt("cid", 1);
        PostCategoryPagerActivity_ category = AppRun.launch(PostCategoryPagerActivity_.class, new Intent().putExtras(extras));
        waitForContent(category, "帖子标题7");
        assertFalse(content(category).contains("帖子标题2"));

        PostDetailActivity_ post = AppRun.launch(PostDetailActivity_.class, new Intent().putExtra("id", 507));
        waitForContent(post, "帖子正文内容7，欢迎讨论。");
    }

    /** All community categories, each opening its own kind of screen. */
    @Test
    public void allCommunityCategories() {
        AllCommunityCategoryActivity_ all = AppRun.launch(AllCommunityCategoryActivity_.class, new Intent());
        waitForContent(all, "油皮护理交流");
        assertTrue(content(all).contains("早睡打卡"));
        ListView list = all.findViewById(R.id.list_all_community_category);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppRun.texts(row).contains("早睡打卡")) {
                AppRun.click(row);
                break;
            }
        }
        Intent punch = AppRun.next();
        assertEquals(OnePunchCardListActivity_.class.getName(), punch.getComponent().getClassName());
        assertEquals(5, punch.getIntExtra("cmcid", 0));
    }

    /** The user's collections (old Me tab: products and articles) and an article category's list. */
    @Test
    public void articleListsAndCollections() {
        AppRun.login("13800000001");
        UserCollectionsActivity_ collections = AppRun.launch(UserCollectionsActivity_.class, new Intent());
        // Products tab: the threads the user liked; articles tab: the articles the user collected.
        waitForContent(collections, "敏感肌换季泛红，大家都用什么修护？");
        waitForPart(collections, "一文读懂烟酰胺");
        assertTrue(content(collections).contains("成分解析"));

        RecommentNormalCatogeryActivity_ category = AppRun.launch(RecommentNormalCatogeryActivity_.class,
                new Intent().putExtra("readCategoryID", 1).putExtra("readCategory", "护肤知识"));
        waitForPart(category, "敏感肌修护指南");
        waitForPart(category, "换季护肤的五个要点");
        assertTrue(content(category).stream().noneMatch(t -> t.contains("一文读懂烟酰胺")));
    }

    /** Contributing an article: the screen names the address and its button opens a mail to it. */
    @Test
    public void contributeAnArticleByEmail() {
        ContributeActivity_ contribute = AppRun.launch(ContributeActivity_.class, new Intent());
        assertTrue(shown(contribute).contains("contribute@app-home.example"));
        AppRun.click(contribute.findViewById(R.id.bt_contribute));
        Intent mail = AppRun.next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contribute@app-home.example", mail.getData().toString());
    }

    /** A skin-care strategy's detail, as the old strategy tab opens the user's collected one. */
    @Test
    public void skinCareStrategyDetail() {
        AppRun.login("13800000001");
        StrategyDetailActivity_ detail = AppRun.launch(StrategyDetailActivity_.class, new Intent().putExtra("strategyId", 401));
        waitForContent(detail, "油皮控油方案");
        waitForContent(detail, "温水洁面");
        assertTrue(content(detail).contains("适合油性"));
        // The morning's first step names a product of the server's.
        assertTrue(content(detail).contains("理肤泉氨基酸洁面乳"));
        waitForContent(detail, "按这个方案用了两周，有改善");
        // Its product card opens that product's detail.
        AppRun.click((View) ProductJobsTest.withText(detail.getWindow().getDecorView(), "理肤泉氨基酸洁面乳").getParent());
        Intent product = AppRun.next();
        assertEquals(ProductWebDetailActivity_.class.getName(), product.getComponent().getClassName());
        assertTrue(Arrays.asList(101, 121, 141, 161).contains(product.getIntExtra(IlikeActivity.ID, 0)));
    }

    /** The skin-care cards (old home's 肌肤设置) and the period card, which keeps the user's cycles from the server. */
    @Test
    public void skinCareCardPeriod() {
        SharedPreferencesUtil user = SharedPreferencesUtil.openUserFile(AppRun.app());
        // A user with no cycles yet sets the period's length.
        AppRun.login("13800000002");
        PersonalPeriodActivity_ none = AppRun.launch(PersonalPeriodActivity_.class, new Intent());
        AppRun.click(none.<ViewGroup>findViewById(R.id.linear_list).getChildAt(0));
        AlertDialog lengths = (AlertDialog) ShadowDialog.getLatestDialog();
        int shown = lengths.<NumberPicker>findViewById(R.id.number_picker).getValue();
        AppRun.click(lengths.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(shown, user.getIntFromPrefs("period_duration", 0));
        // Today's switch starts the first period; off again, it cancels the only one; on, it starts one again.
        String today = SingleDayUtil.getDate(0);
        AppRun.click(none.findViewById(R.id.menstrual_checker));
        assertTrue(user.getStringFromPrefs("all_cycle", "").contains("\"startTime\":\"" + today));
        AppRun.click(none.findViewById(R.id.menstrual_checker));
        assertEquals("[]", user.getStringFromPrefs("all_cycle", ""));
        AppRun.click(none.findViewById(R.id.menstrual_checker));
        assertTrue(user.getStringFromPrefs("all_cycle", "").contains("\"startTime\":\"" + today));

        AppRun.login("13800000001");
        SkinCareCardActivity_ cards = AppRun.launch(SkinCareCardActivity_.class, new Intent());
        ListView list = cards.findViewById(R.id.listView);
        // Position 0 is the list's header; the period card is the second card.
        list.performItemClick(null, 2, 0);
        PersonalPeriodActivity_ period = AppRun.follow(PersonalPeriodActivity_.class);
        AppRun.waitUntil("the cycles from the server", () -> user.getStringFromPrefs("all_cycle", "").contains("2024-05-31"));
        assertEquals(5, user.getIntFromPrefs("period_duration", 0));
        // The screen shows what the server holds once it has answered.
        waitForContent(period, "5天");
        assertTrue(content(period).contains("28天"));
        // Opened again, the card shows the durations the server holds.
        period = AppRun.launch(PersonalPeriodActivity_.class, new Intent());
        assertTrue(content(period).contains("5天"));
        assertTrue(content(period).contains("28天"));
    }

    /**
     * The old skin tab's problem list: the skin data the start keeps in skin_data.json (from
     * the server's /Strategy/getSkinData), the entry of the user's skin type, its problems listed.
     */
    @Test
    public void oldSkinTabProblems() {
        AppRun.launch(BootActivity_.class, new Intent(Intent.ACTION_MAIN));
        AppRun.follow(SplashActivity_new_.class);
        String file = AppRun.app().getFilesDir() + "/skin_data.json";
        AppRun.waitUntil("the skin data", () -> new File(file).exists());
        // As SkinFragment.initSkinJsonData and setUpSkinViews read it.
        JsonObject skinData = new Gson().fromJson(FileUtil.loadFileData(file), JsonObject.class).getAsJsonObject("data");
        SkinDataItem current = new Gson().fromJson(skinData.get("OSPW"), SkinDataItem.class);
        Bundle extras = new Bundle();
        extras.putSerializable("currentSkinData", current);
        SkinProblemsActivity_ problems = AppRun.launch(SkinProblemsActivity_.class, new Intent().putExtras(extras));
        ListView list = problems.findViewById(R.id.list_problems);
        assertEquals(Arrays.asList("出油与黑头", "泛红刺痛", "色斑痘印", "细纹松弛"), rows(list));
        AppRun.click(list.getAdapter().getView(0, null, list));
        Intent page = AppRun.next();
        assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(WebViewActivity.URL).endsWith("syjfwta_c/1p1.html"));

        // The old tab's retest passes the skin type's alias, whose four parts become the answers.
        SkinTestActivity_ retest = AppRun.launch(SkinTestActivity_.class, new Intent()
                .putExtra("skinType", current.getAlias()).putExtra("isSkinTypeNull", false));
        ListView parts = retest.findViewById(android.R.id.list);
        AppRun.waitUntil("the test parts", () -> parts.getAdapter() != null && parts.getAdapter().getCount() == 4);
        List<String> answers = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            answers.add(AppRun.text(parts.getAdapter().getView(i, null, parts), R.id.item_sub_title));
        }
        assertEquals(Arrays.asList("油性", "敏感", "色素", "皱纹"), answers);
    }

    /** All check-in topics, and from them the user's check-in statistics. */
    @Test
    public void checkInTopicsAndStatistics() {
        AppRun.login("13800000001");
        AllPunchCardActivity_ all = AppRun.launch(AllPunchCardActivity_.class, new Intent());
        waitForContent(all, "早睡打卡");
        assertTrue(content(all).contains("面膜打卡"));
        assertTrue(content(all).contains("坚持打卡，养成好习惯"));
        AppRun.click(rightButton(all));
        HealthStatisticsActivity_ statistics = AppRun.follow(HealthStatisticsActivity_.class);
        waitForContent(statistics, "已坚持2天");
        assertTrue(content(statistics).contains("已打卡2"));
    }

    /** The old onboarding: WeChat sign-in on the old splash; a new account goes to the info collection pages. */
    @Test
    public void oldOnboardingSignsInAndCollectsInfo() {
        SplashActivity_ splash = AppRun.launch(SplashActivity_.class, new Intent());
        AppRun.click(splash.findViewById(R.id.wechat_login));
        Intent next = AppRun.next();
        assertEquals(UserInfoCollectionActivity_.class.getName(), next.getComponent().getClassName());
        ActivityController<UserInfoCollectionActivity_> controller = Robolectric.buildActivity(UserInfoCollectionActivity_.class, next).setup();
        UserInfoCollectionActivity_ collect = controller.get();
        assertTrue(splash.isFinishing());
        // The server made an account for the WeChat user, and the app keeps its sign-in.
        List<JsonObject> users = run.server.store().table("users");
        JsonObject account = users.get(users.size() - 1);
        assertTrue(account.toString(), account.getAsJsonArray("partners").toString().contains("weixin:"));
        assertEquals(account.get("nick").getAsString(), SharedPreferencesUtil.openUserFile(AppRun.app()).getStringFromPrefs("nick", ""));
        assertTrue(LoginUtil.ifLogin(AppRun.app()));
        assertEquals(AppRun.app().getResources().getStringArray(R.array.navi_Page_titles)[0],
                collect.<TextView>findViewById(R.id.title).getText().toString());

        // A chosen skin type outlives the screen's recreation, as on a rotation.
        ListView skins = collect.findViewById(R.id.lv_skin_picker);
        skins.performItemClick(skins.getChildAt(0), 0, 0);
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        UserInfoCollectionActivity_ recreated = Robolectric.buildActivity(UserInfoCollectionActivity_.class, next).setup(state).get();
        assertEquals(skins.getAdapter().getItem(0), recreated.values.get(0));
        assertEquals("1", recreated.indexs.get(0));
    }

    /** The old Me tab's friends and fans: whom the signed-in user follows and who follows them. */
    @Test
    public void oldMeTabFriends() {
        AppRun.login("13800000001");
        UserFriendsPagerActivity_ friends = AppRun.launch(UserFriendsPagerActivity_.class, new Intent());
        // The first page: whom the user follows (油皮救星 and 成分党阿杰); the second: the fans (油皮救星, 小敏感).
        waitForContent(friends, "成分党阿杰");
        waitForContent(friends, "小敏感");
        assertTrue(content(friends).contains("油皮救星"));
    }

    /**
     * Binding a phone: a user signed in with WeChat (the live sign-in screen) has no phone;
     * the binding screens send a code to a new number, check it, set a password, and the server
     * and the binding screen then show the phone.
     */
    @Test
    public void bindPhoneForWechatUser() {
        SignInActivity_ signIn = AppRun.launch(SignInActivity_.class, new Intent());
        AppRun.click(signIn.findViewById(R.id.wechat_login_button));
        AppRun.waitUntil("the WeChat sign-in", () -> LoginUtil.ifLogin(AppRun.app()));

        BindPhonePreActivity_ bind = AppRun.launch(BindPhonePreActivity_.class, new Intent());
        assertEquals("绑定", bind.<TextView>findViewById(R.id.bindphone_alter).getText().toString());
        assertEquals("解绑", bind.<TextView>findViewById(R.id.bind_weixin_alter).getText().toString());
        AppRun.click(bind.findViewById(R.id.bindphone_alter));
        BindPhoneNumberActivity_ number = AppRun.follow(BindPhoneNumberActivity_.class);

        number.<EditText>findViewById(R.id.et_phone_number).setText("13900000009");
        AppRun.click(number.findViewById(R.id.tv_phone_number));
        AppRun.waitUntil("the code screen", () -> number.findViewById(R.id.sign_in_phone_number) != null);
        number.<EditText>findViewById(R.id.sign_in_phone_number).setText(run.server.verificationCode("13900000009", 3));
        AppRun.click(number.findViewById(R.id.next_step_button));
        AppRun.waitUntil("the password screen", () -> number.findViewById(R.id.et_set_pwd) != null);
        number.<EditText>findViewById(R.id.et_set_pwd).setText("654321");
        number.<EditText>findViewById(R.id.et_set_pwd_confirm).setText("654321");
        AppRun.click(number.findViewById(R.id.tv_set_pwd_complete));

        BindPhonePreActivity_ bound = AppRun.follow(BindPhonePreActivity_.class);
        assertEquals("13900000009", bound.<TextView>findViewById(R.id.bindphone_phone).getText().toString());
        assertEquals("修改", bound.<TextView>findViewById(R.id.bindphone_alter).getText().toString());
        List<JsonObject> users = run.server.store().table("users");
        assertEquals("13900000009", users.get(users.size() - 1).get("mobile").getAsString());
    }

    /** About the app: its version, the user agreement, and checking for an update. */
    @Test
    public void aboutAndCheckForUpdates() {
        AboutCaimi_ about = AppRun.launch(AboutCaimi_.class, new Intent());
        assertEquals("3.3.0", about.<TextView>findViewById(R.id.version_name).getText().toString());
        ViewGroup rows = about.findViewById(R.id.linear_list);
        assertEquals(Arrays.asList("用户协议", "关注官方微博", "检查更新"), AppRun.texts(rows));
        AppRun.click(rows.getChildAt(2));
        AppRun.settle(100);
        assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
        AppRun.click(rows.getChildAt(0));
        Intent terms = AppRun.next();
        assertEquals(WebViewActivity_.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://203.0.113.10/misc/terms.html", terms.getStringExtra("url"));
    }

    /** Inviting Weibo friends: a user who linked Weibo sees the friends the server returns for that account. */
    @Test
    public void inviteWeiboFriends() {
        AppRun.login("13800000002");
        InviteWeiboFriends_ invite = AppRun.launch(InviteWeiboFriends_.class, new Intent());
        ListView list = invite.findViewById(android.R.id.list);
        waitForRow(list, "微博好友1");
        assertTrue(rows(list).contains("微博好友5"));
    }
}
