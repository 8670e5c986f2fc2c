// Stand-in for the Baidu map SDK (written from the app's calls): which gestures the map takes.
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean rotateGestures = true, overlookingGestures = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGestures = enabled;
    }
}
