// Stand-in for the Baidu location SDK class com.baidu.location.LocationClientOption (not served by
// any Maven registry): what a LocationClient is asked for.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean needAddress;
    boolean needDeviceDirect;

    public void setLocationMode(LocationMode mode) {
        // Never read here; in the SDK the mode picks GPS, network or both.
        this.locationMode = mode;
    }

    /** Whether results carry the address (city); without it getCity() is null. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }
}
