/*
 * Stand-in for the Google Maps callback of the same name (Play Services, not served).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
