package telephony.cells;

import measurement.sdk.base.core.platform.fields.SnapshotField;

/**
 * Columns of the service state readings, each with its value type and the SDK version that
 * added it.
 */
public final class ServiceStateFields {

    private ServiceStateFields() {
    }

    /**
     * SS_STATE stores ServiceState.getState() as an Integer, under its constant name as the
     * column.
     */
    public enum ServiceStateField implements SnapshotField {
        SS_STATE(3_000_000, Integer.class);

        public final int version;
        public final Class type;

        ServiceStateField(int version, Class type) {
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
