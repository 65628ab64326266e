/*
 * Supplies a list of ConfigEntry objects through its one getEntries method.
 */
package app.jobs2;

import java.util.List;

import app.network.sdk.core.model.ConfigEntry;

public interface Provider {

    List<ConfigEntry> getEntries();

}
