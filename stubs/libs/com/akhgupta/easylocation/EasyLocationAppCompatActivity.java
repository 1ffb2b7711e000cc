/*
 * Stand-in for EasyLocation (com.akhgupta.easylocation), which no registry serves here: an
 * activity that asks for the location permission and for location services (each after a dialog
 * with the request's texts), then takes one fix from the platform's LocationManager, falling back
 * to the last known location when none comes within the request's fallback time.
 */
package com.akhgupta.easylocation;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.LocationRequest;

public abstract class EasyLocationAppCompatActivity extends AppCompatActivity {
    private static final int PERMISSION_CODE = 7101, SETTINGS_CODE = 7102;
    private EasyLocationRequest request;

    public abstract void onLocationPermissionGranted();

    public abstract void onLocationPermissionDenied();

    public abstract void onLocationReceived(Location location);

    public abstract void onLocationProviderEnabled();

    public abstract void onLocationProviderDisabled();

    protected void requestSingleLocationFix(EasyLocationRequest easyLocationRequest) {
        request = easyLocationRequest;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(this)
                    .setTitle(request.permissionTitle)
                    .setMessage(request.permissionMessage)
                    .setCancelable(false)
                    .setPositiveButton(request.permissionPositive, (d, w) -> ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_CODE))
                    .setNegativeButton(request.permissionNegative, (d, w) -> onLocationPermissionDenied())
                    .show();
            return;
        }
        // This stub reads the platform LocationManager, whereas the library takes its fix from
        // Google Play Services' fused location provider, so the results and their timing can
        // differ.
        final LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        final String provider = provider();
        if (!manager.isProviderEnabled(provider)) {
            new AlertDialog.Builder(this)
                    .setTitle(request.settingsTitle)
                    .setMessage(request.settingsMessage)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (d, w) ->
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), SETTINGS_CODE))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> onLocationProviderDisabled())
                    .show();
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                manager.removeUpdates(this);
                handler.removeCallbacksAndMessages(null);
                onLocationReceived(location);
            }

            // Abstract before API 30.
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
        manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
        handler.postDelayed(() -> {
            manager.removeUpdates(listener);
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) onLocationReceived(last);
        }, request.fallBackToLastLocationTime);
    }

    /** GPS for a high-accuracy request, else the network provider. */
    private String provider() {
        return request.locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_CODE) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onLocationPermissionGranted();
            requestSingleLocationFix(request);
        } else {
            onLocationPermissionDenied();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SETTINGS_CODE) return;
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (manager.isProviderEnabled(provider())) {
            onLocationProviderEnabled();
            requestSingleLocationFix(request);
        } else {
            onLocationProviderDisabled();
        }
    }
}
