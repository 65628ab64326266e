package app.pipeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.ErrorReporter;
import app.sdk.core.common.result.CellMeasurement;
import app.sdk.core.common.result.CellSignals;
import app.sdk.core.common.result.MeasurementRecord;
import app.sdk.core.common.result.NameValue;
import app.sdk.core.common.result.NetworkType;

@RunWith(RobolectricTestRunner.class)
public class MeasurementResultMapperTest {

    /**
     * Messages and errors go to one list, so a count covers either kind of report.
     */
    private final List<Object> reported = new ArrayList<>();

    private final MeasurementResultMapper mapper = new MeasurementResultMapper(new ErrorReporter() {
        @Override
        public void report(String message) {
            reported.add(message);
        }

        @Override
        public void report(Throwable error) {
            reported.add(error);
        }
    });

    private static CellMeasurement measurement(String networkType, List<NameValue> primary, List<NameValue> neighbours) {
        // Only the network type and the two signal lists vary; the fixed fields appear again in
        // the expected record.
        return new CellMeasurement("cell", "mobile", 5L, "key", null, "device", -90, 12, "high", 300L, 20, 1800, 30L, 4L,
                new CellSignals(networkType, primary, neighbours, Collections.emptyList(), -80, -95, -70, -60, -100, -50));
    }

    @Test
    public void aMeasurementBecomesItsRecordEachSignalInItsOwnField() {
        List<NameValue> primary = Collections.singletonList(new NameValue("pci", "7"));
        List<NameValue> neighbours = Collections.singletonList(new NameValue("pci", "9"));

        // A missing timestamp is 0; the network type's name is read in any case.
        assertEquals(new MeasurementRecord("cell", primary, "mobile", 5, "key", 0, "device", neighbours, -90, 12, "high", 300,
                        Collections.emptyList(), 20, 1800, 30L, 4L, -80, -95, -70, -60, -100, -50, NetworkType.LTE),
                mapper.encode(measurement("lte", primary, neighbours)));
        // A known network type reports nothing.
        assertEquals(0, reported.size());

        // An unknown network type gives no record and one report, not an exception.
        assertNull(mapper.encode(measurement("satellite", primary, neighbours)));
        assertEquals(1, reported.size());
    }
}
