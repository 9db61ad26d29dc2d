// Stand-in for AMap search GeocodeResult: a forward-geocoding answer; the stand-in only reverse-geocodes.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
