/*
 * Contract for a source that registers collection observers and notifies them of changes.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.collectionsUpdateObserver;

public interface CollectionsObservable {
    void addObserver(CollectionsObserver dataObserver);

    void deleteObserver(CollectionsObserver dataObserver);

    void notifyObservers();
    void setChanged();

}
