package com.cyrerex.MeiFu;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting: Robolectric's own TabHost shadow keeps tabs in a list of its own and never adds
 * their views to the TabWidget, which the main page reads. This shadow implements nothing, so the
 * framework's real TabHost runs (registered in robolectric.properties).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Lets TabHost.TabSpec run as the framework writes it too. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
