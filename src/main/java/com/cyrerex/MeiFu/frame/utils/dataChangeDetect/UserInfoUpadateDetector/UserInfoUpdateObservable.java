/*
 * Keeps one shared list of user-info observers and passes a change type and User to each of them.
 * Callers get the object from getInstance, register observers, then call notifyObservers(type,
 * user).
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.UserInfoUpadateDetector;

import com.cyrerex.MeiFu.frame.entity.partUser.User;

import java.util.ArrayList;

//用户基本信息修改（昵称，一般信息，等级等）
public class UserInfoUpdateObservable implements UserInfoObservable {
    static private UserInfoUpdateObservable strategyUpdateObserver = null;
    //一些要观察的对象。
    private ArrayList<UserInfoObserver> dataObserverArrayList;

    private UserInfoUpdateObservable() {
        dataObserverArrayList = new ArrayList<>();
    }

    /**
     * Builds the instance on the first call and returns that same object on later calls.
     */
    static public UserInfoUpdateObservable getInstance() {
        if (strategyUpdateObserver == null) {
            strategyUpdateObserver = new UserInfoUpdateObservable();
        }
        return strategyUpdateObserver;
    }

    @Override
    public void addObserver(UserInfoObserver dataObserver) {
        // An observer already in the list (by equals) is not added again, so each notification
        // reaches it once.
        if (dataObserverArrayList.contains(dataObserver) == false) {
            dataObserverArrayList.add(dataObserver);
        }
    }

    @Override
    public void deleteObserver(UserInfoObserver dataObserver) {
        if (dataObserverArrayList.contains(dataObserver) == true) {
            dataObserverArrayList.remove(dataObserver);
        }
    }

    @Override
    public void notifyObservers() {

    }

    /**
     * Calls each observer in the order it was added, on the calling thread.
     */
    public void notifyObservers(int type, User userInfo) {
        for (UserInfoObserver dataObserver : dataObserverArrayList) {
            dataObserver.updateData(type, userInfo);
        }
    }

    @Override
    public void setChanged() {

    }
}
