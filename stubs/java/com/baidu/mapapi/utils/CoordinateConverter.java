// Stand-in for the Baidu map SDK (written from the app's calls). The app converts only the trace SDK's GPS points
// to BD09 as a formality; every stand-in here works in one datum, so the conversion is the identity.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType { GPS, COMMON }

    private LatLng source;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng source) {
        this.source = source;
        return this;
    }

    public LatLng convert() {
        return source;
    }
}
