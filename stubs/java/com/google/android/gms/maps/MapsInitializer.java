/*
 * Stand-in for the Google Maps SDK's MapsInitializer (GMS is not on this host): nothing to load here, so it
 * succeeds.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() { }

    /** Returns 0, success. */
    public static int initialize(Context context) {
        return 0;
    }
}
