/*
 * Stand-in for android-maps-utils' ClusterManager (it needs the Google Maps SDK, which is not on this host).
 * cluster() groups the items that lie within 100 dp of each other at the map's current zoom (256 dp of world
 * at zoom 0, twice as much at each step) and hands the groups to the renderer, which draws them on the map.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClusterManager<T extends ClusterItem> {
    private static final double REACH_DP = 100;

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public DefaultClusterRenderer<T> getRenderer() { return renderer; }

    public void setRenderer(DefaultClusterRenderer<T> renderer) { this.renderer = renderer; }

    public void addItem(T item) { items.add(item); }

    public void clearItems() { items.clear(); }

    public void cluster() {
        double reach = REACH_DP / (256 * Math.pow(2, map.getCameraPosition().zoom)) / 2;
        List<Group<T>> groups = new ArrayList<>();
        boolean[] taken = new boolean[items.size()];
        double[][] points = new double[items.size()][];
        for (int i = 0; i < items.size(); i++) points[i] = project(items.get(i).getPosition());
        for (int i = 0; i < items.size(); i++) {
            if (taken[i]) continue;
            Group<T> group = new Group<>();
            for (int j = i; j < items.size(); j++) {
                if (!taken[j] && Math.abs(points[j][0] - points[i][0]) <= reach
                        && Math.abs(points[j][1] - points[i][1]) <= reach) {
                    taken[j] = true;
                    group.items.add(items.get(j));
                }
            }
            groups.add(group);
        }
        renderer.onClustersChanged(groups);
    }

    /** Web Mercator: the world as a unit square. */
    private static double[] project(LatLng latLng) {
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        return new double[] {
            latLng.longitude / 360 + 0.5,
            0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)
        };
    }

    private static final class Group<T extends ClusterItem> implements Cluster<T> {
        final List<T> items = new ArrayList<>();

        @Override
        public LatLng getPosition() {
            double lat = 0, lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            return new LatLng(lat / items.size(), lng / items.size());
        }

        @Override
        public Collection<T> getItems() { return items; }

        @Override
        public int getSize() { return items.size(); }
    }
}
