/*
 * Walks the app from a cold launch through every main-page tab and prints what each screen shows,
 * so a run's output reads as a tour instead of a set of assertions. One AppRun holds the server
 * replacement for the whole walk and is stopped in the finally block whatever fails. The first
 * launch lands on the guide, and its start button leads to the main page. The second launch comes
 * after the guide was left through that button and goes straight to the main page. Both show and
 * showTabs let the looper settle before reading views, because the pages fill from server answers.
 */
package com.cyrerex.MeiFu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.cyrerex.MeiFu.frame.activitys.MainPageActivity_;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.BootActivity_;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.SplashActivity_new_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on its Robolectric host (README: mvn -B test -Dtest=Start): runs the server
 * replacement, launches the launcher activity through the manifest's Application, goes through the
 * first-run guide to the main page and each of its tabs, printing what each screen shows; then
 * starts the app a second time, which goes straight to the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // The run is created outside the try so the finally block always has it to stop, even when
        // the first launch throws.
        AppRun run = new AppRun();
        try {
            System.out.println("server replacement at " + run.server.getBaseUrl());
            System.out.println("== first start");
            show(AppRun.launch(BootActivity_.class, launcher()));
            SplashActivity_new_ guide = AppRun.follow(SplashActivity_new_.class);
            show(guide);
            AppRun.click(guide.findViewById(R.id.tv_start));
            showTabs(AppRun.follow(MainPageActivity_.class));
            System.out.println("== second start");
            show(AppRun.launch(BootActivity_.class, launcher()));
            showTabs(AppRun.follow(MainPageActivity_.class));
        } finally {
            run.stop();
        }
    }

    /**
     * The package manager resolves the launcher intent, so the walk starts at whatever activity
     * the manifest marks as launcher, not at a class named here.
     */
    private static Intent launcher() {
        return AppRun.app().getPackageManager().getLaunchIntentForPackage(AppRun.app().getPackageName());
    }

    private static void showTabs(MainPageActivity_ main) {
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
            // Selecting a tab only switches it; the 1500 ms settle gives that tab's fragment time
            // to load its server content before its texts are read.
            tabs.setCurrentTab(i);
            AppRun.settle(1500);
            View bar = main.getActionBar().getCustomView();
            // A tab that sets no custom action bar view prints as an empty list instead of failing
            // on null.
            System.out.println("[" + main.getClass().getSimpleName() + " tab " + i + "] action bar: "
                    + (bar == null ? "[]" : AppRun.texts(bar)));
            System.out.println("    page: " + AppRun.texts(((android.app.Fragment) main.fragments.get(i)).getView()));
        }
    }

    private static void show(Activity activity) {
        AppRun.settle(500);
        System.out.println("[" + activity.getClass().getSimpleName() + "] title: " + activity.getTitle());
        System.out.println("    shows: " + AppRun.texts(activity.getWindow().getDecorView()));
    }
}
