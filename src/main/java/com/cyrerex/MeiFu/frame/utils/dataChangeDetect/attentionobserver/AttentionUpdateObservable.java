/*
 * Keeps one process-wide list of attention observers and broadcasts a change to them. Callers get
 * the single instance through getInstance and register with addObserver. A later notifyObservers
 * call runs upDateAttention on each registered observer in the order they were added, and
 * deleteObserver takes one out of the list.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.attentionobserver;

import java.util.ArrayList;

/**
 * AttentionObservable observer the attention state change.
 * when the attention state is changed, all of the registered observers must update their
 * attention states.
 */
public class AttentionUpdateObservable implements AttentionObservable{
    private ArrayList<AttentionObserver> dataObserverArrayList;
    private static AttentionUpdateObservable attentionUpdateObserver;

    private AttentionUpdateObservable() {
        dataObserverArrayList = new ArrayList<>();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, so all callers
     * share one observer list.
     */
    public static AttentionUpdateObservable getInstance() {
        if (attentionUpdateObserver == null) {
            attentionUpdateObserver = new AttentionUpdateObservable();
        }
        return attentionUpdateObserver;
    }

    @Override
    public void addObserver(AttentionObserver dataObserver) {
        if (!dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.add(dataObserver);
        }
    }

    @Override
    public void deleteObserver(AttentionObserver dataObserver) {
        if (dataObserverArrayList.contains(dataObserver)) {
            dataObserverArrayList.remove(dataObserver);
        }
    }

    @Override
    public void notifyObservers() {
        for (AttentionObserver dataObserver :
                dataObserverArrayList) {
            dataObserver.upDateAttention();
        }
    }
}
