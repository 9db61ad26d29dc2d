// Stand-in for AMap 2D Marker: a marker on the map, shown by its view in the MapView.
package com.amap.api.maps2d.model;

public final class Marker {

    private final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
