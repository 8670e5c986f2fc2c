// Stand-in for the Baidu trace SDK (written from the app's calls).
package com.baidu.trace;

public interface OnStartTraceListener {
    void onTraceCallback(int errorNo, String message);

    void onTracePushCallback(byte messageNo, String message);
}
