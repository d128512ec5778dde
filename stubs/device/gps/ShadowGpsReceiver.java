/*
 * Stand-in for a device's GPS receiver (see README): a Robolectric shadow of LocationManager,
 * named in robolectric.properties. Robolectric at SDK 35 refuses addGpsStatusListener,
 * removeGpsStatusListener and getGpsStatus to every app; Android allows them to apps targeting
 * SDK 30 or lower, as this one does. The listeners get GpsStatus.GPS_EVENT_FIRST_FIX when the
 * first GPS fix arrives.
 */
package gps;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@Implements(LocationManager.class)
public class ShadowGpsReceiver extends ShadowLocationManager {
    private final List<GpsStatus.Listener> statusListeners = new ArrayList<>();
    private boolean fixed;

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return statusListeners.add(listener);
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        statusListeners.remove(listener);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        return status != null ? status : ReflectionHelpers.callStaticMethod(GpsStatus.class, "createEmpty");
    }

    @Override
    public void simulateLocation(String provider, Location... locations) {
        super.simulateLocation(provider, locations);
        if (LocationManager.GPS_PROVIDER.equals(provider) && !fixed) {
            fixed = true;
            for (GpsStatus.Listener listener : statusListeners) {
                listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
            }
        }
    }
}
