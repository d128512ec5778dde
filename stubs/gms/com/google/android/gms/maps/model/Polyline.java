/*
 * Stand-in for the Maps SDK's Polyline (see README): keeps the line's points; the stand-in map
 * draws nothing, so removing a line has nothing to undo.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private List<LatLng> points = new ArrayList<>();

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
    }
}
