/*
 * View contract the me-screen presenter drives: it launches activities and reads the host activity
 * through it, and sets the avatar button's label, colour and image, optionally with image-load
 * listeners.
 */
package com.cyrerex.MeiFu.frame.fragments.mainActivityFragments.meFragment;

import android.app.Activity;
import android.content.Intent;

import com.facebook.drawee.controller.ControllerListener;

public interface AbsMeFragment {
    void startActivity(Intent intent);

    Activity getActivity();

    void setAvatarButtonText(String text);

    void setAvatarButtonColor(int c);

    void setUpUserAvatar(String headface, ControllerListener... controllerListeners);
}
