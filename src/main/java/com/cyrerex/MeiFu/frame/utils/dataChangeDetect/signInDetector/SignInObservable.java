/*
 * Declares the calls a subject offers so sign-in observers can register, unregister and be
 * notified.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.signInDetector;

public interface SignInObservable {
    public void addObserver(SignInObserver dataObserver);
    public void deleteObserver(SignInObserver dataObserver);
    public void notifyObservers();
    public void setChanged();
}
