/*
 * Holds one shared registry of observers for part post like counts and sends each like addition or
 * removal to all of them. getInstance creates the registry on its first use and then keeps
 * returning it. Observers subscribe through addObserver, and the two-argument notifyObservers
 * calls updateData on each observer in the order they subscribed, passing the post id and action
 * code.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.partPostLikeCountUpdateDetector;

import java.util.ArrayList;

/**
 * Removing an observer that is not in the list does nothing.
 */
public class PartPostLikeCountUpdateObservable implements PartPostLikeCountObservable {

    private static PartPostLikeCountUpdateObservable postUpdateObserver;
    private ArrayList<PartPostLikeCountObserver> dataObserverArrayList;

    private PartPostLikeCountUpdateObservable() {
        this.dataObserverArrayList = new ArrayList<>();
    }

    public static PartPostLikeCountUpdateObservable getInstance() {
        if (postUpdateObserver == null)
            postUpdateObserver = new PartPostLikeCountUpdateObservable();
        return postUpdateObserver;
    }

    @Override
    public void addObserver(PartPostLikeCountObserver dataObserver) {
        // Adding the same observer again is ignored, so each registered observer receives exactly
        // one callback per notification.
        if (!dataObserverArrayList.contains(dataObserver))
            this.dataObserverArrayList.add(dataObserver);
    }

    @Override
    public void deleteObserver(PartPostLikeCountObserver dataObserver) {
        if (dataObserverArrayList.contains(dataObserver))
            this.dataObserverArrayList.remove(dataObserver);
    }

    @Override
    public void notifyObservers() {
    }

    public void notifyObservers(int partPostId, int action) {
        for (PartPostLikeCountObserver dataObserver : dataObserverArrayList) {
            dataObserver.updateData(partPostId, action);
        }
    }

    @Override
    public void setChanged() {

    }
}
