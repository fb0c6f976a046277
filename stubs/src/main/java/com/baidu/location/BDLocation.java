// Stand-in for the Baidu location SDK class com.baidu.location.BDLocation (not served by any Maven
// registry): one location result. The city is null when there is no fix or no address was asked
// for.
package com.baidu.location;

/**
 * No coordinates here, unlike the SDK.
 */
public class BDLocation {
    private final String city;

    BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
