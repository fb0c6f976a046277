package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.attentionobserver;

/**
 * AttentionObservable observer the attention state change.
 * when the attention state is changed, all of the registered observers must update their
 * attention states.
 */
public interface AttentionObservable {
    /**
     * Registering an observer that is already registered has no effect in
     * AttentionUpdateObservable.
     */
    void addObserver(AttentionObserver dataObserver);

    void deleteObserver(AttentionObserver dataObserver);

    void notifyObservers();
}
