/* Part of the PermissionMadeEasy stand-in (see helper.PermissionHelper): a group of Android permissions asked together. */
package com.somesh.permissionmadeeasy.enums;

import android.Manifest;

public enum Permission {
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    public final String[] permissions;

    Permission(String... permissions) {
        this.permissions = permissions;
    }
}
