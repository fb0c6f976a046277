package com.cyrerex.MeiFu.frame.entity;

/**
 * The old pager activities name the post list bean from this package; it is the partPosts bean.
 */
public class PostListItem extends com.cyrerex.MeiFu.frame.entity.partPosts.PostListItem {
}
