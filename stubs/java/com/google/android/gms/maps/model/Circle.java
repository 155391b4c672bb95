/* Stand-in for the Google Maps SDK's Circle (GMS and its map renderer are not on this host): a circle the map keeps. */
package com.google.android.gms.maps.model;

public final class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() { return options.center; }

    public double getRadius() { return options.radius; }
}
