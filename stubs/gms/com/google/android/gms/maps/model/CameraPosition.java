/*
 * Stand-in for the Maps SDK's CameraPosition (see README): where the map looks. The stand-in
 * draws nothing, so it keeps no zoom.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
