/*
 * Stand-in for the Google Maps SDK's MapView: the map renderer lives in Google Play services, which this host does
 * not have. A plain panel where a device draws the map; getMapAsync hands over its GoogleMap on the main looper.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    static final int MAP_COLOR = 0xFFE3EDD5;

    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(MAP_COLOR);
    }

    public void onCreate(Bundle savedInstanceState) { }

    public void onResume() { }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
