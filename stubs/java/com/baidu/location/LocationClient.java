// Stand-in for the Baidu location SDK's client (not served): reports what Android's LocationManager gives (network provider).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Periodic updates every scanSpan ms (no location permission: nothing is reported). */
    public void start() {
        try {
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, option.scanSpan, 0, updates, Looper.getMainLooper());
        } catch (RuntimeException e) {
            return;
        }
        requestLocation();
    }

    /** Reports the last known position; without one, a result with no position (0, 0 and no address). */
    public void requestLocation() {
        Location last = null;
        try {
            last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (RuntimeException e) {
        }
        report(last);
    }

    private void report(Location l) {
        String addr = null;
        String province = null;
        String city = null;
        if (l != null && option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    addr = a.getAddressLine(0);
                    province = a.getAdminArea();
                    city = a.getLocality();
                }
            } catch (Exception e) {
            }
        }
        BDLocation location = l == null ? new BDLocation(0, 0, null, null, null)
                : new BDLocation(l.getLatitude(), l.getLongitude(), addr, province, city);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
