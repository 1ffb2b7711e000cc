/*
 * Stand-in for EasyLocation (com.akhgupta.easylocation), which no registry serves here: the
 * builder of an EasyLocationRequest, with the setters the app calls.
 */
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class EasyLocationRequestBuilder {
    private final EasyLocationRequest request = new EasyLocationRequest();

    public EasyLocationRequestBuilder setLocationRequest(LocationRequest locationRequest) {
        request.locationRequest = locationRequest;
        return this;
    }

    public EasyLocationRequestBuilder setFallBackToLastLocationTime(long millis) {
        request.fallBackToLastLocationTime = millis;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogTitle(String title) {
        request.permissionTitle = title;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogMessage(String message) {
        request.permissionMessage = message;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogNegativeButtonText(String text) {
        request.permissionNegative = text;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogPositiveButtonText(String text) {
        request.permissionPositive = text;
        return this;
    }

    public EasyLocationRequestBuilder setLocationSettingsDialogTitle(String title) {
        request.settingsTitle = title;
        return this;
    }

    public EasyLocationRequestBuilder setLocationSettingsDialogMessage(String message) {
        request.settingsMessage = message;
        return this;
    }

    public EasyLocationRequest build() {
        return request;
    }
}
