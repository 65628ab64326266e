package telephony.cells;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

import app.sdk.util.AppContext;

/**
 * Tests of which cells fill the per-technology columns and which reach only the CELLS_INFO JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class CellInfoSnapshotTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

    @Before
    public void start() {
        AppContext.setAppContext(app);
        // Operator "310260" is MCC 310 with MNC 260, so only cells with MCC "310" and MNC "260"
        // count as the carrier's.
        shadowOf(tm).setNetworkOperator("310260");
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    }

    @After
    public void forgetProcessWideState() {
        AppContext.setAppContext(null);
    }

    /**
     * These are registered LTE cells with TAC 7, EARFCN 5230 and RSRQ -11. Only the MNC and CI
     * vary.
     */
    private static CellInfo lte(String mnc, int ci) {
        return CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("310").setMnc(mnc).setCi(ci).setTac(7).setEarfcn(5230).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrq(-11).build()).build();
    }

    /**
     * Each call builds a new snapshot, so no cells carry over from one test to the next.
     */
    private ContentValues snapshot(CellInfo... cells) {
        CellInfoSnapshot snapshot = new CellInfoSnapshot(tm);
        snapshot.updateCells(Arrays.asList(cells));
        return snapshot.fillValues(new ContentValues());
    }

    @Test
    public void registeredCellsOfTheCarrierFillTheirColumnsAndEachCellItsJson() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Roaming true is read back below as the integer 1 in IS_NETWORK_ROAMING.
        shadowOf(tm).setIsNetworkRoaming(true);
        CellInfo gsm = CellInfoGsmBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("310").setMnc("260").setLac(42).setArfcn(128).setBsic(5).build()).build();

        ContentValues values = snapshot(lte("260", 12345), gsm);

        // The columns hold MCC and MNC as the integers 310 and 260, while the JSON keeps the MNC
        // as the string "260".
        assertEquals(Arrays.asList(12345, 310, 260, 7, 5230, -11, 310, 128, 5, "LTE", 1, true),
                Arrays.asList(values.get("LTE_CI"), values.get("LTE_MCC"), values.get("LTE_MNC"), values.get("LTE_TAC"),
                        values.get("LTE_EARFCN"), values.get("CS_LTE_RSRQ"), values.get("GSM_MCC"), values.get("GSM_ARFCN"),
                        values.get("GSM_BSIC"), values.get("NETWORK_TYPE"), values.getAsInteger("IS_NETWORK_ROAMING"),
                        values.get("CI_POPULATED")));
        // The LAC of a cell is reported only with the legacy GSM location, which needs location permission.
        assertEquals("", values.get("GSM_LAC"));
        // The JSON entries follow the input order, LTE first. The GSM LAC 42 appears there as
        // area_code even though the GSM_LAC column is empty.
        JSONArray cells = new JSONArray(values.getAsString("CELLS_INFO"));
        assertEquals(Arrays.asList("LTE", true, 12345, "260", -11, "GSM", 42, 128),
                Arrays.asList(cells.getJSONObject(0).get("type"), cells.getJSONObject(0).get("registered"),
                        cells.getJSONObject(0).get("cid"), cells.getJSONObject(0).get("mnc"), cells.getJSONObject(0).get("rsrq"),
                        cells.getJSONObject(1).get("type"), cells.getJSONObject(1).get("area_code"), cells.getJSONObject(1).get("channel")));
    }

    @Test
    public void aRegisteredCellOfAnotherNetworkIsOnlyInTheJson() throws Exception {
        // MNC 410 does not match the operator's 260, so the cell is left out of the LTE columns
        // but still listed in the JSON.
        ContentValues values = snapshot(lte("410", 555));

        assertEquals("", values.get("LTE_CI"));
        assertEquals(555, new JSONArray(values.getAsString("CELLS_INFO")).getJSONObject(0).getInt("cid"));
    }

    @Test
    public void withoutPhoneStateOnQTheNetworkTypeIsTheFirstMobileNetworksSubtype() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the shadow's default networks makes the three added here the only ones.
        shadowOf(cm).clearAllNetworks();
        // A network that is gone has no info.
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(3), null);
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(4), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(5), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, true, NetworkInfo.State.CONNECTED));

        // Network 3 has no info and network 4 is Wi-Fi, so the type comes from network 5's HSPA
        // subtype.
        assertEquals("HSPA", new CellInfoSnapshot(tm).fillValues(new ContentValues()).get("NETWORK_TYPE"));
    }
}
