package app.report.installation;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.AppComponent;
import app.core.CrashReporterHolder;
import app.core.ErrorReporter;
import app.task.CallbackHandle;
import app.tests.result.*;

@RunWith(RobolectricTestRunner.class)
public class InstallationReportBuilderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CrashReporterHolder sdk = CrashReporterHolder.INSTANCE;
    /**
     * Also returned for subscription 1 below, so per-subscription reads land on the same shadow.
     */
    private final TelephonyManager device = app.getSystemService(TelephonyManager.class);

    @Before
    public void start() {
        sdk.setApplication(app);
    }

    @After
    public void forgetProcessWideState() {
        sdk.setApplication(null);
    }

    /**
     * The client version goes into the ninth argument; every nested record is null.
     */
    private static DeviceInfoSnapshot snapshot(long clientVersion) {
        return new DeviceInfoSnapshot(1, 7, "core", "CORE", null, 100, "35", "1.0", clientVersion, "dc", null, 5, 6, 7, "hash",
                "cohort", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null);
    }

    /**
     * The task id is the second argument; results with one task id share rows.
     */
    private static CoreResult core(long taskId, DeviceInfoSnapshot... items) {
        return new CoreResult(1, taskId, "core", "CORE", null, 100, Arrays.asList(items));
    }

    /**
     * The address carries the task id, which the row sort below uses.
     */
    private static CallbackHandle ip(long taskId) {
        return new PublicIpResult(2, taskId, "ip", "PUBLIC_IP", null, 200, "203.0.113." + taskId);
    }

    private List<JSONObject> rows(CallbackHandle... results) throws Exception {
        JSONArray reports = new JSONObject(sdk.getReportBuilder().encode(Arrays.asList(results))).getJSONArray("reports");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < reports.length(); i++) rows.add(reports.getJSONObject(i));
        // Tasks come in no fixed order; a task's rows keep theirs.
        rows.sort((a, b) -> a.optString("PUBLIC_IP").compareTo(b.optString("PUBLIC_IP")));
        return rows;
    }

    @Test
    public void eachSnapshotOfATaskIsARowHoldingTheTasksOtherResultsWithSortedKeysAndNoNulls() throws Exception {
        // Results are given out of task order and mixed by type.
        List<JSONObject> rows = rows(ip(8), core(7, snapshot(11), snapshot(12)), ip(7));

        // Task 7 gives one row per snapshot; task 8, without a snapshot, gives one row.
        assertEquals(3, rows.size());
        // Each snapshot's CLIENT_VRS_CODE is its client version, not its app version.
        assertEquals(Arrays.asList(11L, 12L), Arrays.asList(rows.get(0).getLong("CLIENT_VRS_CODE"), rows.get(1).getLong("CLIENT_VRS_CODE")));
        // Both rows of task 7 hold its public IP result.
        for (JSONObject row : rows.subList(0, 2)) {
            assertEquals("203.0.113.7", row.getString("PUBLIC_IP"));
            // The name is the last result's; a key whose value is null is left out.
            assertEquals("ip", row.getString("NAME"));
            assertFalse(row.has("NETWORK_CONNECTION_TYPE"));
            List<String> keys = new ArrayList<>();
            row.keys().forEachRemaining(keys::add);
            List<String> sorted = new ArrayList<>(keys);
            Collections.sort(sorted);
            assertEquals(sorted, keys);
        }
        // A task without a snapshot gives a row of only two keys.
        assertEquals(2, rows.get(2).length());
        assertEquals("203.0.113.8", rows.get(2).getString("PUBLIC_IP"));
    }

    @Test
    public void coreResultsOfDifferentSizesInOneTaskKeepEveryRow() throws Exception {
        // Task 7 has two core results, one with two snapshots and one with one.
        List<JSONObject> rows = rows(core(7, snapshot(11), snapshot(12)), core(7, snapshot(13)));

        // The later result's keys win in the row both fill.
        assertEquals(2, rows.size());
        assertEquals(13L, rows.get(0).getLong("CLIENT_VRS_CODE"));
        // The second row, filled only by the first result, is kept though the later result is
        // shorter.
        assertEquals(12L, rows.get(1).getLong("CLIENT_VRS_CODE"));
    }

    private JSONObject installation(AppComponent component) throws Exception {
        // An empty result list still gives the installation object.
        return new JSONObject(component.getReportBuilder().encode(Collections.emptyList())).getJSONObject("installation");
    }

    @Test
    public void theInstallationObjectTellsTheDeviceItsSimAndTheApp() throws Exception {
        shadowOf(app).grantPermissions(READ_PHONE_STATE, ACCESS_FINE_LOCATION);
        ShadowBuild.setModel("Pixel 9");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, false);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "4.2";
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(1).buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultSubscriptionId(1);
        // The subscription's TelephonyManager is the shadowed one, so the SIM values below are
        // read.
        shadowOf(device).setTelephonyManagerForSubscriptionId(1, device);
        shadowOf(device).setSimOperator("00101");
        shadowOf(device).setNetworkOperatorName("Network A");
        shadowOf(device).setNetworkCountryIso("gb");
        // The phone count, 2, becomes sim_count though only one subscription is active.
        shadowOf(device).setPhoneCount(2);
        GsmCellLocation cell = new GsmCellLocation();
        // LAC 42 is reported as the text "42".
        cell.setLacAndCid(42, 7);
        shadowOf(device).setCellLocation(cell);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix);
        // WiFi is the active network, giving networkType WIFI.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        // The shadow gives no type name; the platform's is WIFI.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);

        JSONObject installation = installation(sdk);

        // The slot index, 1, becomes simSlot; hasWifi and hasBluetooth follow the system features
        // set above.
        assertEquals(Arrays.asList("Pixel 9", "4.2", app.getPackageName(), "00101", "Network A", "gb", 2, 1, "42", 51.5, "gps", "WIFI", true, false),
                Arrays.asList(installation.get("model"), installation.get("version"), installation.get("package_name"),
                        installation.get("simOperator"), installation.get("networkOperatorName"), installation.get("country"),
                        installation.get("sim_count"), installation.get("simSlot"), installation.get("lac"), installation.get("latitude"),
                        installation.get("simConfiguration"), installation.get("networkType"), installation.get("hasWifi"),
                        installation.get("hasBluetooth")));
        // From Android 10 the device code is not given.
        assertFalse(installation.has("imei"));
    }

    @Test
    public void beforeAndroid10TheDeviceCodeIsSentAsItsDigestAndTheSerialIsRead() throws Exception {
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        shadowOf(device).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(device).setImei("490154203237518");
        ShadowBuild.setSerial("SERIAL-1");
        // SDK_INT is process-wide; its value is restored in finally so later tests do not run on
        // Android 9.
        int sdkInt = Build.VERSION.SDK_INT;
        // 28 is Android 9, the last release before the device code is held back.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            // A root made now reads the release it runs on.
            AppComponent android9 = new AppComponent() {
                @Override
                public ErrorReporter getCrashReporter() {
                    return sdk.getCrashReporter();
                }
            };
            android9.setApplication(app);
            JSONObject installation = installation(android9);

            // The expected value is the lowercase hex SHA-256 of the UTF-8 digits; %064x keeps the
            // leading zeros that BigInteger drops.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest("490154203237518".getBytes(StandardCharsets.UTF_8));
            assertEquals(String.format("%064x", new BigInteger(1, digest)), installation.getString("imei"));
            // The TAC is the first eight digits of the device code, sent as they are.
            assertEquals("49015420", installation.getString("tac"));
            assertEquals("SERIAL-1", installation.getString("serialNumber"));
            // opt gives null only for an absent key, so manufacturerCode is left out.
            assertNull(installation.opt("manufacturerCode"));
            // Without location permission there is no LAC, and the key is left out.
            assertFalse(installation.has("lac"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdkInt);
        }
    }
}
