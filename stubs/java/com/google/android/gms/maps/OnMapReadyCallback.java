/* Stand-in for the Google Maps SDK's OnMapReadyCallback (GMS is not on this host). */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
