/*
 * Contract for registering comment observers and broadcasting a change to all of them.
 */
package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.commentUpdateDetector;

public interface CommentUpdateObservable {
    void addObserver(CommentUpdateObserver dataObserver);

    void deleteObserver(CommentUpdateObserver dataObserver);

    void notifyObservers();

    void setChanged();

}
