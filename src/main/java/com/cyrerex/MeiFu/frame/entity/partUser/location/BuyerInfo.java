/*
 * Holds one delivery address: id, recipient, mobile, full address text, the address part, a
 * default flag, and identity data. Only isDefault has a setter, so a list can move the default
 * mark locally. It holds only primitives and Strings, so it is serializable as a whole.
 */
package com.cyrerex.MeiFu.frame.entity.partUser.location;

import java.io.Serializable;

/**
 * A delivery address of the user. Serializable: it is handed to the edit screen in a Bundle.
 */
public class BuyerInfo implements Serializable {
    private int id;
    private String name;
    private String mobile;
    /**
     * Province, city and district separated by spaces, then the address.
     */
    private String full_address;
    /**
     * full_address begins with province, city and district separated by spaces and then carries
     * the address. For example "P C D Road 12" gives province P, city C and district D as the
     * first three parts. The address part can itself hold spaces, so split with a limit of 4.
     */
    private String address;
    private boolean isDefault;
    private boolean isIdentified;
    private String identityNumber;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFull_address() {
        return full_address;
    }

    public String getAddress() {
        return address;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Setting one address as default does not clear the flag on the others; the caller must keep
     * at most one marked.
     */
    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isIdentified() {
        return isIdentified;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    @Override
    public String toString() {
        // Leaves out identityNumber, so printing or logging this object does not show it.
        return "BuyerInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", full_address='" + full_address + '\'' +
                ", address='" + address + '\'' +
                ", isDefault=" + isDefault +
                ", isIdentified=" + isIdentified +
                '}';
    }
}
