package telephony;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import app.core.ConfigHolder;
import app.core.CrashReporterHolder;
import app.core.collection.extractor.FiveGFieldExtractor;
import app.network.sdk.core.model.ConfigResult;
import app.sdk.util.AppContext;
import app.traffic.Direction;
import app.traffic.NetworkType;
import app.traffic.TrafficMetric;
import app.traffic.TrafficStatsReader;
import app.traffic.TrafficStatsSource;
import telephony.network.NetworkGenerationTracker;
import telephony.signal.FiveGFieldDataCollector;

/**
 * Robolectric tests of generation tracking, traffic counters and 5G field collection, run against
 * shadowed telephony and connectivity services.
 */
@RunWith(RobolectricTestRunner.class)
public class TelephonyRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CrashReporterHolder sdk = CrashReporterHolder.INSTANCE;
    private final TelephonyManager telephony = app.getSystemService(TelephonyManager.class);

    /**
     * CrashReporterHolder.INSTANCE and AppContext are shared by the whole process, so each test
     * points them at its own application.
     */
    @Before
    public void attach() {
        AppContext.setAppContext(app);
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        sdk.setApplication(app);
    }

    /**
     * Clearing both singletons keeps this test's application from reaching the next test.
     */
    @After
    public void forgetProcessWideState() {
        sdk.setApplication(null);
        AppContext.setAppContext(null);
    }

    /**
     * The NetworkInfo subtype is 0, so the radio technology is carried only by the
     * TelephonyManager network type.
     */
    private void connect(int type, int networkType) {
        shadowOf(telephony).setNetworkType(networkType);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void generationTransitionsGiveTheirCodes() {
        connect(TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS);
        // The tracker is built while on GPRS, so the first step is measured from GPRS.
        NetworkGenerationTracker tracker = new NetworkGenerationTracker(sdk.getNetworkStateReader(), sdk.getSubscriptionReader());
        // Each row is {connection type, network type, expected code}. A code depends on the
        // previous state as well as the current one: EDGE after LTE gives 12, while EDGE after
        // Wi-Fi gives 13. Repeating LTE gives 6 again.
        int[][] steps = {
                {TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, 5},
                {TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, 3},
                {TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 6},
                {TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 6},
                {TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, 12},
                {TYPE_WIFI, TelephonyManager.NETWORK_TYPE_EDGE, 9},
                {TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, 13},
        };
        // The rows must run in order, since each code is computed from the state the row before
        // left.
        for (int[] step : steps) {
            connect(step[0], step[1]);
            assertEquals(step[2], tracker.updateGeneration());
        }
    }

    @Test
    public void trafficIsReadPerNetworkTypeAndDirection() {
        // Wi-Fi is the total minus mobile: RX 2000 - 700 = 1300 and TX 5000 - 1200 = 3800.
        ShadowTrafficStats.setMobileRxBytes(700);
        ShadowTrafficStats.setMobileTxBytes(1200);
        ShadowTrafficStats.setTotalRxBytes(2000);
        ShadowTrafficStats.setTotalTxBytes(5000);
        TrafficStatsReader traffic = new TrafficStatsReader(new TrafficStatsSource());

        assertEquals(Arrays.asList(700L, 1200L, 1300L, 3800L), Arrays.asList(
                traffic.read(NetworkType.CELL, Direction.RX, TrafficMetric.BYTES), traffic.read(NetworkType.CELL, Direction.TX, TrafficMetric.BYTES),
                traffic.read(NetworkType.WIFI, Direction.RX, TrafficMetric.BYTES), traffic.read(NetworkType.WIFI, Direction.TX, TrafficMetric.BYTES)));
        // A metric that is not read gives null rather than 0.
        assertNull(traffic.read(NetworkType.WIFI, Direction.TX, TrafficMetric.DROPPED));
    }

    @Test
    public void theFiveGCollectorFeedsItsExtractorsBothEventsAndTheConfigsPattern() throws Exception {
        // The pattern takes the word after "mOperatorAlphaLong=" in the service state's text,
        // which is the long operator name set below, "Operator".
        String document = "{\"content\":{\"lastModifiedAt\":\"x\",\"metaId\":1,\"config_id\":2,\"config_hash\":\"h\",\"config\":{"
                + "\"background\":{\"five_g_fields_collection_enabled\":true,\"regex_nrstate\":\"(?<=mOperatorAlphaLong=)\\\\w+\"}}}}";
        // The config is saved before the collector is built and registered, so the collector sees
        // the flag and the pattern.
        sdk.getStateStore().saveConfig((ConfigResult.ConfigListener) sdk.getConfigConverter().deserialize(document));
        FiveGFieldExtractor extractor = new FiveGFieldExtractor();
        FiveGFieldDataCollector collector = new FiveGFieldDataCollector(sdk.getStateStore(), telephony,
                new Handler(Looper.getMainLooper()), Collections.singletonList(extractor), new ConfigHolder());

        collector.registerListeners(telephony);
        // Idling runs anything registration posted to the main looper, so the listeners exist
        // before the shadow sends states.
        shadowOf(Looper.getMainLooper()).idle();
        ServiceState state = new ServiceState();
        state.setOperatorName("Operator", "Op", "23410");
        shadowOf(telephony).setServiceState(state);
        // The hidden constructor takes CSI RSRP, RSRQ, SINR and then SS RSRP, RSRQ, SINR, so -90
        // is the SS RSRP asserted below.
        CellSignalStrengthNr nr = ReflectionHelpers.callConstructor(CellSignalStrengthNr.class,
                from(int.class, -100), from(int.class, -10), from(int.class, 5), from(int.class, -90), from(int.class, -11), from(int.class, 12));
        // SignalStrength's six-part constructor is hidden, so it is called by reflection. Only the
        // NR part carries values.
        shadowOf(telephony).setSignalStrength(ReflectionHelpers.callConstructor(SignalStrength.class,
                from(CellSignalStrengthCdma.class, new CellSignalStrengthCdma()), from(CellSignalStrengthGsm.class, new CellSignalStrengthGsm()),
                from(CellSignalStrengthWcdma.class, new CellSignalStrengthWcdma()), from(CellSignalStrengthTdscdma.class, new CellSignalStrengthTdscdma()),
                from(CellSignalStrengthLte.class, new CellSignalStrengthLte()), from(CellSignalStrengthNr.class, nr)));

        JSONObject fields = new JSONObject(extractor.getResultAsJson());
        assertEquals("Operator", fields.getString("NR_STATE"));
        assertEquals(-90, fields.getInt("NR_SS_RSRP"));
    }
}
