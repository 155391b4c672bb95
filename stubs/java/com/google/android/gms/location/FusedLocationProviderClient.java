/*
 * Stand-in for Google Play services' FusedLocationProviderClient: GMS and a device's location are not on this host.
 * The device stands where the setting -Dapp.location=LAT,LNG puts it (Jakarta, -6.2088,106.8456, when unset); a
 * request for updates gets that fix once, on the callback's looper (the main looper when none is given).
 */
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class FusedLocationProviderClient {
    FusedLocationProviderClient() { }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationResult result = LocationResult.create(Collections.singletonList(currentLocation()));
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(() -> callback.onLocationResult(result));
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return Tasks.forResult(null);
    }

    private static Location currentLocation() {
        String[] latLng = System.getProperty("app.location", "-6.2088,106.8456").split(",");
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(latLng[0].trim()));
        location.setLongitude(Double.parseDouble(latLng[1].trim()));
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
