// Stand-in for the Baidu search SDK (written from the app's calls). No route server is reached: a driving search answers, on the main looper,
// with one route straight between the two nodes, its great-circle length in metres and its time at 30 km/h.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        if (option.from == null || option.to == null || option.from.location == null || option.to.location == null) {
            result.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
        } else {
            int distance = (int) Math.round(DistanceUtil.getDistance(option.from.location, option.to.location));
            int duration = (int) Math.round(distance * 3.6 / 30);
            result.routeLines.add(new DrivingRouteLine(option.from.location, option.to.location, distance, duration));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }
}
