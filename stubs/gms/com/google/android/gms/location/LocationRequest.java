/*
 * Stand-in for Google Play services' LocationRequest (see README). Android's LocationManager,
 * which the stand-in FusedLocationProviderApi hands requests on to, takes only the interval and
 * the smallest displacement; the other settings are accepted and not used.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval;
    private float smallestDisplacement;

    /**
     * A negative interval is stored here, while Play services' LocationRequest throws
     * IllegalArgumentException.
     */
    public void setInterval(long millis) {
        interval = millis;
    }

    public long getInterval() {
        return interval;
    }

    public void setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    public void setFastestInterval(long millis) {
    }

    public void setMaxWaitTime(long millis) {
    }

    public void setPriority(int priority) {
    }
}
