/* Stand-in for Google Play services' OnFailureListener (GMS is not on this host). */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
