package data.storage

import app.convert.Mapper
import app.core.sdk.common.db.model.SnapshotRecord
import app.network.sdk.core.model.ConfigEntry

/**
 * Names a stored job by its job name; the table is filled in by whoever read the row.
 */
class SnapshotEntryMapper : Mapper<SnapshotRecord, ConfigEntry> {
    /**
     * Empty table name: only the job name identifies the entry.
     */
    override fun encode(value: SnapshotRecord): ConfigEntry = ConfigEntry("", value.name)
}
