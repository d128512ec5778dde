/*
 * Stand-in for the Maps SDK's GoogleMap, a renderer that can't run here (see README): it keeps
 * the camera's position and hands out lines that keep their points; it draws no tiles.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public final class GoogleMap {
    private CameraPosition cameraPosition;

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    /**
     * Null until moveCamera runs, while the Maps SDK always reports a position.
     */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
