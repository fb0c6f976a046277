/*
 * Holds one district's code and name from the location file. Both are Strings, so a code keeps any
 * leading zeros.
 */
package com.cyrerex.MeiFu.frame.entity.partUser.location;

/**
 * A district of location_with_code.json.
 */
public class Areas {
    private String areaID;
    private String area;

    public String getAreaID() {
        return areaID;
    }

    public String getArea() {
        return area;
    }
}
