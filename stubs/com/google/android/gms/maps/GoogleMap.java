/*
 * Stand-in for Google Maps' GoogleMap (Play Services, not served). The renderer is not rebuilt:
 * markers keep their own state and the camera is not drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }

    public void moveCamera(CameraUpdate update) {
    }
}
