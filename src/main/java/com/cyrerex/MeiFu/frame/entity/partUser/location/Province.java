/*
 * Holds one province's code, name and city list, the top of the three-level tree that City and
 * Areas complete. The getter returns the held list itself.
 */
package com.cyrerex.MeiFu.frame.entity.partUser.location;

import java.util.List;

/**
 * A province of location_with_code.json.
 */
public class Province {
    private String provinceID;
    private String province;
    private List<City> cities;

    public String getProvinceID() {
        return provinceID;
    }

    public String getProvince() {
        return province;
    }

    public List<City> getCities() {
        return cities;
    }
}
