// Stand-in for the Baidu search SDK (written from the app's calls): a driving route of one straight step between its two nodes.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
    public static class DrivingStep extends RouteStep {
        DrivingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }
    }

    DrivingRouteLine(LatLng from, LatLng to, int distance, int duration) {
        this.distance = distance;
        this.duration = duration;
        starting = new RouteNode(from);
        terminal = new RouteNode(to);
        steps = Collections.singletonList(new DrivingStep(Arrays.asList(from, to)));
    }
}
