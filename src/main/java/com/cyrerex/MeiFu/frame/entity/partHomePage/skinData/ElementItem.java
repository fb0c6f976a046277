/*
 * Describes one element as Gson-mapped data: an id, two names and two integer ratings, security
 * and lowSecurity. It implements Serializable, and every field is a primitive or String, so it can
 * go through Java serialization with nothing else to check.
 */
package com.cyrerex.MeiFu.frame.entity.partHomePage.skinData;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ElementItem implements Serializable {

    @Expose
    private int id;
    @Expose
    private String name;
    @Expose
    private String elementChinaName;
    /**
     * Both ratings are ints that default to 0, so an omitted rating and a real 0 cannot be told
     * apart.
     */
    @Expose
    private int security;
    @Expose
    private int lowSecurity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getElementChinaName() {
        return elementChinaName;
    }

    public void setElementChinaName(String elementChinaName) {
        this.elementChinaName = elementChinaName;
    }


    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public int getLowSecurity() {
        return lowSecurity;
    }

    public void setLowSecurity(int lowSecurity) {
        this.lowSecurity = lowSecurity;
    }
}
