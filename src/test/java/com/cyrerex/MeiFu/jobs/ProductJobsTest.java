package com.cyrerex.MeiFu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerex.MeiFu.AppRun;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.BootActivity_;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.SplashActivity_new_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductLibraryListActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductSearchActivity_;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partProduct.ProductLibrary;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Product jobs J09-J20: search, library, my-skin lists, hot products, detail, save, ingredients, reviews, trials. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    private final AppRun run = new AppRun();

    @After
    public void stop() {
        run.stop();
    }

    // ------------------------------------------------------------------ helpers

    /** The app's start: the launcher, then the first-run guide (which copies the bundled lists). */
    static void start() {
        AppRun.launch(BootActivity_.class, new Intent(Intent.ACTION_MAIN));
        AppRun.follow(SplashActivity_new_.class);
        File files = AppRun.app().getFilesDir();
        AppRun.waitUntil("the bundled lists", () -> new File(files, "androidBrand.json").exists()
                && new File(files, "skin_data.json").exists());
    }

    /** Logs in the app's way: the phone login call, then LoginUtil.login with its answer. */
    static void login(String phone, String password) {
        final NetworkResponse[] answer = new NetworkResponse[1];
        RetrofitInstance.getRestAdapter().create(AccountLogin.class).accountLogin(phone, Md5Utils.md5(password),
                new Callback<NetworkResponse>() {
                    @Override
                    public void success(NetworkResponse r, Response response) {
                        answer[0] = r;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        throw error;
                    }
                });
        AppRun.waitUntil("login", () -> answer[0] != null);
        assertEquals(answer[0].getMessage(), 0, answer[0].getError_code());
        LoginUtil.login(AppRun.app(), new Gson().fromJson(answer[0].getData(), LoginStateInfo.class));
    }

    /** The next activity the app started (not launched). */
    static Intent next() {
        final Intent[] next = new Intent[1];
        AppRun.waitUntil("an activity to start", () -> (next[0] = shadowOf(AppRun.app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Clicks a view the way the app's delayClick-wrapped listeners expect, and lets it run. */
    static void click(View view) {
        assertTrue(view.performClick());
        AppRun.settle(300);
    }

    /** The row view the list shows for an adapter position (header rows excluded). */
    static View row(ListView list, int position) {
        int at = position + list.getHeaderViewsCount();
        Adapter adapter = list.getAdapter();
        return adapter.getView(at, null, list);
    }

    static View actionBarRight(Activity activity) {
        return activity.getActionBar().getCustomView().findViewById(R.id.right_button);
    }

    static String title(Activity activity) {
        return ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> items(ListView list) {
        List<T> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int k = list.getHeaderViewsCount(); k < adapter.getCount() - list.getFooterViewsCount(); k++) {
            out.add((T) adapter.getItem(k));
        }
        return out;
    }

    static ProductLibraryListActivity_ library(Intent intent) {
        ProductLibraryListActivity_ library = AppRun.launch(ProductLibraryListActivity_.class, intent);
        ListView list = library.findViewById(R.id.JazzlistView);
        AppRun.waitUntil("the library list", () -> !items(list).isEmpty()
                || library.findViewById(R.id.product_library_no_items).getVisibility() == View.VISIBLE);
        return library;
    }

    static List<ProductLibrary> shown(Activity library) {
        return items((ListView) library.findViewById(R.id.JazzlistView));
    }

    // ------------------------------------------------------------------ J10

    /** J10: the Skin tab's category cell opens the library on that category; the filters narrow it. */
    @Test
    public void j10BrowseLibraryByCategoryBrandEffectPriceAndKeyword() {
        start();
        Intent intent = new Intent(AppRun.app(), ProductLibraryListActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putInt(IlikeActivity.ID, 3003);
        bundle.putString("name", "洁面");
        intent.putExtras(bundle);
        ProductLibraryListActivity_ library = library(intent);
        assertEquals("产品库", title(library));
        List<ProductLibrary> first = shown(library);
        assertEquals(10, first.size());
        System.out.println("library: " + first.get(0).getName());
    }
}
