/* Stand-in for the Google Maps SDK's CameraUpdate (GMS is not on this host): a move of the map's camera. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition position() {
        return new CameraPosition(target, zoom);
    }
}
