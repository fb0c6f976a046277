/*
 * Callback with no arguments that the sign-in subject invokes on each notification.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.signInDetector;

public interface SignInObserver {
    public void updateData();
}
