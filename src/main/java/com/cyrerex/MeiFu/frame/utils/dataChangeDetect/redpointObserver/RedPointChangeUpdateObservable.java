/*
 * Shared broadcaster for red point changes. getInstance lazily builds the only instance and its
 * observer list. notifyObservers hands the same intType, seed and type values to each registered
 * observer in the order they were added.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.redpointObserver;

import java.util.ArrayList;

public class RedPointChangeUpdateObservable implements RedPointChangeObservable {

    private static RedPointChangeUpdateObservable redPointChangeUpdateObservable;
    private ArrayList<RedPointObserver> redPointObservers;

    private RedPointChangeUpdateObservable() {
        redPointObservers = new ArrayList<>();
    }

    public static RedPointChangeUpdateObservable getInstance() {
        if (redPointChangeUpdateObservable == null) {
            redPointChangeUpdateObservable = new RedPointChangeUpdateObservable();
        }
        return redPointChangeUpdateObservable;
    }


    @Override
    public void addObserver(RedPointObserver redPointObserver) {
        // Observers already in the list, judged by equals, are skipped, so none is called twice
        // for one notification.
        if (!redPointObservers.contains(redPointObserver)) {
            redPointObservers.add(redPointObserver);
        }
    }

    @Override
    public void deleteObserver(RedPointObserver redPointObserver) {
        if (redPointObservers.contains(redPointObserver)) {
            redPointObservers.remove(redPointObserver);
        }
    }

    @Override
    public void notifyObservers(int intType, int seed, String type) {
        for (RedPointObserver redPointObserver :
                redPointObservers) {
            // The arguments are passed through unchanged; this class does not read them.
            redPointObserver.updateDate(intType, seed, type);
        }
    }

    @Override
    public void setChanged() {

    }
}
