/*
 * Read-only holder of the push payload's system part; objectId is kept as text and offered both
 * raw and as a number.
 */
package com.cyrerex.MeiFu.frame.entity.message;

/**
 * The "system" part of a push message: what to open (action) and its object.
 */
public class Message {
    private String action;
    /**
     * Kept as received: a number for most actions, an order number for "orderDetails".
     */
    private String objectId;
    private String objectTitle;
    private String url;

    public String getAction() {
        return action;
    }

    public String getObjectTitle() {
        return objectTitle;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The object id as a number; 0 when absent or not numeric.
     */
    public int getObjectId() {
        if (objectId == null) {
            return 0;
        }
        try {
            // Example: " 42 " gives 42 after trim, while "abc", or a value past Integer.MAX_VALUE,
            // throws NumberFormatException and gives 0. So 0 means absent or not numeric as well
            // as a real zero.
            return Integer.parseInt(objectId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getObjectIdString() {
        return objectId;
    }
}
