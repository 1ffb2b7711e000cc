/*
 * Stand-in for PermissionMadeEasy, which no registry serves here: asks the system for the
 * permissions of the chosen groups; when all are already granted it reports them granted at once.
 */
package com.somesh.permissionmadeeasy.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;

public class PermissionHelper {
    private final Builder builder;

    private PermissionHelper(Builder builder) {
        this.builder = builder;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public void requestPermissions() {
        ArrayList<String> missing = new ArrayList<>();
        for (String p : builder.permissions)
            if (ActivityCompat.checkSelfPermission(builder.activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        if (missing.isEmpty()) {
            if (builder.listener != null) builder.listener.onPermissionsGranted(builder.requestCode, builder.permissions);
        } else {
            if (builder.rationale != null && ActivityCompat.shouldShowRequestPermissionRationale(builder.activity, missing.get(0)))
                Toast.makeText(builder.activity, builder.rationale, Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(builder.activity, missing.toArray(new String[0]), builder.requestCode);
        }
    }

    public static class Builder {
        private Activity activity;
        private int requestCode;
        private PermissionListener listener;
        private final ArrayList<String> permissions = new ArrayList<>();
        private String rationale;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setPermissionResultCallback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder askFor(Permission... groups) {
            for (Permission g : groups) for (String p : g.permissions) if (!permissions.contains(p)) permissions.add(p);
            return this;
        }

        public Builder rationalMessage(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public PermissionHelper build() {
            return new PermissionHelper(this);
        }
    }
}
