// Stand-in for Google Play Services Maps (com.google.android.gms:play-services-maps): the served AAR is AndroidX-based and cannot take this app's support Fragment.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;
    final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
