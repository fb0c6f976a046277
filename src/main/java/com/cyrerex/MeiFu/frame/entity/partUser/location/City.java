/*
 * Holds one city's code and name and its district list, the middle level of the province, city and
 * district tree. The list is null if never set.
 */
package com.cyrerex.MeiFu.frame.entity.partUser.location;

import java.util.List;

/**
 * A city of location_with_code.json.
 */
public class City {
    private String cityID;
    private String city;
    private List<Areas> areas;

    public String getCityID() {
        return cityID;
    }

    public String getCity() {
        return city;
    }

    public List<Areas> getAreas() {
        return areas;
    }
}
