/*
 * Holds a post tag's id and name, read-only; it is Serializable so it travels inside a serialized
 * CommunityTypeItem.
 */
package com.cyrerex.MeiFu.frame.entity.partcommunity;

import java.io.Serializable;

/**
 * A topic tag of a community post.
 */
public class Tag implements Serializable {
    private int tag_id;
    private String name;

    public int getTag_id() {
        return tag_id;
    }

    public String getName() {
        return name;
    }
}
