// Stand-in for AMap 2D MyLocationStyle: the look of the my-location dot.
package com.amap.api.maps2d.model;

public final class MyLocationStyle {

    private BitmapDescriptor icon;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** The colour of the accuracy circle's rim; this stand-in draws no accuracy circle. */
    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return icon;
    }
}
