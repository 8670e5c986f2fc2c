// Stand-in for the Baidu trace SDK (written from the app's calls). No trace server is reached: while a trace runs,
// the client gathers the device position (system property "baidu.location" = "lat,lng", as the location stand-in)
// every gather interval under the trace's entity name, and the queries answer from those gathered points.
// Every callback is posted on the main looper.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LBSTraceClient {
    private static final Map<String, List<double[]>> points = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Trace trace;
    private int gatherInterval = 5;
    private final Runnable gather = new Runnable() {
        @Override
        public void run() {
            if (trace == null) return;
            double[] p = devicePosition();
            synchronized (points) {
                List<double[]> list = points.get(trace.entityName);
                if (list == null) points.put(trace.entityName, list = new ArrayList<>());
                list.add(new double[]{p[0], p[1], System.currentTimeMillis() / 1000});
            }
            handler.postDelayed(this, gatherInterval * 1000L);
        }
    };

    public LBSTraceClient(Context context) {
    }

    /**
     * Ignored here, as are the listener and protocol type set below; the SDK applies each of them.
     */
    public void setLocationMode(LocationMode mode) {
    }

    public void setOnTrackListener(OnTrackListener listener) {
    }

    /**
     * packInterval, which the SDK uses to batch uploads, is ignored here.
     */
    public void setInterval(int gatherInterval, int packInterval) {
        if (gatherInterval > 0) this.gatherInterval = gatherInterval;
    }

    public void setProtocolType(int type) {
    }

    /**
     * Always reports success, unlike the SDK, where starting depends on reaching the trace service
     * and can fail.
     */
    public void startTrace(final Trace trace, final OnStartTraceListener listener) {
        handler.removeCallbacks(gather);
        this.trace = trace;
        gather.run();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onTraceCallback(0, "success");
            }
        });
    }

    /**
     * Always reports success and ignores the trace argument.
     */
    public void stopTrace(Trace trace, final OnStopTraceListener listener) {
        onDestroy();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStopTraceSuccess();
            }
        });
    }

    public void onDestroy() {
        handler.removeCallbacks(gather);
        trace = null;
    }

    public void queryRealtimeLoc(long serviceId, final OnEntityListener listener) {
        double[] p = devicePosition();
        final TraceLocation location = new TraceLocation();
        location.setLatitude(p[0]);
        location.setLongitude(p[1]);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveLocation(location);
            }
        });
    }

    /**
     * columnKey, returnType and pageIndex are ignored, so only the first page comes back and total
     * equals size, unlike the SDK, which pages by pageIndex.
     */
    public void queryEntityList(long serviceId, String entityNames, String columnKey, int returnType, int activeTime,
                                int pageSize, int pageIndex, final OnEntityListener listener) {
        StringBuilder entities = new StringBuilder();
        int size = 0;
        for (String name : String.valueOf(entityNames).split(",")) {
            double[] last = null;
            synchronized (points) {
                List<double[]> list = points.get(name);
                if (list != null && !list.isEmpty()) last = list.get(list.size() - 1);
            }
            if (last == null || last[2] < activeTime || size >= pageSize) continue;
            entities.append(size++ == 0 ? "" : ",").append(String.format(Locale.US,
                    "{\"entity_name\":%s,\"realtime_point\":{\"location\":[%f,%f],\"loc_time\":%d}}",
                    JSONObject.quote(name), last[1], last[0], (long) last[2]));
        }
        post(listener, String.format(Locale.US, "{\"status\":0,\"size\":%d,\"total\":%d,\"entities\":[%s]}",
                size, size, entities));
    }

    /**
     * simpleReturn, isProcessed, processOption and pageIndex are ignored, so points come back raw
     * from the first page only.
     */
    public void queryHistoryTrack(long serviceId, String entityName, int simpleReturn, int isProcessed,
                                  String processOption, int startTime, int endTime, int pageSize, int pageIndex,
                                  final OnTrackListener listener) {
        StringBuilder json = new StringBuilder();
        int size = 0;
        double distance = 0;
        double[] prev = null;
        synchronized (points) {
            List<double[]> list = points.get(entityName);
            if (list != null) for (double[] p : list) {
                if ((startTime != 0 && p[2] < startTime) || (endTime != 0 && p[2] > endTime) || size >= pageSize) continue;
                if (prev != null) distance += DistanceUtil.getDistance(new LatLng(prev[0], prev[1]), new LatLng(p[0], p[1]));
                prev = p;
                json.append(size++ == 0 ? "" : ",").append(String.format(Locale.US,
                        "{\"location\":[%f,%f],\"loc_time\":%d}", p[1], p[0], (long) p[2]));
            }
        }
        final String result = String.format(Locale.US,
                "{\"status\":0,\"size\":%d,\"total\":%d,\"entity_name\":%s,\"distance\":%.1f,\"points\":[%s]}",
                size, size, JSONObject.quote(String.valueOf(entityName)), distance, json);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onQueryHistoryTrackCallback(result);
            }
        });
    }

    private void post(final OnEntityListener listener, final String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onQueryEntityListCallback(result);
            }
        });
    }

    private static double[] devicePosition() {
        String[] p = System.getProperty("baidu.location", "39.9087,116.3975").split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }
}
