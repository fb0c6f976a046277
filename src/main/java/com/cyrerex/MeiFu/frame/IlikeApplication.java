/*
 * Sets up both image-loading libraries once per process, before any screen exists, and offers a
 * restart that relaunches the boot screen as the only screen left.
 */
package com.cyrerex.MeiFu.frame;

import android.app.Application;
import android.content.Intent;

import com.cyrerex.MeiFu.frame.activitys.navigationPages.BootActivity_;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application. It sets up the two image loaders the screens use without setting them up
 * themselves: Fresco (every SimpleDraweeView) and universal-image-loader (ImageLoader.getInstance()).
 */
public class IlikeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so every screen can rely on
        // both loaders being ready.
        Fresco.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Starts the app again from the launcher screen in a fresh task, closing every open screen.
     */
    public void rebootApp() {
        Intent intent = new Intent(this, BootActivity_.class);
        // NEW_TASK is needed to start an activity from an application context, and CLEAR_TASK
        // removes every screen already in the task, so the boot screen is left alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
