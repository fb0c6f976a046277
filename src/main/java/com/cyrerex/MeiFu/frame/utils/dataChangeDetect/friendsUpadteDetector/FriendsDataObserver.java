/*
 * Receives a tag, such as USER_ATTENTION (0) or USER_DISATTENTION (1), together with the affected
 * User.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.friendsUpadteDetector;

import com.cyrerex.MeiFu.frame.entity.partUser.User;

public interface FriendsDataObserver {

    public static int USER_ATTENTION = 0;
    public static int USER_DISATTENTION = 1;

    public void updateData(int tag, User user);
}
