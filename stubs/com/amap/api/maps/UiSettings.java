// Stand-in for AMap 3D UiSettings: the map's control flags, kept as set.
package com.amap.api.maps;

public final class UiSettings {

    /**
     * Only kept; no controls or logo are drawn.
     */
    boolean scaleControls, compass, zoomControls = true;
    int logoPosition;

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }
}
