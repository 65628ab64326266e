package app.telemetry.sdk.core.cells.readers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Process;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.WifiScanResultBuilder;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SnapshotReadersTest {

    /**
     * The connection and one scan result share this BSSID, and that is how the reader finds its
     * access point's scan result.
     */
    private static final String BSSID = "02:00:00:00:00:01";

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final DhcpInfo lease = new DhcpInfo();

    /**
     * A network id of -1 makes the reader answer as if not connected.
     */
    private void connect(int networkId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(BSSID);
        shadowOf(info).setSSID("home");
        shadowOf(info).setRssi(-55);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setDhcpInfo(lease);
    }

    private static ScanResult scan(String bssid, int level) {
        return new WifiScanResultBuilder().setBssid(bssid).setRssi(level).setCapabilities("[WPA2-PSK-CCMP]")
                // the builder's "time since seen" is the result's timestamp: 3 s after boot
                .setChannelWidth(ScanResult.CHANNEL_WIDTH_80MHZ).setTimeSinceSeen(Duration.ofSeconds(3)).build();
    }

    @Test
    public void wifiReaderGivesTheConnectionAndTheScanResultOfItsAccessPoint() {
        connect(4);
        // The other access point comes first, so the match is by BSSID, not by position.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("02:00:00:00:00:09", -80), scan(BSSID, -60)));
        WifiReader reader = new WifiReader(app);

        // The SSID comes back with its quotes.
        assertEquals("\"home\"", reader.ssid());
        assertEquals(Integer.valueOf(-55), reader.rssi());
        assertEquals("COMPLETED", reader.supplicantState());
        assertEquals(Integer.valueOf(-60), reader.scanLevel());
        assertEquals("[WPA2-PSK-CCMP]", reader.capabilities());
        assertEquals(Integer.valueOf(ScanResult.CHANNEL_WIDTH_80MHZ), reader.channelWidth());
        // The age is worked out when asked, from the clock at that moment: after the advance it is
        // elapsedRealtime minus the 3000 ms timestamp.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        assertEquals(Long.valueOf(SystemClock.elapsedRealtime() - 3000), reader.scanAge());
    }

    @Test
    public void wifiScanValuesAreNullWithoutAMatchAndEverythingWhenNotConnected() {
        connect(4);
        shadowOf(wifi).setScanResults(Collections.singletonList(scan("02:00:00:00:00:09", -80)));
        WifiReader reader = new WifiReader(app);
        // The BSSID comes from the connection, so it is still given when no scan result matches.
        assertEquals(BSSID, reader.bssid());
        assertNull(reader.capabilities());
        assertNull(reader.scanAge());

        // The same reader answers from the new state, so nothing is held from the earlier reads.
        connect(-1);
        shadowOf(wifi).setScanResults(Collections.singletonList(scan(BSSID, -60)));
        assertNull(reader.bssid());
        assertNull(reader.scanLevel());
        assertNull(reader.dhcpInfo());
    }

    @Test
    public void capabilitiesReaderAnswersForTheActiveNetworkOnly() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Capabilities are set for the active network, the only one the reader asks about.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        NetworkCapabilitiesReader reader = new NetworkCapabilitiesReader(app);

        assertEquals(Boolean.TRUE, reader.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
        assertEquals(Boolean.FALSE, reader.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
        assertEquals(Boolean.TRUE, reader.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
        assertEquals(Boolean.FALSE, reader.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED));

        // With no active network, answers are null, not false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNull(reader.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
    }

    @Test
    public void batteryReaderReadsTheStickyBroadcastAndNullForAnAbsentExtra() {
        BatteryReader reader = new BatteryReader(app);
        // Before any battery broadcast has been sent, there is nothing to read, so the answer is
        // null.
        assertNull(reader.intExtra(BatteryManager.EXTRA_LEVEL));

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion").putExtra(BatteryManager.EXTRA_PRESENT, true));
        assertEquals(Integer.valueOf(57), reader.intExtra(BatteryManager.EXTRA_LEVEL));
        assertEquals("Li-ion", reader.stringExtra(BatteryManager.EXTRA_TECHNOLOGY));
        assertEquals(Boolean.TRUE, reader.booleanExtra(BatteryManager.EXTRA_PRESENT));
        // An extra absent from the broadcast gives null rather than a default value.
        assertNull(reader.intExtra(BatteryManager.EXTRA_TEMPERATURE));
    }

    @Test
    public void standbyReaderTellsWhetherTheProcessIsInTheForeground() {
        // The reader finds this process by its pid.
        ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo();
        cached.pid = Process.myPid();
        cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(cached));
        AppStandbyReader reader = new AppStandbyReader(app);

        assertFalse(reader.isForegroundProcess());

        // The importance is changed in place after the reader exists, so the reader reads it when
        // asked.
        cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        assertTrue(reader.isForegroundProcess());
    }
}
