// Stand-in for Google Play Services Maps (com.google.android.gms:play-services-maps): the served AAR is AndroidX-based and cannot take this app's support Fragment.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/** Visible region of a 360x640 dp screen around the camera target (Web Mercator, 256 dp tiles). */
public final class Projection {
    private final VisibleRegion region;

    Projection(LatLng target, float zoom) {
        double degPerDp = 360.0 / (256.0 * Math.pow(2, zoom));
        double halfW = 180 * degPerDp;
        double halfH = 320 * degPerDp * Math.cos(Math.toRadians(target.latitude));
        LatLng nearLeft = new LatLng(target.latitude - halfH, target.longitude - halfW);
        LatLng nearRight = new LatLng(target.latitude - halfH, target.longitude + halfW);
        LatLng farLeft = new LatLng(target.latitude + halfH, target.longitude - halfW);
        LatLng farRight = new LatLng(target.latitude + halfH, target.longitude + halfW);
        region = new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    public VisibleRegion getVisibleRegion() {
        return region;
    }
}
