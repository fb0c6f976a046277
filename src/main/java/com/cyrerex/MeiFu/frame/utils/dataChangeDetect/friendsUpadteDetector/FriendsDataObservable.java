/*
 * Contract for registering FriendsDataObserver instances and notifying them of user data changes.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.friendsUpadteDetector;

public interface FriendsDataObservable {
    public void setChanged();
    public void addObserver(FriendsDataObserver dataObserver);
    public void deleteObserver(FriendsDataObserver dataObserver);
    public void notifyObservers();
}
