// Stand-in for the Baidu location SDK's LocationClientOption: keeps the settings LocationClient reads.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    boolean openGps = true;
    boolean needAddress;
    String coorType = "gcj02";
    int scanSpan;
    LocationMode mode = LocationMode.Hight_Accuracy;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    // Altitude, direction and GPS fixes are always reported, so these three keep nothing.
    public void setIsNeedAltitude(boolean need) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }
}
