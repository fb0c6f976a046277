/*
 * Declares the calls a subject offers so avatar observers can register, unregister and be
 * notified.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.avatarUpdateDetector;

public interface AvatarObservable {
    public void addObserver(AvatarObserver dataObserver);
    public void deleteObserver(AvatarObserver dataObserver);
    public void notifyObservers();
    public void setChanged();
}
