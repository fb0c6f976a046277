/*
 * Contract for a subject that keeps user-info observers and tells them about changes.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.UserInfoUpadateDetector;

public interface UserInfoObservable {
    public void addObserver(UserInfoObserver dataObserver);

    public void deleteObserver(UserInfoObserver dataObserver);

    public void notifyObservers();

    public void setChanged();
}
