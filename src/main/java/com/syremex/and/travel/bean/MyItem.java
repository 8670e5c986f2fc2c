/*
 * Wraps a map position and its marker data as a ClusterItem, so clustering code can ask each item
 * for its location and for an icon. The icon is drawn from a small layout whose text comes from
 * the marker data.
 */
package com.syremex.and.travel.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.syremex.and.travel.R;
import com.syremex.and.travel.map.util.clusterutil.clustering.ClusterItem;

/**
 * 返回自定义覆盖物的数据
 */
public class MyItem implements ClusterItem {
    /**
     * Final, so an item's position never changes after construction.
     */
    private final LatLng mPosition;
    private Context context;

    private MarkerData markerData;

    public MyItem(Context context, LatLng latLng, MarkerData markerData) {
        mPosition = latLng;
        this.context = context;
        this.markerData = markerData;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        //自定义覆盖物
        View item_view = LayoutInflater.from(context).inflate(R.layout.layout_map_icon_small, null);
        //查找view
        TextView tv_storeName = (TextView) item_view.findViewById(R.id.icon_text);
        // Appending an empty string turns the value of any type into text; a null value becomes
        // the literal text null.
        tv_storeName.setText(markerData.getIcon_text_1() + "");
        return BitmapDescriptorFactory.fromView(item_view);
    }
}
