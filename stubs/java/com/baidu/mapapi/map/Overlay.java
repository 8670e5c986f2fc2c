// Stand-in for the Baidu map SDK (written from the app's calls): something added to a BaiduMap, which remembers its options.
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;
    final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }

    public void remove() {
        if (map != null) map.removeOverlay(this);
    }
}
