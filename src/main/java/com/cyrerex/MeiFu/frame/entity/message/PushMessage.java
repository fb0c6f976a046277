/*
 * Holds one push payload for Gson: a type string, a system Message or a user UserMsg, and a seed
 * count. MESSAGE_TYPE_SYS and MESSAGE_TYPE_USER name the two type values, but nothing here ties
 * type to which of system or user is filled.
 */
package com.cyrerex.MeiFu.frame.entity.message;

import com.google.gson.annotations.Expose;
import com.cyrerex.MeiFu.frame.entity.partUser.UserMsg;

public class PushMessage {
    public static final String MESSAGE_TYPE_SYS = "system";
    public static final String MESSAGE_TYPE_USER = "user";


    /**
     * Static, so Gson never writes it into the payload; it is a separate key from the two type
     * values above.
     */
    public final static String RED_POINT = "transmission_MessageRefresh";

    @Expose
    private String type;
    @Expose
    private Message system;
    @Expose
    private UserMsg user;

    @Expose
    private int seed;//角标计数

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Message getSystem() {
        return system;
    }

    public void setSystem(Message system) {
        this.system = system;
    }

    public UserMsg getUser() {
        return user;
    }

    public void setUser(UserMsg user) {
        this.user = user;
    }

    public int getSeed() {
        return seed;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }
}
