/*
 * Carries data from an older storage layout into the current stores, once per install. migrate
 * checks a done flag and counts rows in the old alarms table to decide whether to switch
 * migrationStatus on. It then copies a device id time and a parsed client key out of the
 * "oscontribution" preferences, empties the old routines and alarms tables, and sets the flag
 * last.
 */
package app.consent.migration

import android.content.Context
import android.database.sqlite.SQLiteException
import app.sdk.core.common.storage.prefs.KeyValueStore
import app.monitor.Clock
import app.sdk.core.engine.ClientKeyParser
import app.jobs2.CredentialsManager
import app.jobs2.Toggle
import java.io.File

class LegacyAlarmMigrator(
    private val context: Context,
    private val storeHolder: Clock,
    private val migrationStatus: Toggle,
    private val keyValueStore: KeyValueStore,
    private val clientKeyStore: CredentialsManager,
    private val clientKeyParser: ClientKeyParser,
) {

    /**
     * Resolved once at construction; migrate and clearOldData both test that it exists before
     * opening it.
     */
    private val alarmsDatabase: File = context.getDatabasePath("alarms")

    /**
     * Returns true when this call ran the steps. If an exception escapes before the flag is
     * stored, the flag stays unset and the next call repeats everything.
     */
    fun migrate(): Boolean {

        // We check if this migration has already taken place; if it has, we return false.
        if (keyValueStore.getBoolean("sdk_migrated", false)) {
            return false
        }

        // The migration status is only turned on if the old alarms table has entries
        if (alarmsDatabase.exists()) {
            alarmsDatabase.run {
                try {
                    // Inside run, name is the File's name, "alarms"; the query selects every row
                    // and keeps only the cursor's count.
                    context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null).use { database ->
                        database.query(
                            tableNameAlarms,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null
                        ).use { it.count }
                    }
                } catch (e: SQLiteException) {
                    // A failed open or query, such as a missing table, counts as zero rows, so the
                    // status stays off.
                    0
                }
            }.takeIf { it > 0 }
                ?.apply { migrationStatus.setOn(true) }
        }

        context.getSharedPreferences("oscontribution", Context.MODE_PRIVATE)
            ?.getString("DEVICE_ID_TIME", null)
            ?.run { storeHolder.storage.store("DEVICE_ID_TIME", this) }

        context.getSharedPreferences("oscontribution", Context.MODE_PRIVATE)
            ?.getString("key_client_key", null)
            ?.run { clientKeyParser.parse(this) }
            ?.let { clientKeyStore.saveCredentials(it) }

        // Must come after the row count above, because it deletes the rows that count reads.
        clearOldData()

        keyValueStore.store("sdk_migrated", true)
        return true
    }

    private fun clearOldData() {
        try {
            // A database that is not there is not created.
            if (context.getDatabasePath("routines").exists()) {
                context.openOrCreateDatabase("routines", Context.MODE_PRIVATE, null)
                    .use { it.delete(tableNameRoutines, null, null) }
            }
        } catch (e: SQLiteException) {
            //no-op
        }
        // A separate try, so a failure on routines still lets the alarms table be cleared.
        try {
            if (alarmsDatabase.exists()) {
                context.openOrCreateDatabase("alarms", Context.MODE_PRIVATE, null)
                    .use { it.delete(tableNameAlarms, null, null) }
            }
        } catch (e: SQLiteException) {
            //no-op
        }
    }

    private companion object {
        private const val tableNameAlarms = "alarms"
        private const val tableNameRoutines = "routines"
    }
}
