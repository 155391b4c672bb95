/* Stand-in for the Google Maps SDK's CameraPosition (GMS is not on this host): where the map looks and how near. */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
