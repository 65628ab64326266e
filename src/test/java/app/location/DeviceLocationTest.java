package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import app.core.CrashReporterHolder;
import app.network.sdk.core.model.SignalStatus;

@RunWith(RobolectricTestRunner.class)
public class DeviceLocationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));

    @Before
    public void locationAllowed() {
        // Both tests run with fine location granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CrashReporterHolder.INSTANCE.setApplication(app);
    }

    @After
    public void forgetApplication() {
        CrashReporterHolder.INSTANCE.setApplication(null);
    }

    /**
     * Longitude and time are fixed; only the latitude tells two fixes apart.
     */
    private static Location fix(String provider, double latitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(-0.12);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void givesTheLastPassiveFixAndTellsStateListenersOfNewFixesOnceStarted() {
        DeviceLocationProvider provider = CrashReporterHolder.INSTANCE.newLocationProvider();
        // With nothing stored, there is no location at all, not a default one.
        assertNull(provider.getLastLocation());
        // The last fix is read from the passive provider, yet it keeps its own provider name.
        locations.setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix(LocationManager.GPS_PROVIDER, 51.5));
        SignalStatus last = provider.getLastLocation();
        assertEquals(51.5, last.latitude, 0);
        assertEquals(LocationManager.GPS_PROVIDER, last.provider);

        List<SignalStatus> told = new ArrayList<>();
        provider.addStateListener(told::add);
        // GPS is enabled before start() so the shadow has an enabled provider to send the
        // simulated fix through.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        provider.start();
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 52.0));
        // Delivery is posted to the main looper, which Robolectric holds until idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the fix after start() is reported; the stored last fix is not.
        assertEquals(1, told.size());
        assertEquals(52.0, told.get(0).latitude, 0);
    }

    @Test
    public void listenersAreToldTheSettingWhenTheProvidersChange() {
        // Network is switched off before the monitor exists, so only the GPS change below reaches
        // the listener.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LocationSettingsMonitor monitor = new LocationSettingsMonitor(app);
        List<LocationReader.LocationSettings> told = new ArrayList<>();
        monitor.addListener(told::add);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told.size());
        assertFalse(told.get(0).enabled);
    }
}
