/*
 * Adds a dataType string to the inherited SeckillDetail data, so one list can mix kinds of orders
 * and callers compare dataType to tell them apart.
 */
package com.cyrerex.MeiFu.frame.entity.partsell;

/**
 * An order of the user's flash-sale list: the order detail plus its kind.
 */
public class MySeckillList extends SeckillDetail {
    /**
     * "service" for service orders.
     */
    private String dataType;

    public String getDataType() {
        return dataType;
    }
}
