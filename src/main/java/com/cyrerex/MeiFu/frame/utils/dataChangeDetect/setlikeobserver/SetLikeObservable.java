/*
 * Contract for like observers; notifyObservers broadcasts an id together with its isLiked flag.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.setlikeobserver;

/**
 * the observable of set like
 */
public interface SetLikeObservable {

    void addObserver(SetLikeObserver dataObserver);

    void deleteObserver(SetLikeObserver dataObserver);

    void notifyObservers(int id, boolean isLiked);

    void setChanged();
}
