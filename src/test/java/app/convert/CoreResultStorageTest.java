package app.convert;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import app.core.CrashReporterHolder;
import app.jobs2.TaskRepository;
import app.tests.result.*;

@RunWith(RobolectricTestRunner.class)
public class CoreResultStorageTest {

    /**
     * Each value maker below takes the next count, so no two number or text fields of a snapshot
     * share a value, and a column read back into the wrong field fails the comparison.
     */
    private int n;

    private Integer i() { return ++n; }

    // Beyond the int range, so the value stays a long in the stored text.
    private Long l() { return 10_000_000_000L + ++n; }

    /**
     * A quarter is held exactly by a double, so the stored value can compare equal after reading
     * back.
     */
    private Double d() { return ++n + 0.25; }

    /**
     * Follows the count, so true and false both occur across the fields.
     */
    private Boolean b() { return ++n % 2 == 0; }

    private String s() { return "v" + ++n; }

    /**
     * Every nested record is present and every field is set; each argument's value depends on its
     * place in the call order.
     */
    private DeviceInfoSnapshot filled() {
        return new DeviceInfoSnapshot(l(), l(), "core", "CORE", s(), l(), s(), s(), l(), s(), s(), i(), i(), i(), s(), s(),
                new ServiceRecord(b(), s(), s(), b(), i(), b(), s(), s(), l()),
                new NetworkConfig(i(), i(), i(), i()),
                new LocationInfo(d(), d(), d(), d(), l(), b(), d(), b()),
                new CallStateRecord(i(), s(), i(), s(), i(), b(), b(), b(), b(), s(), s(), i(), i(), b()),
                new DataConnectionState(i(), i(), i(), b(), s(), s(), s(), s(), i(), i(), i(), i()),
                new SettingsRecord(b(), i()), s(), i(),
                new AppStandbyState(b(), b(), b(), b(), i()), s(),
                new DeviceRecord(s(), i(), s(), b(), i(), i(), s(), i(), s(), s(), i(), i(), i(), i(), b(), b(), i(), s(), s(), l(), b()),
                new BandRecord(i(), i(), i(), i(), i(), i(), i()),
                new FeatureRecord(b(), b(), b(), b(), b(), b(), b(), b(), b(), b(), b(), b(), b(), b(), b(), b(), b(), b(), b(),
                        b(), b(), b(), b(), b(), b(), b(), b(), b(), b()),
                new BatteryInfo(i(), i(), i(), i(), i(), s(), i(), i(), b()),
                new GsmCellInfo(i(), i(), i(), i(), i(), i(), i(), i(), i()),
                new LteCellInfo(i(), i(), i(), i(), i(), i(), i(), i(), i(), i(), i(), i(), i()),
                new CdmaCellInfo(i(), i(), i(), i(), i(), i(), i(), i(), i(), i(), i(), i(), i()),
                new WcdmaCellInfo(i(), i(), i(), i(), i(), i(), i(), i(), i()),
                new SimCarrierInfo(i(), s(), i(), s()),
                new LteSignalInfo(i(), i(), i(), i()),
                new CarrierFlags(b(), b()),
                new EsimInfo(b(), s(), i()),
                new SignalStrengthInfo(i(), i(), i(), i(), i(), i(), i(), s(), l()),
                new DataUsageInfo(l(), l(), l(), l()));
    }

    @After
    public void forgetProcessWideState() {
        // The holder is process-wide, so its application is cleared to keep one test's state out
        // of the next.
        CrashReporterHolder.INSTANCE.setApplication(null);
    }

    /** A snapshot with every record filled and one with its records absent read back as they were. */
    @Test
    public void aCoreResultIsStoredAndReadBackWhole() {
        CrashReporterHolder.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        TaskRepository results = CrashReporterHolder.INSTANCE.getTaskRepository();
        // Every nested record is null here, so absent records must read back as null and not as
        // empty ones.
        DeviceInfoSnapshot sparse = new DeviceInfoSnapshot(1, 2, "core", "CORE", null, 3, "35", "1.0", 4, "dc", null,
                5, 6, 7, "hash", "cohort", null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null);
        CoreResult result = new CoreResult(1000, 7, "core", "CORE", "https://results.invalid", 2000,
                Arrays.asList(filled(), sparse));

        results.insert(result);
        // Whole-object equality covers the filled and the sparse snapshot and their order in the
        // list.
        assertEquals(Collections.singletonList(result), results.getAll());
    }
}
