package com.cyrerex.MeiFu.frame.utils.dataChangeDetect.setlikeobserver;

/**
 * Set like update view
 */
public interface SetLikeObserver {
    /**
     * Called once per notification with the id and its new liked state.
     */
    void updateData(int id, boolean isLiked);
}
