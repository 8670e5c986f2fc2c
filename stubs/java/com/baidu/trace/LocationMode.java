// Stand-in for the Baidu trace SDK (written from the app's calls).
package com.baidu.trace;

public enum LocationMode { High_Accuracy, Battery_Saving, Device_Sensors }
