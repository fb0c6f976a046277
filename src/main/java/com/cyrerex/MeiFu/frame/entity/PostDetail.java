package com.cyrerex.MeiFu.frame.entity;

/**
 * Callback type of some old post/like/collection calls; no caller reads its content.
 */
public class PostDetail {
}
