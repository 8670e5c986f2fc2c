// Stand-in for the Baidu location SDK (written from the app's calls): one fix reported by LocationClient.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    double latitude, longitude;
    float radius;
    int locType;
    String province, city, adCode, addrStr;

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    public int getLocType() { return locType; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getAdCode() { return adCode; }
    public String getAddrStr() { return addrStr; }
}
