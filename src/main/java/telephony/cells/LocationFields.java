package telephony.cells;

import measurement.sdk.base.core.platform.fields.SnapshotField;

/**
 * Columns of the location readings, each with its value type and the SDK version that added it.
 * LOC_AGE is in milliseconds.
 */
public final class LocationFields {

    private LocationFields() {
    }

    /**
     * Each constant's name is its column name, so renaming one renames the stored column.
     */
    public enum LocationField implements SnapshotField {
        /**
         * Declaration order is the order these columns take in ReportColumn.values().
         */
        LATITUDE(3_000_000, Double.class),
        LONGITUDE(3_000_000, Double.class),
        LOC_ACCURACY(3_000_000, Float.class),
        LOC_AGE(3_000_000, Long.class);

        public final int version;
        public final Class type;

        LocationField(int version, Class type) {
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
