/*
 * Holds one shared registry of observers for part post comment counts and reports comment
 * additions or deletions to them. The instance is created on the first getInstance call and
 * returned on every later call. After observers register through addObserver, the two-argument
 * notifyObservers passes the post id and action to each observer's updateData in the order they
 * were added.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.partPostCommentCountUpdateDetector;

import java.util.ArrayList;

public class PartPostCommentCountUpdateObservable implements PartPostCommentCountObservable {

    private static PartPostCommentCountUpdateObservable postUpdateObserver;
    private ArrayList<PartPostCommentCountObserver> dataObserverArrayList;

    private PartPostCommentCountUpdateObservable() {
        this.dataObserverArrayList = new ArrayList<>();
    }

    public static PartPostCommentCountUpdateObservable getInstance() {
        if (postUpdateObserver == null)
            postUpdateObserver = new PartPostCommentCountUpdateObservable();
        return postUpdateObserver;
    }

    @Override
    public void addObserver(PartPostCommentCountObserver dataObserver) {
        // This check skips observers that are already registered (compared with equals), so no
        // observer is called twice for one change.
        if (!dataObserverArrayList.contains(dataObserver))
            this.dataObserverArrayList.add(dataObserver);
    }

    @Override
    public void deleteObserver(PartPostCommentCountObserver dataObserver) {
        if (dataObserverArrayList.contains(dataObserver))
            this.dataObserverArrayList.remove(dataObserver);
    }

    @Override
    public void notifyObservers() {
    }

    /**
     * Observers must not register or unregister from inside updateData, because changing the list
     * during this iteration can throw ConcurrentModificationException.
     */
    public void notifyObservers(int partPostId, int action) {
        for (PartPostCommentCountObserver dataObserver : dataObserverArrayList) {
            dataObserver.updateData(partPostId, action);
        }
    }

    @Override
    public void setChanged() {

    }
}
