// Stand-in for the Baidu map SDK (written from the app's calls): what an overlay is made from; BaiduMap.addOverlay turns it into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
