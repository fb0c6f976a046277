/*
 * Read-only holder; content is the suggestion text, and id is set only from the reply.
 */
package com.cyrerex.MeiFu.frame.entity;

/**
 * One search suggestion; id is used as the paging cursor.
 */
public class SearchPromptListItem {
    private int id;
    private String content;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
