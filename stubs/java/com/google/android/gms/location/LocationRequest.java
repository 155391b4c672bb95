/* Stand-in for Google Play services' LocationRequest (GMS is not on this host): how precise the fixes asked for are. */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = PRIORITY_HIGH_ACCURACY;

    public int getPriority() { return priority; }

    public void setPriority(int priority) { this.priority = priority; }
}
