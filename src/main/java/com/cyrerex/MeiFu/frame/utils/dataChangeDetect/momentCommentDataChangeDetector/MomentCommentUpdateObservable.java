/*
 * Holds one shared registry of moment comment observers and passes each comment change on to all
 * of them. getInstance creates the registry on its first call and returns the same object after
 * that. Callers register through addObserver and then report changes with the four-argument
 * notifyObservers. That method calls updateData on each registered observer in the order they were
 * added, passing the same id, action, item and list to every observer.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.momentCommentDataChangeDetector;

import com.cyrerex.MeiFu.frame.entity.partMoment.MomentCommentListItem;

import java.util.ArrayList;
import java.util.List;

public class MomentCommentUpdateObservable implements MomentCommentDataObservable {

    private static MomentCommentUpdateObservable strategyUpdateObserver;
    private ArrayList<MomentCommentDataObserver> dataObserverArrayList;

    private MomentCommentUpdateObservable() {
        this.dataObserverArrayList = new ArrayList<>();
    }

    public static MomentCommentUpdateObservable getInstance() {
        if (strategyUpdateObserver == null)
            strategyUpdateObserver = new MomentCommentUpdateObservable();
        return strategyUpdateObserver;
    }

    @Override
    public void addObserver(MomentCommentDataObserver dataObserver) {
        // The contains check, which uses equals, keeps the list free of duplicates, so an observer
        // registered twice still gets only one callback per notification.
        if (!dataObserverArrayList.contains(dataObserver))
            this.dataObserverArrayList.add(dataObserver);
    }

    @Override
    public void deleteObserver(MomentCommentDataObserver dataObserver) {
        if (dataObserverArrayList.contains(dataObserver))
            this.dataObserverArrayList.remove(dataObserver);
    }

    @Override
    public void notifyObservers() {
    }

    /**
     * An observer should not add or remove observers from inside updateData, because changing the
     * ArrayList during this for-each loop can throw ConcurrentModificationException.
     */
    public void notifyObservers(int momentId, int action, MomentCommentListItem momentCommentListItem, List<MomentCommentListItem> list) {
        for (MomentCommentDataObserver dataObserver : dataObserverArrayList) {
            dataObserver.updateData(momentId, action, momentCommentListItem, list);
        }
    }

    @Override
    public void setChanged() {

    }
}
