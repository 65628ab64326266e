package app.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

import app.core.CrashReporterHolder;
import app.jobs2.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReaderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
    private Dispatcher reader;

    @Before
    public void start() {
        CrashReporterHolder.INSTANCE.setApplication(app);
        // Fetched after the application is set, so it reads this test's connectivity shadow.
        reader = CrashReporterHolder.INSTANCE.getNetworkStateReader();
    }

    @After
    public void forgetApplication() {
        CrashReporterHolder.INSTANCE.setApplication(null);
    }

    @Test
    public void givesTheActiveTypeAndTheMobileSubtype() {
        // The shadow's default networks are dropped so only the networks added below count.
        connectivity.clearAllNetworks();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        connectivity.addNetwork(ShadowNetwork.newInstance(1), wifi);
        connectivity.addNetwork(ShadowNetwork.newInstance(2), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // WiFi is active, yet the mobile subtype is still read from the connected mobile network.
        connectivity.setActiveNetworkInfo(wifi);
        assertEquals(ConnectivityManager.TYPE_WIFI, reader.getActiveNetworkType());
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, reader.getMobileNetworkType());
        assertTrue(reader.isConnected());
    }

    @Test
    public void noNetworkGivesNoTypeAndNoSubtype() {
        connectivity.clearAllNetworks();
        connectivity.setActiveNetworkInfo(null);
        // No active network gives -1 for the type and 0, NETWORK_TYPE_UNKNOWN, for the subtype.
        assertEquals(-1, reader.getActiveNetworkType());
        assertEquals(0, reader.getMobileNetworkType());
        assertFalse(reader.isConnected());
    }

    @Test
    public void readyCallbacksAreToldOfChangesWhileConnectivityIsWatchedForThem() {
        AtomicInteger told = new AtomicInteger();
        Dispatcher.ReadyCallback callback = told::incrementAndGet;
        // Adding a callback registers for network changes; the loss is sent to every registered
        // callback.
        reader.addReadyCallback(callback);
        connectivity.getNetworkCallbacks().forEach(it -> it.onLost(ShadowNetwork.newInstance(1)));
        assertEquals(1, told.get());
        reader.removeReadyCallback(callback);
        // Removing the only callback also unregisters from connectivity.
        assertTrue(connectivity.getNetworkCallbacks().isEmpty());
    }
}
