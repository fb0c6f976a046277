/*
 * Declares the calls a subject offers so skin-info observers can register, unregister and be
 * notified.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.skinInfoUpdateDetector;

public interface SkinInfoObservable {
    public void addObserver(SkinInfoObserver dataObserver);
    public void deleteObserver(SkinInfoObserver dataObserver);
    public void notifyObservers();
    public void setChanged();
}
