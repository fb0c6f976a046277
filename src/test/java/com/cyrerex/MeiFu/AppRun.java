package com.cyrerex.MeiFu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerex.MeiFu.frame.activitys.MainPageActivity_;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.BootActivity_;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.SplashActivity_new_;
import com.cyrerex.MeiFu.frame.entity.NetworkResponse;
import com.cyrerex.MeiFu.frame.entity.partUser.LoginStateInfo;
import com.cyrerex.MeiFu.frame.utils.Constant;
import com.cyrerex.MeiFu.frame.utils.LoginUtil;
import com.cyrerex.MeiFu.frame.utils.Md5Utils;
import com.cyrerex.MeiFu.frame.utils.networkUtil.RetrofitInstance;
import com.cyrerex.MeiFu.frame.utils.networkUtil.retrofitInterface.partUser.AccountLogin;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stubs.server.StubServer;

/**
 * Runs the app under Robolectric against the server replacement: starts a fresh server, points
 * Constant.UrlHead at it, follows the activities the app starts and waits for its background work.
 */
public final class AppRun {
    public final StubServer server = new StubServer();

    public AppRun() {
        if (System.getenv("APP_LOG") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        try {
            Constant.UrlHead = server.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop();
        // The support library's LocalBroadcastManager is a static singleton, which Robolectric
        // does not reset between tests: drop it, so receivers of one test's screens hear no later test.
        try {
            java.lang.reflect.Field instance = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while background threads and the server work. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets background work and the main looper run for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The next activity the app started (not launched), once it has started one. */
    public static Intent next() {
        final Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the next activity the app starts, checks its class and launches it with its intent. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent next = next();
        assertNotNull(next.getComponent());
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /** The app's start up to the first-run guide: the launcher, then the guide it opens. */
    public static SplashActivity_new_ startToGuide() {
        launch(BootActivity_.class, new Intent(Intent.ACTION_MAIN));
        return follow(SplashActivity_new_.class);
    }

    /** The guide's start button: the main page it opens. */
    public static MainPageActivity_ mainPage(SplashActivity_new_ guide) {
        click(guide.findViewById(R.id.tv_start));
        return follow(MainPageActivity_.class);
    }

    /** The app's first start: the launcher, the first-run guide and its start button, then the main page. */
    public static MainPageActivity_ startToMainPage() {
        return mainPage(startToGuide());
    }

    /** The skin home's list (Skinfragment_240): two headers, then the top1 row and the banners. */
    public static ListView skinList(MainPageActivity_ main) {
        return ((android.app.Fragment) main.fragments.get(0)).getView().findViewById(R.id.skin_listView);
    }

    /** The server's answer to a phone login, as the app's AccountLogin call gets it. */
    public static NetworkResponse accountLogin(String phone, String password) {
        return answer("the login answer", callback -> RetrofitInstance.getRestAdapter().create(AccountLogin.class)
                .accountLogin(phone, Md5Utils.md5(password), callback));
    }

    /** Makes one of the app's Retrofit calls with a callback and waits for its answer; a failed call fails the test. */
    public static <T> T answer(String what, Consumer<Callback<T>> call) {
        AtomicReference<T> answer = new AtomicReference<>();
        call.accept(new Callback<T>() {
            @Override
            public void success(T r, Response response) {
                answer.set(r);
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        waitUntil(what, () -> answer.get() != null);
        return answer.get();
    }

    /** Logs in the app's way: the phone login call, then LoginUtil.login with its answer; returns that login state. */
    public static LoginStateInfo login(String phone, String password) {
        NetworkResponse answer = accountLogin(phone, password);
        assertEquals(answer.getMessage(), 0, answer.getError_code());
        LoginStateInfo info = new Gson().fromJson(answer.getData(), LoginStateInfo.class);
        LoginUtil.login(app(), info);
        return info;
    }

    /** Logs in a seeded user (stubs/server/seed.json: every seeded password is "123456"), as login(phone, password). */
    public static LoginStateInfo login(String phone) {
        return login(phone, "123456");
    }

    /**
     * Taps a view as a user can: it must be shown and, once laid out, have a width and a height (a row
     * taken from an adapter is laid out at the screen's width first). Then lets 300 ms of the app's work
     * run (delayClick's 200 ms and what it started).
     */
    public static void click(View view) {
        View root = view.getRootView();
        if (view.isAttachedToWindow()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        } else {
            int width = app().getResources().getDisplayMetrics().widthPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        String name = view.toString();
        for (View shown = view; shown != null; shown = shown.getParent() instanceof View ? (View) shown.getParent() : null) {
            assertEquals(name + " is not shown", View.VISIBLE, shown.getVisibility());
        }
        assertTrue(name + " has no size: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " takes no click", view.performClick());
        settle(300);
    }

    /** The row view the list shows for an adapter position (header rows excluded). */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** The items of a list's adapter, header and footer rows excluded (none while it has no adapter). */
    @SuppressWarnings("unchecked")
    public static <T> List<T> items(ListView list) {
        List<T> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        if (adapter == null) {
            return out;
        }
        for (int k = list.getHeaderViewsCount(); k < adapter.getCount() - list.getFooterViewsCount(); k++) {
            out.add((T) adapter.getItem(k));
        }
        return out;
    }

    /** A button of the screen's action bar (IlikeMaterialActionbar's custom view). */
    public static View actionBarButton(Activity activity, int id) {
        return activity.getActionBar().getCustomView().findViewById(id);
    }

    /** The text of the TextView with the id on a screen. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the TextView with the id under a view. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A small red JPEG on the device, as the gallery or the camera would leave it. */
    public static File devicePicture() {
        File file = new File(app().getExternalFilesDir(null), "picked_" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.webkit.WebView && ((android.webkit.WebView) view).getUrl() != null) {
            out.add("web page " + ((android.webkit.WebView) view).getUrl());
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
