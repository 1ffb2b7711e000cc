/* Part of the EasyLocationUtility stand-in (see EasyLocationUtility): receives each fix or the failure. */
package com.dmgdesignuk.locationutils.easylocationutility;

import android.location.Location;

public interface LocationRequestCallback {
    void onLocationResult(Location location);

    void onFailedRequest(String result);
}
