/*
 * Key-value state contract: reads longs and SettingValue entries by key, writes longs, and offers
 * a commit call and an isDirty flag, plus operations to read, save, enable, reset and close the
 * config.
 */
package app.jobs2;

import app.network.sdk.core.model.CellLocation;
import app.network.sdk.core.model.ConfigResult.ConfigListener;
import app.network.sdk.core.model.SettingValue;

public interface StateStore {

    long getLong(String key);

    SettingValue getValue(String key);

    void putLong(String key, long value);

    boolean contains(String key);

    void commit();

    boolean isDirty();

    CellLocation getConfig();

    void setEnabled(boolean enabled);

    void saveConfig(ConfigListener result);

    void reset();

    void close();

}
