/*
 * Data holder for one check-in topic: id, name, icon and check-in count. name and type have
 * setters, so a list can build group header entries from a plain instance; in such an entry, id
 * and count stay 0 and icon stays null.
 */
package com.cyrerex.MeiFu.frame.entity.partStategy;

/**
 * A check-in ("打卡") topic and how many users checked in.
 */
public class PunchCardCategory {
    private int id;
    private String name;
    private String icon;
    private int count;
    /**
     * "title" marks a group header made by the list, not a check-in topic.
     */
    private String type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public int getCount() {
        return count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
