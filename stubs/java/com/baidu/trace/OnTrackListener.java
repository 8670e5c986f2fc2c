// Stand-in for the Baidu trace SDK (written from the app's calls).
package com.baidu.trace;

import java.util.Map;

public abstract class OnTrackListener {
    public abstract void onRequestFailedCallback(String message);

    public Map<String, String> onTrackAttrCallback() { return null; }

    public void onQueryHistoryTrackCallback(String result) { }

    public void onQueryDistanceCallback(String result) { }
}
