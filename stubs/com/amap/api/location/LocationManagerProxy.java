// Stand-in for AMap location 1.x LocationManagerProxy: hands on to Android's LocationManager (network and gps)
// and Geocoder, and delivers each fix on the main looper as an AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

    private static LocationManagerProxy instance;

    private final Context context;
    private final LocationManager manager;
    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<>();

    private LocationManagerProxy(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context);
    }

    /** One proxy for the application (so for the whole process), until destroy(). */
    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LocationManagerProxy(context.getApplicationContext());
        }
        return instance;
    }

    /** Repeated fixes from the network and gps providers, at most every minTime ms and minDistance m. */
    public void requestLocationData(String provider, long minTime, float minDistance,
            AMapLocationListener listener) {
        removeUpdates(listener);
        LocationListener forward = location -> locate(new AMapLocation(location), listener);
        listeners.put(listener, forward);
        // The provider argument is ignored and both Android providers are asked, unlike AMap,
        // which locates through the provider it is given.
        for (String p : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                manager.requestLocationUpdates(p, minTime, minDistance, forward, Looper.getMainLooper());
            } catch (RuntimeException e) {
                // the provider is missing or location permission is not granted: no fixes from it
            }
        }
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance,
            AMapLocationListener listener) {
        requestLocationData(provider, minTime, minDistance, listener);
    }

    /** Looks the fix's address up off the main thread, then hands the fix over on the main looper. */
    private void locate(AMapLocation location, AMapLocationListener listener) {
        if (Build.VERSION.SDK_INT >= 33) {
            double lat = location.getLatitude(), lon = location.getLongitude();
            geocoder.getFromLocation(lat, lon, 1, new Geocoder.GeocodeListener() {
                @Override public void onGeocode(List<Address> addresses) {
                    deliver(location, addresses, listener);
                }

                @Override public void onError(String message) {
                    deliver(location, null, listener);
                }
            });
        } else {
            new Thread(() -> {
                List<Address> addresses = null;
                try {
                    addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                } catch (IOException e) {
                    // no geocoder service: the fix goes without an address
                }
                deliver(location, addresses, listener);
            }).start();
        }
    }

    private void deliver(AMapLocation location, List<Address> addresses, AMapLocationListener listener) {
        if (addresses != null && !addresses.isEmpty()) {
            location.setAddress(addresses.get(0));
        }
        main.post(() -> {
            if (listeners.containsKey(listener)) {
                listener.onLocationChanged(location);
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            manager.removeUpdates(forward);
        }
    }

    /** Stops every listener's updates and lets the next getInstance start afresh. */
    public void destroy() {
        for (LocationListener forward : listeners.values()) {
            manager.removeUpdates(forward);
        }
        listeners.clear();
        synchronized (LocationManagerProxy.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** The SDK's misspelt twin of destroy(). */
    public void destory() {
        destroy();
    }
}
