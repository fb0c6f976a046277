/*
 * Contract for red point observers; notifyObservers forwards an int code, a seed and a string
 * type.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.redpointObserver;

public interface RedPointChangeObservable {

    void addObserver(RedPointObserver redPointObserver);

    void deleteObserver(RedPointObserver redPointObserver);

    void notifyObservers(int intType, int seed, String type);

    void setChanged();

}
