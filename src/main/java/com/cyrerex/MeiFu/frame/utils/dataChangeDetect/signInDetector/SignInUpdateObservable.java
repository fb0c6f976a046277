/*
 * Holds one shared list of sign-in observers behind a lazily created instance, and notifyObservers
 * signals each registered observer, with no data passed, in the order they were added.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.signInDetector;

import java.util.ArrayList;

public class SignInUpdateObservable implements SignInObservable{
    private static SignInUpdateObservable strategyUpdateObserver;
    private ArrayList<SignInObserver> dataObserverArrayList = new ArrayList<SignInObserver>();

    private SignInUpdateObservable() {
    }

    /**
     * The first call creates the instance and later calls return it, so every caller shares one
     * observer list.
     */
    public static SignInUpdateObservable getInstance() {
        if (strategyUpdateObserver == null) {
            strategyUpdateObserver = new SignInUpdateObservable();
        }
        return strategyUpdateObserver;
    }

    @Override
    public void addObserver(SignInObserver dataObserver) {
        // Observers equal to one already listed are ignored, so duplicates never get two
        // callbacks.
        if (!dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.add(dataObserver);
        }
    }

    @Override
    public void deleteObserver(SignInObserver dataObserver) {
        // Deleting an observer that is not present does nothing.
        if (dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.remove(dataObserver);
        }
    }

    @Override
    public void notifyObservers() {
        // Observers must not add or remove observers inside updateData, because the ArrayList
        // iteration would throw ConcurrentModificationException.
        for (SignInObserver dataObserver : dataObserverArrayList) {
            dataObserver.updateData();
        }
    }

    @Override
    public void setChanged() {
    }
}
