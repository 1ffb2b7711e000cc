/*
 * Stand-in for EasyLocationUtility, which no registry serves here: location updates from the
 * platform LocationManager, the location settings screen when no provider is on.
 */
package com.dmgdesignuk.locationutils.easylocationutility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

public class EasyLocationUtility {
    private final Activity activity;
    private final LocationManager manager;
    private LocationListener listener;

    public EasyLocationUtility(Activity activity) {
        this.activity = activity;
        this.manager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
    }

    public boolean permissionIsGranted() {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the location settings for a result under requestCode when no provider is enabled. */
    public void checkDeviceSettings(int requestCode) {
        if (provider() == null)
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    @SuppressLint("MissingPermission")
    public void getCurrentLocationUpdates(final LocationRequestCallback callback) {
        String provider = provider();
        if (provider == null) {
            callback.onFailedRequest("Location services are off");
            return;
        }
        stopLocationUpdates();
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(location);
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String p) {
            }

            @Override
            public void onProviderDisabled(String p) {
            }
        };
        try {
            // Polls the platform LocationManager every 5 seconds, where the library asks Google
            // Play services' fused location provider.
            manager.requestLocationUpdates(provider, 5000, 0, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            listener = null;
            callback.onFailedRequest(e.getMessage());
        }
    }

    public void stopLocationUpdates() {
        if (listener != null) manager.removeUpdates(listener);
        listener = null;
    }

    private String provider() {
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) return LocationManager.GPS_PROVIDER;
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return LocationManager.NETWORK_PROVIDER;
        return null;
    }
}
