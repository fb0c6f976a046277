/*
 * Declares subject operations for user-product events: adding and removing UserProductObserver
 * instances, marking a change and notifying observers.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.userProductUpdateDetector;

public interface UserProductObservable {
    public void addObserver(UserProductObserver dataObserver);

    public void deleteObserver(UserProductObserver dataObserver);

    public void setChanged();

    public void notifyObservers();

}
