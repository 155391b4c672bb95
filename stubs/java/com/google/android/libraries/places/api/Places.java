/* Stand-in for the Places SDK's Places (Google's servers are not reachable from this host): makes the place client. */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Locale;

public final class Places {
    private Places() { }

    public static void initialize(Context context, String apiKey, Locale locale) { }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient();
    }
}
