package de.garnovik.ecosport_2;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map below the main view that EcoTrackerActivity.createMapFragments shows; it hands its map
 * to the activity, which draws the tracks on it.
 */
public class LocationFragment extends SupportMapFragment {
}
