// Stand-in for AMap 3D CameraUpdateFactory and CameraUpdate: camera moves for AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {

    /** A camera move: a new target, and a new zoom unless it is NaN. */
    public static final class CameraUpdate {
        final LatLng target;
        final float zoom;

        CameraUpdate(LatLng target, float zoom) {
            this.target = target;
            this.zoom = zoom;
        }
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(target, Float.NaN);
    }
}
