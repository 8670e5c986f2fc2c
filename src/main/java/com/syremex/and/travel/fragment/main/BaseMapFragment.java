/*
 * Base fragment for map screens built on the Baidu map SDK, holding shared state that subclasses
 * use for route planning and markers: the map, route search objects and results, start and end
 * nodes and points, and a list of car points. Car markers are redrawn by drawCarTrack and removed
 * by clearCarPoints. Each CarPointInfo keeps its own overlay handle so either method can find and
 * remove its marker. initMap strips and configures a MapView, and MyDrivingRouteOverlay restyles
 * route drawing. Other helpers start the push client, open the travel screen for an order, ask
 * MainActivity to check orders, and convert date strings to millisecond timestamps.
 */
package com.syremex.and.travel.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.map.MainActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.bean.Numbers;
import com.syremex.and.travel.travel.activity.TravelActivity;
import com.syremex.and.travel.travel.module.CarPointInfo;
import com.syremex.and.travel.travel.netty.PushClient;
import com.syremex.and.travel.travel.view.DynamicHintView;
import com.syremex.and.travel.util.AppUtils;
import com.syremex.and.travel.util.ToastHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseMapFragment extends Fragment {

    public static final int GET_LOCATION_SUCCESS = 100;
    public static final int GET_AIR_NUMBER = 200;
    public static final int GET_CITY = 201;
    /**
     * Request codes kept distinct from one another (1200, 1201, 1300) so results can be told
     * apart.
     */
    protected final int REQUEST_CODE_START = 1200;
    protected final int REQUEST_CODE_END = 1201;
    protected final int REQUEST_CODE_CALL = 1300;


    //百度地图
    protected BaiduMap mBaiduMap;
    // 定位相关
    protected InfoWindow mInfoWindow;
    // 搜索相关
    protected RoutePlanSearch mSearch = null;    // 搜索模块，也可去掉地图模块独立使用
    protected RoutePlanSearch mSearchCar = null;    // 搜索模块，也可去掉地图模块独立使用
    //所有路线详情
    protected DrivingRouteResult nowResultdrive = null;
    //一条路线的详情
    protected RouteLine route = null;
    protected MyDrivingRouteOverlay routeOverlay = null;
    //首次定位
    protected boolean isFirstLocation = false;
    //是否选中
    protected boolean isSelected = false;
    protected String centerAddress;
    /**
     * Cars currently shown; each entry may carry the marker overlay drawn for it, which must be
     * removed from the map before the entry is dropped.
     */
    protected List<CarPointInfo> carPoints = new ArrayList<>();

    /**
     * 动态提出View
     */
    protected DynamicHintView dynamicHintView;

    /**
     * 覆盖物
     */
    protected Overlay locOverlay;
    protected Overlay startOverlay;

    protected LatLng locationLatlng;
    protected PlanNode sNode = null;
    protected PlanNode eNode = null;
    protected LatLng startLatlng;
    protected LatLng endLatlng;
    protected boolean firstGetDriver = false;

    //地图上的图标显示状态
    protected int state = 0;
    /**
     * Values for state, which starts at STATE_DEFAULT (0).
     */
    protected final int STATE_ROUTED = 100;
    protected final int STATE_SELECTED = 50;
    protected final int STATE_DEFAULT = 0;

    /**
     * 选择的代驾司机
     */
    protected Numbers select_user_number = null;

    /**
     * Removes each car's marker from the map and nulls its handle before clearing the list, so no
     * overlay stays on the map without a reference to it.
     */
    protected void clearCarPoints() {
        for (int i = 0; i < carPoints.size(); i++) {
            CarPointInfo car = carPoints.get(i);
            if (car.getOverlay() != null) {
                car.getOverlay().remove();
                car.setOverlay(null);
            }
        }
        carPoints.clear();
    }

    /**
     * Redraws every car: the old marker is removed first, then a new ic_car marker is placed at
     * the car's latitude and longitude, rotated by its direction. The new overlay is stored back
     * on the car for the next redraw or clearCarPoints. The parameter shadows the mBaiduMap field,
     * so markers go to the map passed in.
     */
    protected void drawCarTrack(BaiduMap mBaiduMap) {

        for (int i = 0; i < carPoints.size(); i++) {
            CarPointInfo car = carPoints.get(i);

            if (car.getOverlay() != null) {
                car.getOverlay().remove();
            }

            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_car);
            OverlayOptions option = new MarkerOptions()
                    .position(new LatLng(car.getLatitude(), car.getLongitude())).rotate(car.getDirection()).icon(bitmap);
            car.setOverlay(mBaiduMap.addOverlay(option));
        }
    }

    protected LatLng getLaLng(BaiduMap baiduMap, Point point) {
        // Converts a screen pixel point to map coordinates through the map's current projection,
        // so the result depends on the present zoom and center.
        return baiduMap.getProjection().fromScreenLocation(point);
    }

    protected void ShowToast(String text) {
        ToastHelper.showToast(text);
    }

    /**
     * 由 MainActivity 检查下单并在需要时弹窗
     *
     * @return MainActivity.setDialog() 的结果，无 MainActivity 时为 false
     */
    protected boolean checkOrder() {
        // getActivity() returns null once the fragment is detached, and this check covers that
        // case.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            return ((MainActivity) getActivity()).setDialog();
        }
        return false;
    }

    /**
     * 初始化MapView
     *
     * @param mapView
     */
    protected void initMap(MapView mapView) {

        // removeViewAt shifts later children down, so the second call removes the child that sat
        // at index 3 before the first removal, not the original index 2.
        mapView.removeViewAt(1);
        mapView.removeViewAt(2);

        //隐藏地图默认的controller
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        //设置成普通地图
        mapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // Starts at zoom level 19.
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(19));

        //不允许旋转2D地图
        mapView.getMap().getUiSettings().setRotateGesturesEnabled(false);
        //隐藏3D效果
        mapView.getMap().getUiSettings().setOverlookingGesturesEnabled(false);

    }

    /**
     * 定制RouteOverly
     */
    protected class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        /**
         * Source of resources and of the views built for the start and end markers.
         */
        Context context;

        protected MyDrivingRouteOverlay(BaiduMap baiduMap, Context context) {
            super(baiduMap);
            this.context = context;
        }

        @Override
        public int getLineColor() {
            // Route lines use the app's selected_green color.
            return context.getResources().getColor(R.color.selected_green);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            // The start marker is a plain View sized 17 by 22 dp with ic_start as its background,
            // so the icon is scaled to that box. The width is converted with the fragment's
            // activity and the height with the stored context.
            View view = new View(context);
            view.setLayoutParams(new FrameLayout.LayoutParams(
                    AppUtils.dip2px(getActivity(), 17), AppUtils.dip2px(context, 22)
            ));
            view.setBackgroundResource(R.drawable.ic_start);
            return BitmapDescriptorFactory.fromView(view);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            // Same 17 by 22 dp construction as the start marker, using ic_end.
            View view = new View(context);
            view.setLayoutParams(new FrameLayout.LayoutParams(
                    AppUtils.dip2px(getActivity(), 17), AppUtils.dip2px(context, 22)
            ));
            view.setBackgroundResource(R.drawable.ic_end);
            return BitmapDescriptorFactory.fromView(view);
        }

        @Override
        public BitmapDescriptor getNodeMarker() {
            // Intermediate route nodes use the up_white image at its own resource size.
            return BitmapDescriptorFactory.fromResource(R.mipmap.up_white);
        }
    }

    protected void initMsgClient() {
        // Starts the push client only when it is not already open, then sets the application-wide
        // flag, so repeated calls do not restart it.
        if (!PushClient.isOpen()) {
            PushClient.start();
            LocationApplication.isClientStart = true;
        }
    }

    protected void gotoTravel(String orderId) {
        // Passes the order id under "order_Id" and the marker "baseMapTag" under "orderKey".
        Intent intent = new Intent(getActivity(), TravelActivity.class);
        intent.putExtra("orderKey", "baseMapTag");
        intent.putExtra("order_Id", orderId);
        startActivity(intent);
    }

    /**
     * Parses the string in the default time zone and returns epoch milliseconds as a decimal
     * string. For example, "1970-01-01 00:00:01" gives "1000" when the default zone is UTC. Throws
     * ParseException when the text does not start with a date in this pattern.
     */
    public static String dateToStamp(String s) throws ParseException {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        res = String.valueOf(ts);
        return res;
    }
}
