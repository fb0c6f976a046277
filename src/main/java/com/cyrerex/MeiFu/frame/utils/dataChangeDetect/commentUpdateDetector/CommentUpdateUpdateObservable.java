/*
 * Single shared instance that keeps comment observers and tells each of them to reload through
 * updateData. The instance and its list come from getInstance on first use. Observers added there
 * stay referenced by this static instance until deleteObserver removes them.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.commentUpdateDetector;

import java.util.ArrayList;

public class CommentUpdateUpdateObservable implements
                                           CommentUpdateObservable {
    private static CommentUpdateUpdateObservable updateObserver;
    private ArrayList<CommentUpdateObserver> dataObserverArrayList;

    private CommentUpdateUpdateObservable() {
        dataObserverArrayList = new ArrayList<>();
    }

    public static CommentUpdateUpdateObservable getInstance() {
        if (updateObserver == null) {
            updateObserver = new CommentUpdateUpdateObservable();
        }
        return updateObserver;
    }

    @Override
    public void addObserver(CommentUpdateObserver dataObserver) {
        if (!dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.add(dataObserver);
        }
    }

    @Override
    public void deleteObserver(CommentUpdateObserver dataObserver) {
        if (dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.remove(dataObserver);
        }
    }

    @Override
    public void notifyObservers() {
        // Observers are called in the order they were added, and each appears at most once because
        // addObserver skips ones already present.
        for (CommentUpdateObserver dataObserver : dataObserverArrayList) {
            dataObserver.updateData();
        }
    }

    @Override
    public void setChanged() {

    }
}
