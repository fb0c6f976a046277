/*
 * Keeps one shared list of like observers and sends each like change to them. getInstance creates
 * the instance on first use. notifyObservers(id, isLiked) then calls updateData(id, isLiked) on
 * every registered observer, so notifyObservers(42, true) gives each observer updateData(42,
 * true).
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.setlikeobserver;

import java.util.ArrayList;

/**
 * Set like update view
 */
public class SetLikeUpdateObservable implements SetLikeObservable {

    private static SetLikeUpdateObservable setLikeUpdateObservable;
    private ArrayList<SetLikeObserver> setLikeObservers;

    private SetLikeUpdateObservable(){
        setLikeObservers = new ArrayList<>();
    }

    public static SetLikeUpdateObservable getInstance() {
        if (setLikeUpdateObservable == null) {
            setLikeUpdateObservable = new SetLikeUpdateObservable();
        }
        return setLikeUpdateObservable;
    }

    @Override
    public void addObserver(SetLikeObserver dataObserver) {
        // Duplicate registrations are dropped, so each observer receives one call per
        // notification.
        if (!setLikeObservers.contains(dataObserver)) {
            setLikeObservers.add(dataObserver);
        }
    }

    @Override
    public void deleteObserver(SetLikeObserver dataObserver) {
        // An observer that is not registered is ignored.
        if (setLikeObservers.contains(dataObserver)) {
            setLikeObservers.remove(dataObserver);
        }
    }

    @Override
    public void notifyObservers(int id, boolean isLiked) {
        for (SetLikeObserver dataObserver : setLikeObservers) {
            dataObserver.updateData(id, isLiked);
        }
    }

    @Override
    public void setChanged() {

    }
}
