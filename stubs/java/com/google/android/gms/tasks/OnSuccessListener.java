/* Stand-in for Google Play services' OnSuccessListener (GMS is not on this host). */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
