/*
 * Stand-in for the Maps SDK's PolylineOptions (see README): a new line starts with no points and
 * the stand-in map has no styles to set.
 */
package com.google.android.gms.maps.model;

public final class PolylineOptions {
}
