/*
 * Has no setter, so doAttention is only ever filled by deserializing the reply.
 */
package com.cyrerex.MeiFu.frame.entity;

/**
 * Answer of a follow/unfollow request: doAttention is "add" when the user is now followed,
 * "del" when the follow was removed.
 */
public class AttentionResult {
    private String doAttention;

    public String getDoAttention() {
        return doAttention;
    }
}
