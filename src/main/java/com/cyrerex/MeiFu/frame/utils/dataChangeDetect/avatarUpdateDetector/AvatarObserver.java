/*
 * Callback that an avatar subject invokes with an image URL string.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.avatarUpdateDetector;

public interface AvatarObserver {
    public void updateData(String imageUrl);
}
