/*
 * Stand-in for the Google Maps SDK's Marker (GMS and its map renderer are not on this host): a pin the map keeps,
 * with the state the app reads and sets. remove() takes it off the map that holds it.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> map;
    private LatLng position;
    private final String title;
    private BitmapDescriptor icon;
    private final boolean draggable;
    private float alpha = 1f;

    public Marker(MarkerOptions options, Collection<Marker> map) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.draggable = options.isDraggable();
    }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) { this.position = position; }

    public String getTitle() { return title; }

    public BitmapDescriptor getIcon() { return icon; }

    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }

    public float getAlpha() { return alpha; }

    public void setAlpha(float alpha) { this.alpha = alpha; }

    public boolean isDraggable() { return draggable; }

    public void remove() { map.remove(this); }
}
