// Stand-in for the Baidu trace SDK (written from the app's calls).
package com.baidu.trace;

public abstract class OnEntityListener {
    public abstract void onRequestFailedCallback(String message);

    public void onAddEntityCallback(String result) { }

    public void onQueryEntityListCallback(String result) { }

    public void onReceiveLocation(TraceLocation location) { }
}
