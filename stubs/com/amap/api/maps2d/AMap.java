// Stand-in for the AMap 2D AMap: keeps the camera, markers, polylines and my-location layer of a MapView; a click
// on a marker's view calls the OnMarkerClickListener with that Marker.
package com.amap.api.maps2d;

import android.location.Location;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps2d.CameraUpdateFactory.CameraUpdate;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public static final class UiSettings {
        boolean myLocationButton;

        public void setMyLocationButtonEnabled(boolean enabled) {
            myLocationButton = enabled;
        }
    }

    /** A line on the map, kept with its options; the stand-in draws no lines. */
    public static final class Polyline {
        final PolylineOptions options;

        Polyline(PolylineOptions options) {
            this.options = options;
        }
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Map<ImageView, MarkerOptions> markers = new LinkedHashMap<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 10;
    private OnMarkerClickListener markerClickListener;
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private ImageView myLocationDot;
    private final LocationSource.OnLocationChangedListener myLocationListener = this::showMyLocation;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        view.requestLayout();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        ImageView icon = new ImageView(view.getContext());
        icon.setImageBitmap(options.getIcon() == null ? null : options.getIcon().getBitmap(view.getContext()));
        icon.setOnClickListener(v -> {
            if (markerClickListener != null) {
                // The listener's return value is ignored here; in the real map it says whether the
                // click was consumed, and false lets the default behaviour run.
                markerClickListener.onMarkerClick(marker);
            }
        });
        markers.put(icon, options);
        view.addView(icon, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        return line;
    }

    /** Removes the markers and polylines; the my-location dot stays. */
    public void clear() {
        for (ImageView icon : new ArrayList<>(markers.keySet())) {
            if (icon != myLocationDot) {
                markers.remove(icon);
                view.removeView(icon);
            }
        }
        polylines.clear();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Turning the layer on activates the LocationSource with the map's listener; turning it off deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(myLocationListener);
            } else {
                locationSource.deactivate();
            }
        }
    }

    /** Shows the dot at each location the source reports, while the layer is on. */
    private void showMyLocation(Location location) {
        if (!myLocationEnabled) {
            return;
        }
        if (myLocationDot == null) {
            BitmapDescriptor icon = myLocationStyle == null ? null : myLocationStyle.getMyLocationIcon();
            myLocationDot = new ImageView(view.getContext());
            myLocationDot.setImageBitmap((icon != null ? icon : BitmapDescriptorFactory.defaultMarker(240))
                    .getBitmap(view.getContext()));
            view.addView(myLocationDot, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        markers.put(myLocationDot, new MarkerOptions().anchor(0.5f, 0.5f)
                .position(new LatLng(location.getLatitude(), location.getLongitude())));
        view.requestLayout();
    }

    /** Places each marker's view so its anchor sits on its position, kept inside the map. */
    void placeMarkers(int width, int height) {
        double size = 256 * Math.pow(2, zoom) * view.getResources().getDisplayMetrics().density;
        for (Map.Entry<ImageView, MarkerOptions> e : markers.entrySet()) {
            ImageView icon = e.getKey();
            MarkerOptions o = e.getValue();
            int w = icon.getMeasuredWidth(), h = icon.getMeasuredHeight();
            double left = width / 2.0 + (x(o.getPosition()) - x(target)) * size - o.getAnchorU() * w;
            double top = height / 2.0 + (y(o.getPosition()) - y(target)) * size - o.getAnchorV() * h;
            // A marker outside the view is pinned to the nearest edge here, while the real map
            // lets it pass out of sight.
            int l = (int) Math.max(0, Math.min(left, width - w)), t = (int) Math.max(0, Math.min(top, height - h));
            icon.layout(l, t, l + w, t + h);
        }
    }

    private static double x(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double y(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
