/* Stand-in for Google Play services' LocationCallback (GMS is not on this host): receives location fixes. */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) { }
}
