// Stand-in for the AMap 3D AMap: keeps the camera, UI flags and markers of a MapView; a click on a marker's
// view calls the OnMarkerClickListener with that Marker.
package com.amap.api.maps;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps.CameraUpdateFactory.CameraUpdate;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final float MAX_ZOOM = 18;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Map<ImageView, MarkerOptions> markers = new LinkedHashMap<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 10;
    private double[] bounds;   // west, east, north, south of markers still to fit in the view
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    // No info windows or map taps in this stand-in: these two are kept only.
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;

    AMap(MapView view) {
        this.view = view;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        view.requestLayout();
        if (cameraChangeListener != null) {
            CameraPosition position = new CameraPosition(target, zoom);
            cameraChangeListener.onCameraChange(position);
            cameraChangeListener.onCameraChangeFinish(position);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView icon = new ImageView(view.getContext());
        Marker marker = new Marker(options, icon);
        icon.setOnClickListener(v -> {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(marker);
            }
        });
        markers.put(icon, options);
        view.addView(icon, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return marker;
    }

    /** Adds the markers in order; moveToCenter centres them, at the nearest zoom that shows them all (once the view
     * has a size: a map not laid out yet, such as one on a hidden tab, does so at its next layout). */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        double west = 1, east = 0, north = 1, south = 0;
        for (MarkerOptions o : options) {
            added.add(addMarker(o));
            west = Math.min(west, x(o.getPosition()));
            east = Math.max(east, x(o.getPosition()));
            north = Math.min(north, y(o.getPosition()));
            south = Math.max(south, y(o.getPosition()));
        }
        if (moveToCenter && !options.isEmpty()) {
            bounds = new double[] {west, east, north, south};
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                fit(view.getWidth(), view.getHeight());
            }
        }
        return added;
    }

    private void fit(int w, int h) {
        double west = bounds[0], east = bounds[1], north = bounds[2], south = bounds[3];
        bounds = null;
        double fit = Math.min(w / (east - west), h / (south - north)) / worldSize(0);
        float z = (float) Math.max(3, Math.min(MAX_ZOOM, Math.floor(Math.log(fit) / Math.log(2))));
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - north - south))));
        moveCamera(new CameraUpdate(new LatLng(lat, (west + east) / 2 * 360 - 180), z));
    }

    /** Places each marker's view so its anchor sits on its position, kept inside the map. */
    void placeMarkers(int width, int height) {
        if (bounds != null && width > 0 && height > 0) {
            fit(width, height);
        }
        double size = worldSize(zoom);
        for (Map.Entry<ImageView, MarkerOptions> e : markers.entrySet()) {
            ImageView icon = e.getKey();
            MarkerOptions o = e.getValue();
            int w = icon.getMeasuredWidth(), h = icon.getMeasuredHeight();
            double left = width / 2.0 + (x(o.getPosition()) - x(target)) * size - o.getAnchorU() * w;
            double top = height / 2.0 + (y(o.getPosition()) - y(target)) * size - o.getAnchorV() * h;
            int l = (int) Math.max(0, Math.min(left, width - w)), t = (int) Math.max(0, Math.min(top, height - h));
            icon.layout(l, t, l + w, t + h);
        }
    }

    /** Width in pixels of the whole Mercator world at a zoom level. */
    private double worldSize(float z) {
        return 256 * Math.pow(2, z) * view.getResources().getDisplayMetrics().density;
    }

    private static double x(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double y(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
