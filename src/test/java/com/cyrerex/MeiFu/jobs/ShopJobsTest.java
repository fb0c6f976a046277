/*
 * Drives the app's shop screens end to end under Robolectric and checks both what they show and
 * what run.server's store records. Each test logs a user in through AppRun, launches or follows
 * activities, and waits with AppRun.waitUntil until replies have been drawn. It then reads texts,
 * started intents, dialogs, toasts and log entries. Credit, orders and addresses are read straight
 * from run.server.store() by the record helpers. Some steps go round the UI, placing an order
 * through the app's own Retrofit interface or paying through run.server, so that a screen starts
 * from a known order. The helpers at the end find list rows, build the intents the app's screens
 * build, and wait for dialogs and toasts.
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
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyrerex.MeiFu.AppRun;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity_;
import com.cyrerex.MeiFu.frame.activitys.WebViewActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.MyCriteWebview_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.OneYuanSeckillActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.OrderComfirmActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.PayResultActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.serviceActivitys.ServiceOrderComfirmActivity_;
import com.cyrerex.MeiFu.frame.activitys.serviceActivitys.ServiceSeckillDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.serviceActivitys.ServiceSeckillPayedDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.InviteFriendsActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.MySeckillListActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.SeckillDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserLocationActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserLocationDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.EncryptNetworkResponse;
import com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.StoreFragment.TemaiWebViewAction;
import com.cyrerex.MeiFu.frame.utils.Md5Utils;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partSell.Seckill;
import com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog;
import com.cyrerex.MeiFu.frame.widget.wheel.WheelView;
import com.cyrerex.MeiFu.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


/**
 * The shop's jobs: the welfare store, flash sales and fund redemption, ordering, paying,
 * orders, addresses, the skin fund, sharing and inviting, run against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    /**
     * JUnit makes a new instance for every test method, so each test gets its own AppRun. The
     * credit figures asserted below therefore always start from the store's first state, with user
     * 1 at 800.
     */
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        // This runs after every test, failed ones included, so one test's run never carries over
        // into the next.
        run.stop();
    }

    // ------------------------------------------------------------------ the welfare store

    @Test
    public void welfareStoreTabLoadsItsPageAndItsBridgeOpensScreens() {
        // The token from this login is pasted into the URL that is expected below, so the check
        // also proves the page was loaded for this user.
        String token = AppRun.login("13800000001").getUserToken();
        MainPageActivity_ main = AppRun.startToMainPage();
        // Tab index 1 hosts temai_webview. The short settle gives the tab time to build its page
        // and load it before the URL is read.
        main.<TabHost>findViewById(android.R.id.tabhost).setCurrentTab(1);
        AppRun.settle(200);
        WebView web = main.findViewById(R.id.temai_webview);
        // The loaded URL has to match the version, token, skin and source parameters exactly, in
        // this order.
        assertEquals("https://www.shop.example/fllbu/?version=V3.2.0&token=" + token + "&skin=DRNT&source=app",
                shadowOf(web).getLastLoadedUrl());

        // the page calls its bridge as "<id>/<action>"
        TemaiWebViewAction bridge = (TemaiWebViewAction) shadowOf(web).getJavascriptInterface("Android");
        // Activities started earlier, such as the main page itself, are cleared from the queue
        // first, so each nextStarted below sees only what the bridge call before it started.
        drainStarted();
        // The number in front of the slash is passed on as the int ID extra. Here 101 must come
        // back from getIntExtra.
        bridge.setTestResult("101/viewProductDetail");
        assertEquals(101, nextStarted(ProductWebDetailActivity_.class).getIntExtra(IlikeActivity.ID, 0));
        // Actions that need no id are sent with 0. This one opens the shared web screen with a
        // fixed URL and title instead of a product screen.
        bridge.setTestResult("0/boniaosuanService");
        Intent service = nextStarted(WebViewActivity_.class);
        assertEquals("http://www.shop.example/code/activity/index.html", service.getStringExtra(AbsWebViewActivity.URL));
        assertEquals("平价注射玻尿酸", service.getStringExtra(AbsWebViewActivity.TITLE));
        bridge.setTestResult("0/msgzt");
        assertEquals("http://www.shop.example/msgzt/index.html", nextStarted(WebViewActivity_.class).getStringExtra(AbsWebViewActivity.URL));
        bridge.setTestResult("0/cpyst");
        assertEquals("http://www.shop.example/cpyst/", nextStarted(WebViewActivity_.class).getStringExtra(AbsWebViewActivity.URL));
        // Customer service starts no activity. It only leaves a log entry under the Unicorn tag,
        // so the check reads the log.
        bridge.setTestResult("0/customerService");
        assertTrue(logged("Unicorn", "customer service requested: title=美小家"));
        // After five bridge calls and four nextStarted reads the queue must be empty, so no call
        // started a second screen.
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
    }

    @Test
    public void welfareStoreCustomerServiceAsksAGuestToLogIn() {
        // Nobody is logged in here, so the page URL carries an empty token, as the next assertion
        // checks.
        MainPageActivity_ main = AppRun.startToMainPage();
        main.<TabHost>findViewById(android.R.id.tabhost).setCurrentTab(1);
        AppRun.settle(200);
        WebView web = main.findViewById(R.id.temai_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&token=&"));
        ((TemaiWebViewAction) shadowOf(web).getJavascriptInterface("Android")).setTestResult("0/customerService");
        // The login prompt is shown after the bridge call returns, so the test settles before it
        // reads the latest dialog.
        AppRun.settle(200);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipLoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // ------------------------------------------------------------------ my skin fund

    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's screen, tall enough for the Me tab's rows
    public void skinFundRowShowsTheCreditAndLeadsToFundRedemption() {
        // The fund row shows user 1's credit, which is 800 in the store, the same figure the
        // credit checks below start from.
        String token = AppRun.login("13800000001").getUserToken();
        MainPageActivity_ main = AppRun.startToMainPage();
        main.<TabHost>findViewById(android.R.id.tabhost).setCurrentTab(3);
        ListView me = main.findViewById(R.id.JazzlistView);
        // The Me tab's list is filled from a network reply, so the test polls until a laid-out row
        // shows the credit rather than reading it once.
        AppRun.waitUntil("the fund credit", () -> {
            View row = rowWith(me, R.id.tv_item_fund);
            return row != null && "800".equals(AppRun.text(row, R.id.tv_item_fund));
        });

        // The tap goes to the row's item_content view, which carries the click that opens the fund
        // page.
        AppRun.click(rowWith(me, R.id.tv_item_fund).findViewById(R.id.item_content));
        MyCriteWebview_ fund = AppRun.follow(MyCriteWebview_.class);
        // The fund page's URL carries only the logged-in user's token.
        assertEquals("https://www.app.example/wdwdjjo/?token=" + token,
                shadowOf(fund.<WebView>findViewById(R.id.webView)).getLastLoadedUrl());
        // The page's tv_add_post button opens the fund store. The extras checked next are the ones
        // fundStoreIntent copies, so the other tests open the same list this button opens.
        AppRun.click(fund.findViewById(R.id.tv_add_post));
        Intent redemption = nextStarted(OneYuanSeckillActivity_.class);
        assertEquals(102, redemption.getIntExtra("cmcid", 0));
        assertEquals("miaoSha", redemption.getStringExtra("type"));
        assertEquals("基金换购", redemption.getStringExtra("categoryName"));
    }

    // ------------------------------------------------------------------ flash sales, fund redemption

    @Test
    public void fundRedemptionListsItemsCountsDownAndGrabsIntoTheOrder() {
        AppRun.login("13800000001");
        // the not-yet-started item opens at the start of a minute half a minute or more away
        String opens = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new java.util.Date(System.currentTimeMillis() + 90000));
        // The beginDate is changed before the list is launched, so the list's first request
        // already sees item 808 as not yet open.
        buyItem(808).addProperty("beginDate", opens);
        OneYuanSeckillActivity_ list = AppRun.launch(OneYuanSeckillActivity_.class, fundStoreIntent());
        ListView rows = list.findViewById(R.id.ls_seckill);
        // The not-yet-open item is waited for because the three rows checked next come from the
        // same reply.
        AppRun.waitUntil("the fund items", () -> row(rows, "珂润氨基酸洁面乳") != null);

        // The three rows cover the sale states the list draws: sold out, on sale with a
        // fund-plus-cash price, and not yet started.
        View soldOut = row(rows, "兰蔻氨基酸洁面乳");
        assertEquals("已抢光", AppRun.text(soldOut, R.id.tv_seckill));
        View onSale = row(rows, "理肤泉氨基酸洁面乳");
        assertEquals("500基金+1元", AppRun.text(onSale, R.id.tv_price_now));
        assertEquals("立即秒杀", AppRun.text(onSale, R.id.tv_seckill));
        View starting = row(rows, "珂润氨基酸洁面乳");
        assertEquals("未开始", AppRun.text(starting, R.id.tv_seckill));
        // the row's countdown runs on the app's clock; move that clock past the opening time
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(95));
        // 95 s is more than the longest gap of 90 s that the opening time can have, so the
        // countdown has always run out by now.
        assertEquals("立即秒杀", AppRun.text(row(rows, "珂润氨基酸洁面乳"), R.id.tv_seckill));

        // saving the item (the heart) is sent once the taps settle; the list shows it saved next time
        AppRun.click(row(rows, "理肤泉氨基酸洁面乳").findViewById(R.id.like_tag));
        // The save is sent some time after the tap, so the test waits until the store holds a
        // collect_product entry for 1 and 121.
        AppRun.waitUntil("the item to be saved", () -> run.server.store().has("collect_product", 1, 121));
        // A second, new list is launched, so the heart has to come from what the server returns
        // and not from the first list's state in memory.
        OneYuanSeckillActivity_ again = AppRun.launch(OneYuanSeckillActivity_.class, fundStoreIntent());
        ListView shown = again.findViewById(R.id.ls_seckill);
        AppRun.waitUntil("the fund items again", () -> row(shown, "理肤泉氨基酸洁面乳") != null);
        ImageView heart = row(shown, "理肤泉氨基酸洁面乳").findViewById(R.id.like_tag);
        // The heart is checked by the resource its drawable was created from, which is the saved
        // one.
        assertEquals(R.drawable.ic_community_like_right_checked, shadowOf(heart.getDrawable()).getCreatedFromResId());

        // The grab button on the first list starts the order confirmation with the buyout id 805
        // and the list's "miaoSha" type.
        AppRun.click(row(rows, "理肤泉氨基酸洁面乳").findViewById(R.id.tv_seckill));
        Intent order = nextStarted(OrderComfirmActivity_.class);
        assertEquals(805, order.getIntExtra(IlikeActivity.ID, 0));
        assertEquals("miaoSha", order.getStringExtra("dataType"));
    }

    @Test
    public void fundRedemptionRefusesAUserWithTooLittleFund() {
        // This user's credit is below the 500 fund the item needs.
        AppRun.login("13800000003");
        OneYuanSeckillActivity_ list = AppRun.launch(OneYuanSeckillActivity_.class, fundStoreIntent());
        ListView rows = list.findViewById(R.id.ls_seckill);
        AppRun.waitUntil("the fund items", () -> row(rows, "理肤泉氨基酸洁面乳") != null);

        AppRun.click(row(rows, "理肤泉氨基酸洁面乳").findViewById(R.id.tv_seckill));
        // The refusal is an alert dialog. Its title and message name the fund that is needed.
        AlertDialog dialog = waitForDialog("基金不足");
        assertEquals("换购该福利需要500基金", shadowOf(dialog).getMessage().toString());
        // No activity was queued, so the refusal stops before the order confirmation is opened.
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ confirm an order

    @Test
    public void confirmingAnOrderUsesFundAndTheAddressAndPlacesIt() {
        AppRun.login("13800000001");
        // The confirmation is opened as a grab button would open it, for buyout 803 of the "teMai"
        // list.
        OrderComfirmActivity_ confirm = AppRun.launch(OrderComfirmActivity_.class, grabIntent(803, "teMai"));
        AppRun.waitUntil("the confirmation", () -> "悦诗风吟氨基酸洁面乳".equals(AppRun.text(confirm, R.id.tv_order_info_title)));
        assertEquals("王小美", AppRun.text(confirm, R.id.tv_user_name));
        assertEquals("上海市 上海市 徐汇区 漕溪北路1号", AppRun.text(confirm, R.id.tv_location));
        assertEquals("￥19.90", AppRun.text(confirm, R.id.tv_total_count));
        // Before any fund is chosen, the fund row shows the most that can be taken off, 5.
        assertEquals("最高可抵扣5元", AppRun.text(confirm, R.id.tv_fund_count));

        // use the fund: the wheel's second entry
        AppRun.click(confirm.findViewById(R.id.lin_skin_fund));
        AppRun.waitUntil("the fund wheel", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog wheel = ShadowDialog.getLatestDialog();
        WheelView fund = wheel.findViewById(R.id.wheel_fund);
        // Entry 1 of the wheel is the 5 deduction. With it the bottom total becomes 19.90 − 5.00 =
        // 14.90.
        fund.setCurrentItem(1);
        AppRun.click(wheel.findViewById(R.id.tv_confirm));
        assertEquals("-￥5.00", AppRun.text(confirm, R.id.tv_fund_count));
        assertEquals("￥14.90", AppRun.text(confirm, R.id.tv_total_count_bottom));

        // the address has no identity number yet: the order asks for one
        AppRun.click(confirm.findViewById(R.id.tv_pay_now));
        // An address without an identity number is refused at the first tap on pay. The number is
        // typed into et_id and the tap is made again, this time with WeChat chosen.
        waitForToast("请填写正确的收件人身份证号");
        ((TextView) confirm.findViewById(R.id.et_id)).setText("310104199506180026");
        AppRun.click(confirm.findViewById(R.id.lin_wechat));
        AppRun.click(confirm.findViewById(R.id.tv_pay_now));

        SeckillDetailActivity_ detail = AppRun.follow(SeckillDetailActivity_.class);
        // After placing the order the screen opens the order detail with from "order_confirm". The
        // pay extra is 2 here, the value that goes with choosing lin_wechat.
        assertEquals("order_confirm", detail.getIntent().getStringExtra("from"));
        assertEquals(2, detail.getIntent().getIntExtra("pay", 0));
        AppRun.waitUntil("the placed order", () -> "悦诗风吟氨基酸洁面乳".equals(AppRun.text(detail, R.id.tv_order_info_title)));
        assertEquals("恭喜你，秒杀成功！", AppRun.text(detail, R.id.tv_status_title));
        assertEquals("-￥5.00", AppRun.text(detail, R.id.tv_fund_count));
        assertEquals("￥14.90", AppRun.text(detail, R.id.tv_total_count));
        assertEquals("王小美", AppRun.text(detail, R.id.tv_user_name));
        // The 5.00 taken off cost 500 credit in the store: 800 − 500 = 300.
        assertEquals(300, user(1).get("credit").getAsInt());

        // the identity number was kept with the address: the next confirmation no longer asks
        OrderComfirmActivity_ again = AppRun.launch(OrderComfirmActivity_.class, grabIntent(806, "teMai"));
        AppRun.waitUntil("the next confirmation", () -> "兰蔻氨基酸洁面乳".equals(AppRun.text(again, R.id.tv_order_info_title)));
        assertEquals(View.GONE, again.findViewById(R.id.et_id).getVisibility());
    }

    @Test
    public void comingBackFromTheAddressesDropsTheChosenFund() {
        AppRun.login("13800000001");
        OrderComfirmActivity_ confirm = AppRun.launch(OrderComfirmActivity_.class, grabIntent(803, "teMai"));
        AppRun.waitUntil("the confirmation", () -> "悦诗风吟氨基酸洁面乳".equals(AppRun.text(confirm, R.id.tv_order_info_title)));
        AppRun.click(confirm.findViewById(R.id.lin_skin_fund));
        AppRun.waitUntil("the fund wheel", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog wheel = ShadowDialog.getLatestDialog();
        wheel.<WheelView>findViewById(R.id.wheel_fund).setCurrentItem(1);
        AppRun.click(wheel.findViewById(R.id.tv_confirm));
        assertEquals("￥14.90", AppRun.text(confirm, R.id.tv_total_count_bottom));

        // back from the addresses the page shows the price without fund, and the order is placed so
        AppRun.click(confirm.findViewById(R.id.rela_location));
        // The test returns the intent that started the addresses as a cancelled result, as if the
        // user had come back without choosing. The page then reloads and drops the chosen fund.
        shadowOf(confirm).receiveResult(AppRun.next(), Activity.RESULT_CANCELED, null);
        // The fund row goes back to the most that can be taken off, and the bottom total to 19.90.
        AppRun.waitUntil("the reloaded confirmation", () -> "最高可抵扣5元".equals(AppRun.text(confirm, R.id.tv_fund_count)));
        assertEquals("￥19.90", AppRun.text(confirm, R.id.tv_total_count_bottom));
        ((TextView) confirm.findViewById(R.id.et_id)).setText("310104199506180026");
        AppRun.click(confirm.findViewById(R.id.lin_wechat));
        AppRun.click(confirm.findViewById(R.id.tv_pay_now));
        SeckillDetailActivity_ detail = AppRun.follow(SeckillDetailActivity_.class);
        AppRun.waitUntil("the placed order", () -> "悦诗风吟氨基酸洁面乳".equals(AppRun.text(detail, R.id.tv_order_info_title)));
        assertEquals("￥19.90", AppRun.text(detail, R.id.tv_total_count));
        // No fund was used, so credit stays at 800.
        assertEquals(800, user(1).get("credit").getAsInt());
    }

    @Test
    public void confirmingAnOrderWithoutAnAddressIsRefused() {
        // User 2 has no address, so the confirmation shows the unchoose_location row.
        AppRun.login("13800000002");
        OrderComfirmActivity_ confirm = AppRun.launch(OrderComfirmActivity_.class, grabIntent(801, "teMai"));
        AppRun.waitUntil("the confirmation", () -> "理肤泉氨基酸洁面乳".equals(AppRun.text(confirm, R.id.tv_order_info_title)));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.unchoose_location).getVisibility());

        AppRun.click(confirm.findViewById(R.id.tv_pay_now));
        waitForToast("请选择收货地址");
        // The settle gives any late request time to arrive. An empty queue and an empty order list
        // for uid 2 then show nothing was placed.
        AppRun.settle(300);
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
        assertTrue(orders(2).isEmpty());
        // the address row leads to the addresses, where one is added for the order
        AppRun.click(confirm.findViewById(R.id.rela_location));
        Intent addresses = AppRun.next();
        assertEquals(UserLocationActivity_.class.getName(), addresses.getComponent().getClassName());
        // The addresses are opened with type "order", the mode in which choosing an address sets
        // it on an order.
        assertEquals("order", addresses.getStringExtra("type"));
    }

    // ------------------------------------------------------------------ pay or cancel an order

    @Test
    public void payingAnOrderByWechatShowsUnpaidUntilTheOrderIsPaid() {
        String token = AppRun.login("13800000001").getUserToken();
        // The order is placed without the UI, for buyout 804 with no credit, so only its payment
        // is under test.
        String orderId = placeOrder(token, 804, 0, "teMai");
        // from "order_confirm" with pay 2 makes the detail screen start the WeChat payment by
        // itself, as it does right after ordering.
        SeckillDetailActivity_ detail = AppRun.launch(SeckillDetailActivity_.class, detailIntent(orderId, "order_confirm", 2));
        AppRun.waitUntil("the order", () -> orderId.equals(AppRun.text(detail, R.id.tv_order_number)));
        assertEquals("恭喜你，秒杀成功！", AppRun.text(detail, R.id.tv_status_title));

        // the app starts paying by itself; WeChat answers that nothing was paid
        AppRun.follow(WXPayEntryActivity.class);
        AlertDialog unpaid = waitForDialog("支付失败");
        assertEquals("支付未成功\n请重新支付订单", shadowOf(unpaid).getMessage().toString());
        assertEquals(0, order(orderId).get("status").getAsInt());

        // the payment goes through (the test's own call) and WeChat reports it
        assertTrue(run.server.payOrder(orderId));
        // errCode 0 is WeChat's success code. toBundle writes the response into the extras, which
        // is the form in which the entry activity reads it.
        PayResp paid = new PayResp();
        paid.errCode = 0;
        Bundle answer = new Bundle();
        paid.toBundle(answer);
        AppRun.launch(WXPayEntryActivity.class, new Intent(AppRun.app(), WXPayEntryActivity.class).putExtras(answer));
        PayResultActivity_ result = AppRun.follow(PayResultActivity_.class);
        assertEquals("支付成功", AppRun.text(result, R.id.tv_pay_result_title));
        assertEquals("珂润氨基酸洁面乳", AppRun.text(result, R.id.tv_pay_product_title));

        // Opened from "my" with pay 0, the detail does not start a payment. It shows the paid
        // order's status with the pay button gone.
        SeckillDetailActivity_ later = AppRun.launch(SeckillDetailActivity_.class, detailIntent(orderId, "my", 0));
        AppRun.waitUntil("the paid order", () -> "待发货".equals(AppRun.text(later, R.id.tv_status_title)));
        assertEquals(View.GONE, later.findViewById(R.id.tv_pay_now).getVisibility());
    }

    @Test
    public void cancellingAnUnpaidOrderGivesTheFundBack() {
        String token = AppRun.login("13800000001").getUserToken();
        // This order uses 500 credit on the "miaoSha" item 805, so user 1 drops from 800 to 300
        // before the screen is opened.
        String orderId = placeOrder(token, 805, 500, "miaoSha");
        assertEquals(300, user(1).get("credit").getAsInt());
        SeckillDetailActivity_ detail = AppRun.launch(SeckillDetailActivity_.class, detailIntent(orderId, "my", 0));
        AppRun.waitUntil("the unpaid order", () -> "待支付".equals(AppRun.text(detail, R.id.tv_status_title)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.status_time).getVisibility());
        // The amount left to pay is the item's cash part, 1.00, with the fund already taken.
        assertEquals("￥1.00", AppRun.text(detail, R.id.tv_total_count));

        // The cancel button sits in the action bar's custom view. findText checks its label before
        // the tap.
        View cancel = detail.getActionBar().getCustomView().findViewById(R.id.right_button);
        assertNotNull(findText(cancel, "取消订单"));
        AppRun.click(cancel);
        AlertDialog ask = waitForDialog("取消订单");
        assertEquals("确认要取消订单吗？", shadowOf(ask).getMessage().toString());
        // The positive button confirms. The store then marks the order −1 and gives the 500 credit
        // back, so it is 800 again.
        AppRun.click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        AppRun.waitUntil("the cancelled order", () -> "已取消".equals(AppRun.text(detail, R.id.tv_status_title)));
        assertEquals(-1, order(orderId).get("status").getAsInt());
        assertEquals(800, user(1).get("credit").getAsInt());
    }

    // ------------------------------------------------------------------ book and pay for a service

    @Test
    public void bookingAServiceOrdersItPaysAndShowsTheVoucher() {
        AppRun.login("13800000001");
        WebViewActivity_ page = AppRun.launch(WebViewActivity_.class, serviceBannerIntent());
        WebView web = page.findViewById(R.id.webView);
        // The banner's URL is the webPageEndPoint string with the activity page's path added to
        // it.
        assertEquals("http://www.api-host.example/h5/code/activity/index.html", shadowOf(web).getLastLoadedUrl());
        // the page goes on to its order step, which the screen takes over
        shadowOf(web).getWebViewClient().onPageFinished(web,
                "http://www.api-host.example/h5/code/activity/_ConfirmOrder?id=820&doctorId=3&medicineId=27");
        ServiceOrderComfirmActivity_ confirm = AppRun.follow(ServiceOrderComfirmActivity_.class);
        AppRun.waitUntil("the service", () -> AppRun.text(confirm, R.id.tv_order_info_title).startsWith("玻尿酸原液"));
        // The title joins the medicine price, 680, and the injection fee, 980, on two lines. The
        // total is their sum, 1660.00.
        assertEquals("玻尿酸原液 价格：￥680.0\r\n美肤家合作医院 李医生 注射费：￥980.0", AppRun.text(confirm, R.id.tv_order_info_title));
        assertEquals("￥1660.00", AppRun.text(confirm, R.id.tv_total_count));

        ((TextView) confirm.findViewById(R.id.et_mobile)).setText("1380000");
        AppRun.click(confirm.findViewById(R.id.tv_pay_now));
        waitForToast("请输入正确的手机号码");
        ((TextView) confirm.findViewById(R.id.et_mobile)).setText("13800000001");
        AppRun.click(confirm.findViewById(R.id.tv_pay_now));

        // the booked service is paid by Alipay at once, which answers unpaid
        ServiceSeckillDetailActivity_ detail = AppRun.follow(ServiceSeckillDetailActivity_.class);
        // The booking detail is waited on through the mobile number it shows, the number typed
        // into the confirmation.
        AppRun.waitUntil("the booking", () -> "13800000001".equals(AppRun.text(detail, R.id.et_detail_mobile)));
        assertEquals("恭喜你，秒杀成功！", AppRun.text(detail, R.id.tv_status_title));
        assertEquals("￥1660.00", AppRun.text(detail, R.id.tv_total_count));
        assertEquals("支付未成功\n请重新支付订单", shadowOf(waitForDialog("支付失败")).getMessage().toString());
        // The order number is read off the screen, because this order was made by the app and the
        // test has no other way to learn its id.
        String orderId = AppRun.text(detail, R.id.tv_order_number);

        // once paid (the test's own call), the order list leads to the voucher
        assertTrue(run.server.payOrder(orderId));
        MySeckillListActivity_ orders = AppRun.launch(MySeckillListActivity_.class, new Intent(AppRun.app(), MySeckillListActivity_.class));
        ListView rows = orders.findViewById(R.id.ls_my_seckill);
        // The service order is found by the service's name in the list, not by the medicine title
        // shown on the confirmation.
        AppRun.waitUntil("the service order", () -> row(rows, "玻尿酸补水疗程") != null);
        assertEquals("已支付", AppRun.text(row(rows, "玻尿酸补水疗程"), R.id.tv_myseckill_status));
        AppRun.click(row(rows, "玻尿酸补水疗程"));
        ServiceSeckillPayedDetailActivity_ voucher = AppRun.follow(ServiceSeckillPayedDetailActivity_.class);
        AppRun.waitUntil("the voucher", () -> orderId.equals(AppRun.text(voucher, R.id.tv_order_number)));
        assertEquals("支付确认中", AppRun.text(voucher, R.id.tv_order_status));
        // The voucher code must be exactly eight digits. Its value is not fixed, so only its form
        // is checked.
        assertTrue(AppRun.text(voucher, R.id.tv_service_code).matches("\\d{8}"));
        assertEquals("2027-06-30", AppRun.text(voucher, R.id.tv_over_date));
        assertEquals("美肤家合作医院", AppRun.text(voucher, R.id.tv_hospital_name));
        assertEquals("13800000001", AppRun.text(voucher, R.id.tv_mobile));
    }

    @Test
    public void bookingAServiceAsksAGuestToLogIn() {
        WebViewActivity_ page = AppRun.launch(WebViewActivity_.class, serviceBannerIntent());
        WebView web = page.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageFinished(web,
                "http://www.api-host.example/h5/code/activity/_ConfirmOrder?id=820&doctorId=3&medicineId=27");
        AppRun.settle(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipLoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ my orders

    @Test
    public void myOrdersListsOrdersTracksShippingAndOpensServiceChat() {
        String token = AppRun.login("13800000001").getUserToken();
        // The order is placed directly, so the list holds this one and the two orders user 1
        // already has in the store, three in all.
        String placed = placeOrder(token, 804, 0, "teMai");
        MySeckillListActivity_ orders = AppRun.launch(MySeckillListActivity_.class, new Intent(AppRun.app(), MySeckillListActivity_.class));
        ListView rows = orders.findViewById(R.id.ls_my_seckill);
        // The test waits for the exact count, so a list drawn before the new order arrived does
        // not pass.
        AppRun.waitUntil("the orders", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);

        // newest first: the order just placed waits for payment
        View unpaid = rows.getAdapter().getView(0, null, rows);
        assertEquals("珂润氨基酸洁面乳", AppRun.text(unpaid, R.id.tv_myseckill_title));
        assertEquals("待支付", AppRun.text(unpaid, R.id.tv_myseckill_status));
        assertEquals("立即支付", AppRun.text(unpaid, R.id.tv_into_order_detail));
        // The price is shown in whole yuan in the list row.
        assertEquals("￥11", AppRun.text(unpaid, R.id.tv_myseckill_total_price));
        assertEquals("退款中", AppRun.text(row(rows, "理肤泉氨基酸洁面乳"), R.id.tv_myseckill_status));

        View shipped = row(rows, "悦诗风吟氨基酸洁面乳");
        assertEquals("配送中", AppRun.text(shipped, R.id.tv_myseckill_status));
        // The button on a shipping row opens the tracking page. Its URL carries the token and that
        // row's order id.
        AppRun.click(shipped.findViewById(R.id.tv_into_order_detail));
        Intent tracking = nextStarted(WebViewActivity_.class);
        assertEquals("https://www.app.example/wlxqm/?token=" + token + "&order_id=MF202405020002",
                tracking.getStringExtra(AbsWebViewActivity.URL));
        assertEquals("查看物流", tracking.getStringExtra(AbsWebViewActivity.TITLE));

        // Tapping the unpaid row opens its detail with the placed id as a String ID extra and FROM
        // "my", the same extras detailIntent sets.
        AppRun.click(unpaid);
        Intent detail = nextStarted(SeckillDetailActivity_.class);
        assertEquals(placed, detail.getStringExtra(IlikeActivity.ID));
        assertEquals("my", detail.getStringExtra(IlikeActivity.FROM));

        // The orders screen's action bar holds the customer service button. Like the store's
        // bridge, it leaves a log entry instead of starting an activity.
        View service = orders.getActionBar().getCustomView().findViewById(R.id.right_button);
        assertNotNull(findText(service, "客服"));
        AppRun.click(service);
        assertTrue(logged("Unicorn", "customer service requested: title=美小家"));
    }

    // ------------------------------------------------------------------ shipping addresses

    @Test
    public void managingAddressesAddsEditsAndDeletesThem() {
        AppRun.login("13800000001");
        // Type "my" opens the list for managing addresses, not for choosing one for an order.
        UserLocationActivity_ list = AppRun.launch(UserLocationActivity_.class,
                new Intent(AppRun.app(), UserLocationActivity_.class).putExtra("type", "my"));
        ListView rows = list.findViewById(R.id.ls_menu);
        AppRun.waitUntil("the addresses", () -> shownRow(rows, "上海市 上海市 静安区 南京西路1号") != null);

        // add
        AppRun.click(rows.findViewById(R.id.tv_add_location));
        UserLocationDetailActivity_ add = AppRun.follow(UserLocationDetailActivity_.class);
        ((TextView) add.findViewById(R.id.tv_name_location_detail)).setText("李小花");
        ((TextView) add.findViewById(R.id.tv_mobile_detail)).setText("1390000");
        AppRun.click(add.findViewById(R.id.tv_save_address));
        // A phone number of seven digits is refused before the region has been chosen.
        waitForToast("请输入正确的手机号~");
        ((TextView) add.findViewById(R.id.tv_mobile_detail)).setText("13900000009");
        // the screen reads its regions in the background and logs them when done
        AppRun.waitUntil("the regions", () -> logged("UserLocationDetailActivity", "getCityDatas", "prvince"));
        // The region dialog's province wheel is turned to entry 1. The text read back proves which
        // region was kept.
        AppRun.click(add.findViewById(R.id.tv_address));
        Dialog region = ShadowDialog.getLatestDialog();
        WheelView province = region.findViewById(R.id.id_province);
        province.setCurrentItem(1);
        AppRun.click(region.findViewById(R.id.tv_confirm));
        assertEquals("上海市 上海市 黄浦区", AppRun.text(add, R.id.tv_address));
        ((TextView) add.findViewById(R.id.tv_address_detail)).setText("南京东路100号");
        ((TextView) add.findViewById(R.id.et_id)).setText("310101199001010011");
        AppRun.click(add.findViewById(R.id.tv_save_address));
        // Saving finishes the detail screen once the server replies. The test then hands the
        // finished screen's result to the list by hand, because only receiveResult delivers it
        // here.
        AppRun.waitUntil("the new address to be saved", add::isFinishing);
        shadowOf(list).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
        AppRun.waitUntil("the new address", () -> shownRow(rows, "上海市 上海市 黄浦区 南京东路100号") != null);
        JsonObject added = address("南京东路100号");
        // The chosen region is stored as province and district ids on the new address.
        assertEquals("310000", added.get("province_id").getAsString());
        assertEquals("310101", added.get("district_id").getAsString());

        // edit its phone number; the region stays
        AppRun.click(findText(shownRow(rows, "李小花"), "修改"));
        UserLocationDetailActivity_ edit = AppRun.follow(UserLocationDetailActivity_.class);
        assertEquals("上海市 上海市 黄浦区", AppRun.text(edit, R.id.tv_address));
        assertEquals("310101199001010011", AppRun.text(edit, R.id.et_id));
        ((TextView) edit.findViewById(R.id.tv_mobile_detail)).setText("13900000010");
        AppRun.click(edit.findViewById(R.id.tv_save_address));
        AppRun.waitUntil("the change to be saved", edit::isFinishing);
        shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        AppRun.waitUntil("the changed address", () -> shownRow(rows, "13900000010") != null);
        // Only the phone number changed, so the district id in the store is the same as before.
        assertEquals("310101", address("南京东路100号").get("district_id").getAsString());

        // delete it
        AppRun.click(findText(shownRow(rows, "李小花"), "删除"));
        waitForToast("删除成功");
        AppRun.waitUntil("the row to go", () -> shownRow(rows, "李小花") == null);
        assertNull(address("南京东路100号"));
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    @Test
    public void choosingAnAddressForAnOrderNeedsAnIdentifiedOne() {
        String token = AppRun.login("13800000001").getUserToken();
        // ordered with an address that has no identity number yet
        String orderId = placeOrder(token, 804, 0, "teMai", null);
        UserLocationActivity_ list = AppRun.launch(UserLocationActivity_.class, new Intent(AppRun.app(), UserLocationActivity_.class)
                .putExtra("order_id", orderId).putExtra("type", "order"));
        ListView rows = list.findViewById(R.id.ls_menu);
        AppRun.waitUntil("the addresses", () -> shownRow(rows, "上海市 上海市 静安区 南京西路1号") != null);

        // the order's address has no identity number: choosing it asks for one
        String home = "上海市 上海市 徐汇区 漕溪北路1号";
        // The click helper goes through the list's item click, the path that chooses an address
        // for the order.
        click(rows, shownRow(rows, home));
        UserLocationDetailActivity_ edit = AppRun.follow(UserLocationDetailActivity_.class);
        waitForToast("请填写你的身份证号");
        // The edit screen is closed without saving, so the list is back in front for the next
        // choice.
        edit.finish();

        // Choosing an address that has an identity number finishes the list at once and sets the
        // order's addressId to 902 in the store.
        click(rows, shownRow(rows, "上海市 上海市 静安区 南京西路1号"));
        assertTrue(list.isFinishing());
        AppRun.waitUntil("the order's new address", () -> order(orderId).get("addressId").getAsInt() == 902);
        SeckillDetailActivity_ detail = AppRun.launch(SeckillDetailActivity_.class, detailIntent(orderId, "my", 0));
        AppRun.waitUntil("the order", () -> "上海市 上海市 静安区 南京西路1号".equals(AppRun.text(detail, R.id.tv_location)));
    }

    // ------------------------------------------------------------------ share content

    @Test
    public void sharingAWelfareItemIsRecordedAndEarnsFundOncePerDay() {
        AppRun.login("13800000001");
        OneYuanSeckillActivity_ list = AppRun.launch(OneYuanSeckillActivity_.class, fundStoreIntent());
        ListView rows = list.findViewById(R.id.ls_seckill);
        AppRun.waitUntil("the fund items", () -> row(rows, "理肤泉氨基酸洁面乳") != null);

        // Each row has its own share button. It opens a share sheet titled for a welfare item.
        AppRun.click(row(rows, "理肤泉氨基酸洁面乳").findViewById(R.id.iv_share_product));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("分享福利", AppRun.text(sheet.getWindow().getDecorView(), R.id.dialog_title));
        AppRun.click(sheet.findViewById(R.id.lin_weibo_share));
        // The first share of the day earns 5. The toast says so, and the credit rises from 800 to
        // 805.
        waitForToast("分享成功+5美肤金");
        assertFalse(sheet.isShowing());
        // The Weibo share's log entry must contain the share text and the link with the buyout id
        // 805.
        assertTrue(logged("UMSocialService", "share to sina status=200", "#美肤家福利抢购#「1元换购」理肤泉氨基酸洁面乳http://www.shop.example/cpjjhgp/?source=share&buyout_id=805"));
        assertEquals(805, user(1).get("credit").getAsInt());

        // the same item shared again the same day earns no more fund
        AppRun.settle(500);
        int toasts = ShadowToast.shownToastCount();
        AppRun.click(row(rows, "理肤泉氨基酸洁面乳").findViewById(R.id.iv_share_product));
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.lin_weixin_circle_share));
        AppRun.waitUntil("the second share", () -> logged("UMSocialService", "share to weixin_circle status=200 title=「1元换购」理肤泉氨基酸洁面乳"));
        AppRun.settle(500);
        // The count is unchanged and the credit stays at 805, so the second share of the same item
        // the same day earned nothing.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(805, user(1).get("credit").getAsInt());
    }

    // ------------------------------------------------------------------ invite friends

    @Test
    public void invitingFriendsSharesTheInviterLink() {
        AppRun.login("13800000001");
        Intent invite = new Intent(AppRun.app(), InviteFriendsActivity_.class);
        // The invite page's URL is the webPageEndPoint string followed by the page path and uid 1.
        invite.putExtra(AbsWebViewActivity.URL, AppRun.app().getString(R.string.webPageEndPoint) + "wdfxhyp/?uid=1");
        invite.putExtra(AbsWebViewActivity.TITLE, "邀请好友");
        InviteFriendsActivity_ page = AppRun.launch(InviteFriendsActivity_.class, invite);
        WebView web = page.findViewById(R.id.webView);
        // The screen appends "&source=app" to the URL it is given before loading it.
        assertEquals("http://www.api-host.example/h5/wdfxhyp/?uid=1&source=app", shadowOf(web).getLastLoadedUrl());

        // the page's invite button calls the bridge
        ((AbsWebViewActivity) shadowOf(web).getJavascriptInterface("Android")).setTestResult("invite");
        AppRun.waitUntil("the share sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("邀请好友", AppRun.text(sheet.getWindow().getDecorView(), R.id.dialog_title));
        AppRun.click(sheet.findViewById(R.id.lin_weixin_firend_share));
        // The link's key is the MD5 of the MD5 of the uid "1", so the expected link is built the
        // same way.
        String key = Md5Utils.md5(Md5Utils.md5("1"));
        AppRun.waitUntil("the invitation", () -> logged("UMSocialService",
                "share to weixin status=200 title=接受我的邀请，获得￥25美肤家基金", "link=http://www.invite.example/syyqhyp/?key=" + key));
        // an invitation earns nothing by itself: nothing is recorded
        AppRun.settle(300);
        // After the share, credit is still 800.
        assertEquals(800, user(1).get("credit").getAsInt());
    }

    // ------------------------------------------------------------------ helpers

    private static void drainStarted() {
        // Robolectric's getNextStartedActivity removes each intent it returns, so looping until
        // null empties the queue.
        while (shadowOf(AppRun.app()).getNextStartedActivity() != null) {
            // dropped: activities started before the step under test
        }
    }

    /** The laid-out list row showing a view with the id. */
    private static View rowWith(ListView list, int id) {
        // Only rows that are laid out are searched. A row where the view exists but is not VISIBLE
        // is passed over.
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The intent MyCriteWebview's "基金换购" button builds. */
    private static Intent fundStoreIntent() {
        // The extras match the ones the fund page's button is checked to send in
        // skinFundRowShowsTheCreditAndLeadsToFundRedemption.
        Intent intent = new Intent(AppRun.app(), OneYuanSeckillActivity_.class);
        intent.putExtra("cmcid", 102);
        intent.putExtra("categoryName", "基金换购");
        intent.putExtra("type", "miaoSha");
        return intent;
    }

    private JsonObject buyItem(int id) {
        // The buyItems row with this id. Like every record lookup, it fails the test if there is
        // none.
        return record("buyItems", id);
    }
    /** The intent the sale lists build for an item's grab button. */
    private static Intent grabIntent(int buyoutId, String dataType) {
        Intent intent = new Intent(AppRun.app(), OrderComfirmActivity_.class);
        // Here ID carries the buyout id as an int. detailIntent puts an order id as a String under
        // the same key.
        intent.putExtra(IlikeActivity.ID, buyoutId);
        intent.putExtra("dataType", dataType);
        return intent;
    }

    /** The intent the order screens build for an order's detail ("order_confirm" or "my"). */
    private static Intent detailIntent(String orderId, String from, int payChannel) {
        Intent intent = new Intent(AppRun.app(), SeckillDetailActivity_.class);
        intent.putExtra(IlikeActivity.FROM, from);
        // 2 makes the detail start a WeChat payment, as the order confirmation does after WeChat
        // is chosen. 0 opens it without paying.
        intent.putExtra("pay", payChannel);
        intent.putExtra(IlikeActivity.ID, orderId);
        return intent;
    }

    /** The intent the Skin tab's "service" banner builds. */
    private static Intent serviceBannerIntent() {
        Intent intent = new Intent(AppRun.app(), WebViewActivity_.class);
        // The banner's URL and title come from the app's string resources, so they follow whatever
        // the resources hold.
        intent.putExtra(AbsWebViewActivity.URL, AppRun.app().getString(R.string.webPageEndPoint) + "code/activity/index.html");
        intent.putExtra(AbsWebViewActivity.TITLE, AppRun.app().getString(R.string.title_activity_boniaosuan));
        return intent;
    }

    /** Whether a log entry of the tag starts with the text (the stand-ins log what they are asked). */
    private static boolean logged(String tag, String start) {
        // The empty third argument is contained in every message, so only the start of the message
        // is compared.
        return logged(tag, start, "");
    }

    private static boolean logged(String tag, String start, String containing) {
        // Every entry under the tag is searched, not only the newest, so an entry logged earlier
        // in the same test still counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start) && item.msg.contains(containing)) {
                return true;
            }
        }
        return false;
    }

    /** Places an order with the app's own call (as OrderComfirmActivity does); its order id. */
    private static String placeOrder(String token, int buyoutId, int credit, String dataType) {
        // It uses the identity number that the confirmation tests type in, so the address used has
        // one.
        return placeOrder(token, buyoutId, credit, dataType, "310104199506180026");
    }

    private static String placeOrder(String token, int buyoutId, int credit, String dataType, String identityNumber) {
        // AppRun.answer passes a callback to the same Seckill call that the confirmation screen
        // makes, and returns the reply.
        EncryptNetworkResponse reply = AppRun.answer("the order", callback -> RetrofitInstance.getRestAdapter()
                .create(Seckill.class).placeBuyoutOrder(token, buyoutId, credit, dataType, identityNumber, callback));
        // Any error code other than 0 fails here, with the server's message as the failure text.
        assertEquals(reply.getMessage(), 0, reply.getError_code());
        // The id comes from the reply's data object. The store's orders rows carry the same
        // order_id.
        return reply.getData().getAsJsonObject().get("order_id").getAsString();
    }

    private JsonObject user(int id) {
        // The users row with this id, read for its credit.
        return record("users", id);
    }

    private JsonObject record(String table, int id) {
        for (JsonObject row : run.server.store().table(table)) {
            if (row.get("id").getAsInt() == id) {
                return row;
            }
        }
        // A missing record fails the test at once, instead of giving back null for a later step to
        // trip over.
        throw new AssertionError("no " + table + " " + id);
    }

    private JsonObject order(String orderId) {
        for (JsonObject row : run.server.store().table("orders")) {
            // Order ids are compared as strings, the form the reply and the screens use.
            if (orderId.equals(row.get("order_id").getAsString())) {
                return row;
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    private List<JsonObject> orders(int uid) {
        // Every order of the user, in table order. An empty list proves a refused order was never
        // stored.
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject row : run.server.store().table("orders")) {
            if (row.get("uid").getAsInt() == uid) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first shown TextView under a view with exactly this text. */
    private static View findText(View root, String text) {
        // The search is depth-first in child order and returns the first TextView whose whole text
        // equals the given one.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    /**
     * The list row holding a text, as the list's adapter draws it (rows are taller than the
     * screen, so most are not laid out).
     */
    private static View row(ListView list, String text) {
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each position gets a fresh view from the adapter with no view to recycle. What it
            // shows reflects the adapter's data at the time of the call, and it is a different
            // object from the row on screen.
            View child = adapter.getView(i, null, list);
            if (AppRun.texts(child).contains(text)) {
                return child;
            }
        }
        return null;
    }

    /** The laid-out list row holding a text. */
    private static View shownRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Unlike row, only views the list has laid out are searched, so the returned view is
            // the one on screen.
            if (AppRun.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A tap on a laid-out list row. */
    private static void click(ListView list, View row) {
        // The row has to be laid out for getPositionForView to find its position. performItemClick
        // then calls the list's item listener with that position and its id.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private JsonObject address(String street) {
        // It returns null rather than failing, so the delete step can assert that the address is
        // gone.
        for (JsonObject row : run.server.store().table("addresses")) {
            if (street.equals(row.get("address").getAsString())) {
                return row;
            }
        }
        return null;
    }

    /** The next activity the app started, checked to be of the given class. */
    private static Intent nextStarted(Class<? extends Activity> type) {
        Intent next = AppRun.next();
        // Classes are compared by name, so an activity of some other class fails here, with both
        // names shown.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static AlertDialog waitForDialog(String title) {
        // The test polls until the newest alert dialog is both showing and has this title, so an
        // older dialog or one still opening does not count.
        AppRun.waitUntil("the dialog " + title, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void waitForToast(String text) {
        // Only the newest toast is compared, so the wait ends when a toast with exactly this text
        // is the latest one shown.
        AppRun.waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
