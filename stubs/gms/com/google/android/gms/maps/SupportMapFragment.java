/*
 * Stand-in for the Maps SDK's support map fragment (see README): the served maps AARs build on
 * androidx fragments, which this support-v4 app can't host. Its view is a plain area that shows
 * where the map is; getMapAsync hands over the stand-in GoogleMap on the main thread afterwards.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View area = new View(inflater.getContext());
        area.setBackgroundColor(Color.rgb(0xB3, 0xD9, 0xB3));
        return area;
    }

    /**
     * Any thread may call this here, while the Maps SDK requires the main thread.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
