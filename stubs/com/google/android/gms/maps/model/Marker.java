/*
 * Stand-in for Google Maps' Marker (Play Services, not served): it keeps its position and title;
 * nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;
    private String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String text) {
        title = text;
    }

    public void showInfoWindow() {
    }
}
