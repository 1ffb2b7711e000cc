/*
 * Stand-in for EasyLocation (com.akhgupta.easylocation), which no registry serves here: what one
 * location fix asks for, as EasyLocationRequestBuilder sets it.
 */
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class EasyLocationRequest {
    LocationRequest locationRequest = new LocationRequest();
    long fallBackToLastLocationTime;
    String permissionTitle, permissionMessage, permissionNegative = "Cancel", permissionPositive = "OK";
    String settingsTitle, settingsMessage;

    EasyLocationRequest() {
    }
}
