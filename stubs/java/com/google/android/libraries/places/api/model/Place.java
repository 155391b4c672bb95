/*
 * Stand-in for the Places SDK's Place (Google's servers are not reachable from this host): a fetched place, holding
 * only the fields asked for.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    public enum Field { ID, LAT_LNG }

    public enum Type { LOCALITY, SUBLOCALITY }

    private final String id;
    private final LatLng latLng;

    public Place(String id, LatLng latLng) {
        this.id = id;
        this.latLng = latLng;
    }

    public String getId() { return id; }

    public LatLng getLatLng() { return latLng; }
}
