/* Stand-in for android-maps-utils' ClusterItem (it needs the Google Maps SDK, which is not on this host). */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
