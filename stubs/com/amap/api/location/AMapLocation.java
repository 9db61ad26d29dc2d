// Stand-in for AMap location 1.x AMapLocation: an Android Location with the address Geocoder gave for it.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    private String province = "", city = "", district = "", street = "", address = "", cityCode = "", adCode = "";

    public AMapLocation(Location location) {
        super(location);
    }

    /** Takes the place names of the Geocoder's address, and AMap's codes where its extras carry them ("citycode",
     * "adcode"); the old SDK also put the address in extras as "desc". */
    void setAddress(Address a) {
        if (a.getExtras() != null) {
            cityCode = text(a.getExtras().getString("citycode"));
            adCode = text(a.getExtras().getString("adcode"));
        }
        province = text(a.getAdminArea());
        city = text(a.getLocality());
        district = text(a.getSubLocality());
        street = text(a.getThoroughfare());
        address = a.getMaxAddressLineIndex() >= 0 ? text(a.getAddressLine(0)) : province + city + district + street;
        Bundle extras = new Bundle();
        extras.putString("desc", address);
        setExtras(extras);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    public AMapLocException getAMapException() {
        // Always code 0, so every fix reads as successful; AMap gives the fix's own error code
        // here.
        return new AMapLocException(0);
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddress() {
        return address;
    }

    /** AMap's phone area code; Android's Geocoder gives it only in the address's extras, else "". */
    public String getCityCode() {
        return cityCode;
    }

    /** AMap's administrative division code; Android's Geocoder gives it only in the address's extras, else "". */
    public String getAdCode() {
        return adCode;
    }
}
