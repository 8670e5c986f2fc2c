// Stand-in for the Baidu trace SDK (written from the app's calls): one position of an entity.
package com.baidu.trace;

public class TraceLocation {
    private double latitude, longitude;
    private float direction, speed;
    private int coordType = 3;

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public float getDirection() { return direction; }
    public float getSpeed() { return speed; }
    public int getCoordType() { return coordType; }
}
