// Stand-in for AMap search 2.x GeocodeSearch: reverse geocoding handed on to Android's Geocoder off the main
// thread, answered on the main thread with rCode 0 and the address, or a null result and a non-zero code.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    private static final int SUCCESS = 0, ERROR_IO = 21, ERROR_NO_ADDRESS = 31;

    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int rCode);

        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }

    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        geocoder = new Geocoder(context);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        // Only the query's point is read. Its radius and coordinate type are ignored, unlike AMap,
        // which searches within the given radius.
        double lat = query.point.getLatitude(), lon = query.point.getLongitude();
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(lat, lon, 1, new Geocoder.GeocodeListener() {
                @Override public void onGeocode(List<Address> addresses) {
                    answer(addresses);
                }

                @Override public void onError(String message) {
                    answer(null);
                }
            });
        } else {
            new Thread(() -> {
                List<Address> addresses = null;
                try {
                    addresses = geocoder.getFromLocation(lat, lon, 1);
                } catch (IOException e) {
                    // no geocoder service: answered as an IO error
                }
                answer(addresses);
            }).start();
        }
    }

    private void answer(List<Address> addresses) {
        if (addresses != null && !addresses.isEmpty()) {
            RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(format(addresses.get(0))));
            main.post(() -> listener.onRegeocodeSearched(result, SUCCESS));
        } else {
            int rCode = addresses == null ? ERROR_IO : ERROR_NO_ADDRESS;
            main.post(() -> listener.onRegeocodeSearched(null, rCode));
        }
    }

    /** The address's first line, or its place names joined from province down to street and number. */
    private static String format(Address a) {
        if (a.getMaxAddressLineIndex() >= 0) {
            return a.getAddressLine(0);
        }
        StringBuilder s = new StringBuilder();
        for (String part : new String[] {a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare(),
                a.getSubThoroughfare()}) {
            if (part != null) {
                s.append(part);
            }
        }
        return s.toString();
    }
}
