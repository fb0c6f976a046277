/*
 * Read-only holder; doLike is only filled by deserializing the reply.
 */
package com.cyrerex.MeiFu.frame.entity.partMoment;

/**
 * Answer of a like/unlike request: doLike is "add" when the like was added, "del" when removed.
 */
public class LikeResult {
    private String doLike;

    public String getDoLike() {
        return doLike;
    }
}
