/*
 * Stand-in for android-maps-utils' Cluster (it needs the Google Maps SDK, which is not on this host): items drawn
 * as one.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
