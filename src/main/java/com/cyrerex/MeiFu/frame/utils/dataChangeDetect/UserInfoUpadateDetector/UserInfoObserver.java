/*
 * Callback contract for user-change listeners; the three constants are the type codes passed into
 * updateData.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.UserInfoUpadateDetector;

import com.cyrerex.MeiFu.frame.entity.partUser.User;

public interface UserInfoObserver {
    public static int UPDATE_USER_NAME = 0;
    public static int UPDATE_USER_INFO = 1;
    public static int UPDATE_USER_INFO_DEGREE = 2;

    //type可以为用户名，用户个人信息，用户等级等
    public void updateData(int type, User userInfo);

}
