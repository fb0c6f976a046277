/*
 * Keeps one shared list of avatar observers behind a lazily created instance and hands an image
 * URL to each registered observer in the order they were added.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.avatarUpdateDetector;

import java.util.ArrayList;

public class AvatarUpdateObservable implements AvatarObservable{
    private static AvatarUpdateObservable strategyUpdateObserver;
    private ArrayList<AvatarObserver> dataObserverArrayList = new ArrayList<AvatarObserver>();

    private AvatarUpdateObservable() {
    }

    /**
     * The first call creates the instance and later calls return that same object, so every caller
     * registers with and notifies one shared list.
     */
    public static AvatarUpdateObservable getInstance() {
        if (strategyUpdateObserver == null) {
            strategyUpdateObserver = new AvatarUpdateObservable();
        }
        return strategyUpdateObserver;
    }

    @Override
    public void addObserver(AvatarObserver dataObserver) {
        // The contains check, which uses equals, keeps an observer from being listed twice, so
        // adding it again does not cause a second callback.
        if (!dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.add(dataObserver);
        }
    }

    @Override
    public void deleteObserver(AvatarObserver dataObserver) {
        // Removing an observer that was never added leaves the list unchanged.
        if (dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.remove(dataObserver);
        }
    }

    @Override
    public void notifyObservers() {
    }

    /**
     * Passes the same URL to every observer; an observer must not add or remove observers inside
     * updateData, because changing the ArrayList during this loop throws
     * ConcurrentModificationException.
     */
    public void notifyObservers(String imageUrl) {
        for (AvatarObserver dataObserver : dataObserverArrayList) {
            dataObserver.updateData(imageUrl);
        }
    }

    @Override
    public void setChanged() {
    }


}
