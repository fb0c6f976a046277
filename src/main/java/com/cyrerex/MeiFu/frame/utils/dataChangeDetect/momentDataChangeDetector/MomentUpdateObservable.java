/*
 * Holds one shared registry of moment observers and passes each added or deleted moment on to all
 * of them. getInstance builds the registry on its first call and reuses it after that. Observers
 * register with addObserver, and the two-argument notifyObservers passes the item and action to
 * each observer's updateData in the order the observers were registered.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.momentDataChangeDetector;

import com.cyrerex.MeiFu.frame.entity.partMoment.MomentListItem;

import java.util.ArrayList;

public class MomentUpdateObservable implements MomentDataObservable {

    private static MomentUpdateObservable strategyUpdateObserver;
    private ArrayList<MomentDataObserver> dataObserverArrayList;

    private MomentUpdateObservable() {
        this.dataObserverArrayList = new ArrayList<>();
    }

    public static MomentUpdateObservable getInstance() {
        if (strategyUpdateObserver == null)
            strategyUpdateObserver = new MomentUpdateObservable();
        return strategyUpdateObserver;
    }

    @Override
    public void addObserver(MomentDataObserver dataObserver) {
        // Because of the contains check, registering an observer a second time has no effect, so
        // it is notified once.
        if (!dataObserverArrayList.contains(dataObserver))
            this.dataObserverArrayList.add(dataObserver);
    }

    @Override
    public void deleteObserver(MomentDataObserver dataObserver) {
        // Removing an observer that was never registered is ignored and does not cause an error.
        if (dataObserverArrayList.contains(dataObserver))
            this.dataObserverArrayList.remove(dataObserver);
    }

    @Override
    public void notifyObservers() {
    }

    public void notifyObservers(MomentListItem momentListItem,int action) {
        for (MomentDataObserver dataObserver : dataObserverArrayList) {
            dataObserver.updateData(momentListItem,action);
        }
    }

    @Override
    public void setChanged() {

    }
}
