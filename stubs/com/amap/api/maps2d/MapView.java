// Stand-in for the AMap 2D MapView: a plain FrameLayout without tiles, holding its AMap's markers as small
// clickable ImageViews (and the my-location dot) placed around the camera target.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap map = new AMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEAE6DF);
    }

    public AMap getMap() {
        return map;
    }

    // Nothing to create, pause or keep: there is no renderer behind the view.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Ends the my-location layer, so its LocationSource is deactivated. */
    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.placeMarkers(right - left, bottom - top);
    }
}
