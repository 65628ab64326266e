package telephony.cells;

import measurement.sdk.base.core.platform.fields.SnapshotField;

/**
 * Columns of the signal strength readings, each with its value type and the SDK version that
 * added it.
 */
public final class SignalFields {

    private SignalFields() {
    }

    /**
     * Each name is a column and matches one SignalStrength getter in ReportSection.insertInto. A
     * new constant adds a column to ReportColumn but gets a value only once a put is added there.
     */
    public enum SignalField implements SnapshotField {
        CDMA_ECIO(3_000_000, Integer.class),
        CDMA_DBM(3_000_000, Integer.class),
        EVDO_DBM(3_000_000, Integer.class),
        EVDO_ECIO(3_000_000, Integer.class),
        EVDO_SNR(3_000_000, Integer.class),
        GSM_BIT_ERROR_RATE(3_000_000, Integer.class),
        GSM_SIGNAL_STRENGTH(3_000_000, Integer.class);

        public final int version;
        public final Class type;

        SignalField(int version, Class type) {
            this.version = version;
            this.type = type;
        }

        @Override
        public String getName() {
            return name();
        }

        @Override
        public Class getType() {
            return type;
        }

        @Override
        public int getVersionAdded() {
            return version;
        }
    }
}
