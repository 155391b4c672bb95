/*
 * Stand-in for the Google Maps SDK's GoogleMap: the real map and its renderer live in Google Play services, which
 * this host does not have. This one keeps the markers, circles and camera the app gives it and calls the app's
 * listeners back as a map does: a camera move starts at once and settles (idle) on the main looper. The user's
 * touches come from the host through the perform* methods; getMarkers/getCircles show what is on the map.
 * Written from the app's callers.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int REASON_GESTURE = 1;
    public static final int REASON_DEVELOPER_ANIMATION = 3;

    public interface OnMapClickListener { void onMapClick(LatLng latLng); }

    public interface OnMapLongClickListener { void onMapLongClick(LatLng latLng); }

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraMoveStartedListener { void onCameraMoveStarted(int reason); }

    public interface OnCameraIdleListener { void onCameraIdle(); }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnCameraIdleListener cameraIdleListener;
    private final Runnable idle = () -> {
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    };

    GoogleMap() { }

    public UiSettings getUiSettings() { return uiSettings; }

    public CameraPosition getCameraPosition() { return cameraPosition; }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update, REASON_DEVELOPER_ANIMATION);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public void clear() {
        markers.clear();
        circles.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) { mapLongClickListener = listener; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) { markerDragListener = listener; }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) { cameraIdleListener = listener; }

    // The host's part: what is on the map, and the user's touches and gestures.

    public List<Marker> getMarkers() { return new ArrayList<>(markers); }

    public List<Circle> getCircles() { return new ArrayList<>(circles); }

    public void performMapClick(LatLng latLng) {
        if (mapClickListener != null) mapClickListener.onMapClick(latLng);
    }

    public void performMapLongClick(LatLng latLng) {
        if (mapLongClickListener != null) mapLongClickListener.onMapLongClick(latLng);
    }

    /** A tap on a marker; when no listener takes it, the map centres on the marker. */
    public void performMarkerClick(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), cameraPosition.zoom));
        }
    }

    /** A long press on a draggable marker that drops it at the given point. */
    public void performMarkerDrag(Marker marker, LatLng to) {
        if (!marker.isDraggable()) return;
        if (markerDragListener != null) markerDragListener.onMarkerDragStart(marker);
        marker.setPosition(to);
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(marker);
            markerDragListener.onMarkerDragEnd(marker);
        }
    }

    /** A pan or pinch by the user. */
    public void performCameraGesture(CameraUpdate update) {
        moveCamera(update, REASON_GESTURE);
    }

    private void moveCamera(CameraUpdate update, int reason) {
        if (cameraMoveStartedListener != null) cameraMoveStartedListener.onCameraMoveStarted(reason);
        cameraPosition = update.position();
        handler.removeCallbacks(idle);
        handler.post(idle);
    }
}
