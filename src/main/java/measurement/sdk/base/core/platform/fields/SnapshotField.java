package measurement.sdk.base.core.platform.fields;

/**
 * One column of a measurement table: its name, value type and the SDK version that added it.
 */
public interface SnapshotField {

    String getName();

    /**
     * A raw Class, so any value type fits.
     */
    Class getType();

    int getVersionAdded();
}
