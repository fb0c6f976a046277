/*
 * Holds one shared list of skin-info observers behind a lazily created instance and passes a list
 * of strings to each registered observer, in the order they were added, through the one-argument
 * notifyObservers.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.skinInfoUpdateDetector;

import java.util.ArrayList;
import java.util.List;

public class SkinInfoUpdateObservable implements SkinInfoObservable {
    private static SkinInfoUpdateObservable strategyUpdateObserver;
    private ArrayList<SkinInfoObserver> dataObserverArrayList = new ArrayList<SkinInfoObserver>();

    private SkinInfoUpdateObservable() {
    }

    /**
     * The first call creates the instance and later calls return it, so all registrations and
     * notifications share one list.
     */
    public static SkinInfoUpdateObservable getInstance() {
        if (strategyUpdateObserver == null) {
            strategyUpdateObserver = new SkinInfoUpdateObservable();
        }
        return strategyUpdateObserver;
    }

    @Override
    public void addObserver(SkinInfoObserver dataObserver) {
        // Skips an observer already listed by equals, so it is called once per notification.
        if (!dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.add(dataObserver);
        }
    }

    @Override
    public void deleteObserver(SkinInfoObserver dataObserver) {
        // Removing an observer that is absent leaves the list unchanged.
        if (dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.remove(dataObserver);
        }
    }

    @Override
    public void notifyObservers() {
    }

    /**
     * Hands every observer the same list instance, so a change one observer makes to it is seen by
     * the observers after it; observers must not register or unregister while this loop runs.
     */
    public void notifyObservers(List<String> userId) {
        for (SkinInfoObserver dataObserver : dataObserverArrayList) {
            dataObserver.updateData(userId);
        }
    }

    @Override
    public void setChanged() {
    }
}
