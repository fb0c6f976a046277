package com.cyrerex.MeiFu;

import static org.junit.Assert.assertNotNull;

import com.cyrerex.MeiFu.frame.activitys.navigationPages.BootActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherActivityBuilds() {
        BootActivity_ activity = Robolectric.buildActivity(BootActivity_.class).setup().get();
        assertNotNull(activity.findViewById(R.id.boot_view));
    }
}
