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
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerex.MeiFu.AppRun;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.MyCriteWebview_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.OneYuanSeckillActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.OrderComfirmActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.PayResultActivity_;
import com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.SeckillDetailActivity_;
import com.cyrerex.MeiFu.frame.entity.EncryptNetworkResponse;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.LoginStateInfo;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.Md5Utils;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partSell.Seckill;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.AccountLogin;
import com.cyrerex.MeiFu.frame.widget.wheel.WheelView;
import com.cyrerex.MeiFu.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The shop's jobs (J53-J62): the welfare store, flash sales and fund redemption, ordering, paying,
 * orders, addresses, the skin fund, sharing and inviting, run against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    // ------------------------------------------------------------------ J54 flash sales, fund redemption

    @Test
    public void fundRedemptionListsItemsCountsDownAndGrabsIntoTheOrder() {
        login("13800000001");
        // the not-yet-started item opens in a few seconds
        JsonObject soon = buyItem(808);
        soon.addProperty("beginDate", timeFromNow(3000));
        OneYuanSeckillActivity_ list = AppRun.launch(OneYuanSeckillActivity_.class, fundStoreIntent());
        ListView rows = list.findViewById(R.id.ls_seckill);
        AppRun.waitUntil("the fund items", () -> row(rows, "珂润氨基酸洁面乳") != null);

        View soldOut = row(rows, "兰蔻氨基酸洁面乳");
        assertEquals("已抢光", text(soldOut, R.id.tv_seckill));
        View onSale = row(rows, "理肤泉氨基酸洁面乳");
        assertEquals("500基金+1元", text(onSale, R.id.tv_price_now));
        assertEquals("立即秒杀", text(onSale, R.id.tv_seckill));
        View starting = row(rows, "珂润氨基酸洁面乳");
        assertEquals("未开始", text(starting, R.id.tv_seckill));
        AppRun.waitUntil("the countdown to end", () -> "立即秒杀".equals(text(row(rows, "珂润氨基酸洁面乳"), R.id.tv_seckill)));

        row(rows, "理肤泉氨基酸洁面乳").findViewById(R.id.tv_seckill).performClick();
        Intent order = nextStarted(OrderComfirmActivity_.class);
        assertEquals(805, order.getIntExtra(IlikeActivity.ID, 0));
        assertEquals("miaoSha", order.getStringExtra("dataType"));
    }

    @Test
    public void fundRedemptionRefusesAUserWithTooLittleFund() {
        login("13800000003");
        OneYuanSeckillActivity_ list = AppRun.launch(OneYuanSeckillActivity_.class, fundStoreIntent());
        ListView rows = list.findViewById(R.id.ls_seckill);
        AppRun.waitUntil("the fund items", () -> row(rows, "理肤泉氨基酸洁面乳") != null);

        row(rows, "理肤泉氨基酸洁面乳").findViewById(R.id.tv_seckill).performClick();
        AlertDialog dialog = waitForDialog("基金不足");
        assertEquals("换购该福利需要500基金", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    /** The intent MyCriteWebview's "基金换购" button builds. */
    private static Intent fundStoreIntent() {
        Intent intent = new Intent(AppRun.app(), OneYuanSeckillActivity_.class);
        intent.putExtra("cmcid", 102);
        intent.putExtra("categoryName", "基金换购");
        intent.putExtra("type", "miaoSha");
        return intent;
    }

    /** Logs in the app's way: its account login call, then LoginUtil.login with the answer. */
    private static String login(String phone) {
        final LoginStateInfo[] info = new LoginStateInfo[1];
        final String[] refused = new String[1];
        RetrofitInstance.getRestAdapter().create(AccountLogin.class).accountLogin(phone, Md5Utils.md5("123456"),
                new Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse response, Response raw) {
                        if (response.getError_code() == 0) {
                            info[0] = new Gson().fromJson(response.getData(), LoginStateInfo.class);
                        } else {
                            refused[0] = response.getMessage();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        refused[0] = String.valueOf(error);
                    }
                });
        AppRun.waitUntil("the login answer", () -> info[0] != null || refused[0] != null);
        assertNull(refused[0]);
        LoginUtil.login(AppRun.app(), info[0]);
        return info[0].getUserToken();
    }

    private JsonObject buyItem(int id) {
        for (JsonObject row : run.server.store().table("buyItems")) {
            if (row.get("id").getAsInt() == id) {
                return row;
            }
        }
        throw new AssertionError("no buy item " + id);
    }

    private static String timeFromNow(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + millis));
    }

    /** The shown list row holding a text. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (AppRun.texts(child).contains(text)) {
                return child;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view.getText().toString();
    }

    /** The next activity the app started, checked to be of the given class. */
    private static Intent nextStarted(Class<? extends Activity> type) {
        final Intent[] next = new Intent[1];
        AppRun.waitUntil("an activity to start", () -> (next[0] = shadowOf(AppRun.app()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static AlertDialog waitForDialog(String title) {
        AppRun.waitUntil("the dialog " + title, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void waitForToast(String text) {
        AppRun.waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
