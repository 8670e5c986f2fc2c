// Stand-in for the Baidu trace SDK (written from the app's calls).
package com.baidu.trace;

public interface OnStopTraceListener {
    void onStopTraceSuccess();

    void onStopTraceFailed(int errorNo, String message);
}
