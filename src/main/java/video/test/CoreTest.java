package video.test;

import android.annotation.SuppressLint;
import android.telephony.TelephonyManager;

import app.collection.tools.ServiceLocator;
import app.permission.PermissionManager;
import app.sdk.util.AppContext;
import sdk.core.results.Insertable;
import telephony.cells.CellInfoSnapshot;

/**
 * The legacy core test: one snapshot of the device's telephony and its cells, taken at once.
 */
public class CoreTest extends BaseTest {
    public Insertable result;

    @SuppressLint("MissingPermission")
    @Override
    public void perform(TestInstruction instruction) {
        super.perform(instruction);
        TelephonyManager telephonyManager = ServiceLocator.INSTANCE.getSystemServiceProvider()
                .getTelephonyManager(AppContext.getAppContext());
        // The snapshot is made even without a manager or location permission; updateCells is then
        // skipped.
        CellInfoSnapshot snapshot = new CellInfoSnapshot(telephonyManager);
        // getAllCellInfo needs location permission. A withdrawal after the check throws
        // SecurityException, which is caught so the test still finishes.
        if (telephonyManager != null && PermissionManager.InstanceHolder.INSTANCE.hasLocationPermission()) {
            try {
                snapshot.updateCells(telephonyManager.getAllCellInfo());
            } catch (SecurityException e) {
                // Permission has been removed
            }
        }
        // The snapshot's values are read when the result is inserted, not here.
        result = values -> snapshot.fillValues(values);
        // Finishes synchronously, so finish listeners run before perform returns.
        finish();
    }

    @Override
    public TestType getType() {
        return TestType.CORE;
    }
}
