// Stand-in for the Baidu search SDK (written from the app's calls).
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String name;
}
