// Stand-in for AMap 3D Marker: a marker on the map, shown by its view in the MapView, with an attached object.
package com.amap.api.maps.model;

import android.widget.ImageView;

public final class Marker {

    private final MarkerOptions options;
    private final ImageView view;
    private Object object;

    public Marker(MarkerOptions options, ImageView view) {
        this.options = options;
        this.view = view;
        setIcon(options.getIcon());
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
        view.setImageBitmap(icon == null ? null : icon.getBitmap());
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
