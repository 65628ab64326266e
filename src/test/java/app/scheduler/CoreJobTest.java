package app.scheduler;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import app.core.CrashReporterHolder;
import app.sdk.util.AppContext;
import app.task.CallbackHandle;
import app.tests.result.CoreResult;
import app.tests.result.DeviceInfoSnapshot;

/**
 * Each test starts from a fresh application, but the SDK singleton and AppContext are
 * process-wide, so they are cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CrashReporterHolder sdk = CrashReporterHolder.INSTANCE;
    private final TelephonyManager device = app.getSystemService(TelephonyManager.class);

    @Before
    public void start() {
        twoSims(app);
        sdk.setApplication(app);
        // Without consent the engine neither keeps nor runs the job (see
        // jobWithoutConsentDoesNotRun in JobEngineTest).
        sdk.getSdkEnabled().setOn(true);
    }

    /** Two SIMs, each with its own carrier, network and carrier id, and one registered LTE cell. */
    static void twoSims(Application app) {
        TelephonyManager device = app.getSystemService(TelephonyManager.class);
        AppContext.setAppContext(app);
        // Subscription ids 1 and 2 sit in slots 0 and 1; the carrier names here are the ones the
        // tests read back per id.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setCarrierName("Carrier A").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setCarrierName("Carrier B").buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultSubscriptionId(1);
        // Carrier ids are 100 + subscription id (101, 102), which the assertion on carrierId
        // relies on.
        sim(app, 1, "Network A", 101);
        sim(app, 2, "Network B", 102);
        // The device-wide manager's name is what a snapshot shows when subscriptions can't be
        // read.
        shadowOf(device).setNetworkOperatorName("Device network");
        // The shadows keep one cell list for every SIM.
        shadowOf(device).setAllCellInfo(Collections.singletonList(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(1234).build()).build()));
    }

    @After
    public void forgetProcessWideState() {
        // Both are static, so a test that leaves them set would leak its application into the next
        // one.
        sdk.setApplication(null);
        AppContext.setAppContext(null);
    }

    /**
     * Builds a per-subscription TelephonyManager through its hidden constructor and registers it,
     * so createForSubscriptionId(id) returns this one with its own network name and carrier id.
     */
    private static void sim(Application app, int subscriptionId, String network, int carrierId) {
        TelephonyManager manager = ReflectionHelpers.callConstructor(TelephonyManager.class,
                from(Context.class, app), from(int.class, subscriptionId));
        shadowOf(manager).setNetworkOperatorName(network);
        shadowOf(manager).setSimCarrierId(carrierId);
        shadowOf(app.getSystemService(TelephonyManager.class)).setTelephonyManagerForSubscriptionId(subscriptionId, manager);
    }

    /** Runs a job whose task list holds CORE and gives the snapshots of the result read back. */
    private List<DeviceInfoSnapshot> runCoreJob() throws Exception {
        // No triggers and a zero delay let the job run at once; the one-hour period keeps a second
        // run out of the five-second wait.
        JobEngineTest.runConfig("core", "\"CORE\"", "", "{\"initial_delay_in_ms\":0,\"repeat_period_in_ms\":3600000,\"repeat_count\":-1}");
        JobEngineTest.await(() -> !sdk.getTaskRepository().getAll().isEmpty());
        // The job holds one task, so the first stored result is its only one.
        CallbackHandle result = sdk.getTaskRepository().getAll().get(0);
        assertEquals("core", result.getName());
        return ((CoreResult) result).items;
    }

    @Test
    public void aCoreJobStoresOneSnapshotPerSimWithItsValues() throws Exception {
        shadowOf(app).grantPermissions(READ_PHONE_STATE, ACCESS_FINE_LOCATION);
        // Each SIM's listener is made on the main thread; its signal strength then reaches it.
        sdk.getTelephonyStateListeners();
        // Runs the posted work so the listeners exist before the strength below is set.
        shadowOf(Looper.getMainLooper()).idle();
        CellSignalStrengthLte lte = CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).setRsrq(-9).build();
        // The per-technology SignalStrength constructor is not public; every technology but LTE
        // gets default values, so only LTE's RSRP -95 and RSRQ -9 carry data.
        SignalStrength signal = ReflectionHelpers.callConstructor(SignalStrength.class,
                from(CellSignalStrengthCdma.class, new CellSignalStrengthCdma()), from(CellSignalStrengthGsm.class, new CellSignalStrengthGsm()),
                from(CellSignalStrengthWcdma.class, new CellSignalStrengthWcdma()), from(CellSignalStrengthTdscdma.class, new CellSignalStrengthTdscdma()),
                from(CellSignalStrengthLte.class, lte), from(CellSignalStrengthNr.class, new CellSignalStrengthNr()));
        // Only SIM 2 gets a strength, so SIM 1's snapshot must have none.
        shadowOf(device.createForSubscriptionId(2)).setSignalStrength(signal);

        List<DeviceInfoSnapshot> snapshots = runCoreJob();

        // One snapshot per active subscription.
        assertEquals(2, snapshots.size());
        for (DeviceInfoSnapshot snapshot : snapshots) {
            int id = snapshot.simInfo.id;
            assertEquals(id == 1 ? "Carrier A" : "Carrier B", snapshot.simInfo.carrierName);
            assertEquals(id == 1 ? "Network A" : "Network B", snapshot.dataState.networkName);
            assertEquals(Integer.valueOf(100 + id), snapshot.simCarrier.carrierId);
            // The single shared cell list gives both SIMs the cell with ci 1234.
            assertEquals(Integer.valueOf(1234), snapshot.lteCell.ci);
            // Permission states follow PackageManager: 0 is granted, -1 is denied.
            assertEquals(Integer.valueOf(0), snapshot.permissions.readPhoneState);
            if (id == 2) {
                assertEquals(Integer.valueOf(-95), snapshot.lteSignal.rsrp);
                assertEquals(signal.toString(), snapshot.signalStrength.stringValue);
            } else {
                assertNull(snapshot.signalStrength);
            }
        }
    }

    @Test
    public void withoutPhoneStatePermissionTheDeviceSimIsReadWithoutTheRecordsThatNeedIt() throws Exception {
        shadowOf(app).denyPermissions(READ_PHONE_STATE);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);

        List<DeviceInfoSnapshot> snapshots = runCoreJob();

        // Without READ_PHONE_STATE the subscriptions can't be listed, so only the device-wide SIM
        // is read.
        assertEquals(1, snapshots.size());
        DeviceInfoSnapshot snapshot = snapshots.get(0);
        // Every subscription value needs the permission, so the record is stored empty.
        assertNull(snapshot.simInfo);
        assertNull(snapshot.dataState.voiceNetworkTypeInt);
        assertEquals(Integer.valueOf(-1), snapshot.permissions.readPhoneState);
        // The name falls back to the device-wide manager's value.
        assertEquals("Device network", snapshot.dataState.networkName);
        assertEquals(Integer.valueOf(0), snapshot.permissions.fineLocation);
    }
}
