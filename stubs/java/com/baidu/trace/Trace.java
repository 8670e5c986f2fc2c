// Stand-in for the Baidu trace SDK (written from the app's calls): the service and entity a trace belongs to.
package com.baidu.trace;

import android.content.Context;

public class Trace {
    final long serviceId;
    final String entityName;

    public Trace(Context context, long serviceId, String entityName) {
        this.serviceId = serviceId;
        this.entityName = entityName;
    }
}
