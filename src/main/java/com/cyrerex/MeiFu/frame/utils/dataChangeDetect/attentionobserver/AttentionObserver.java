package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.attentionobserver;

/**
 * AttentionObserver is told when the attention state changes, so it can update its views.
 */
public interface AttentionObserver {
    /**
     * Carries no data, so the observer must read the current attention state itself.
     */
    void upDateAttention();
}
