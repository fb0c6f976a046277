/*
 * Wraps one page of UserMsg entries with the count of unread system notices. The list is returned
 * as held, and it is null if never set.
 */
package com.cyrerex.MeiFu.frame.entity.partUser;

import java.util.List;

/**
 * A page of user messages and the number of unread system notices.
 */
public class UserMsgCollection {
    private List<UserMsg> list;
    private int systemMessageCount;

    public List<UserMsg> getList() {
        return list;
    }

    public int getSystemMessageCount() {
        return systemMessageCount;
    }
}
