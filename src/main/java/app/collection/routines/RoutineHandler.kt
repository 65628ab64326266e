package app.collection.routines

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.collection.events.RoutineEvent
import app.sdk.util.appContext
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.concurrent.Executor

/**
 * Carries out routine actions. Routines are kept in the "routines" database and alarms in the
 * "alarms" database; changes to them run on the executor.
 */
class RoutineHandler(val executor: Executor, val manager: RoutineManagerInterface) {

    /**
     * Runs every stored routine, or only the named one, that listens to the event.
     */
    fun handleEvent(event: RoutineEvent.Type, routineName: String?) {
        // Every stored routine is reloaded from the database on each event. A null routineName
        // matches any routine.
        for (routine in loadRoutines(appContext!!)) {
            // Both must hold: the name filter passes and the event is in the routine's own list.
            if ((routineName == null || routine.name == routineName) && event in routine.events) {
                manager.runRoutine(routine, event)
            }
        }
    }

    fun initSdk(sdkMethod: Int) {
        manager.initSdk(sdkMethod)
    }

    class DeleteAllRoutinesTask(val handler: RoutineHandler, val context: Context?) : Runnable {
        override fun run() {
            // Deletes every row but keeps the table.
            openRoutinesDatabase(context!!).use { it.delete("routines", null, null) }
        }
    }

    class AddRoutineTask(val handler: RoutineHandler, val context: Context?, val routine: Routine?) : Runnable {
        override fun run() {
            val bytes = ByteArrayOutputStream()
            // The routine is stored as Java-serialised bytes, which loadRoutines reads back with
            // readObject.
            ObjectOutputStream(bytes).use { it.writeObject(routine!!) }
            val values = ContentValues()
            values.put("name", routine!!.name)
            values.put("routine", bytes.toByteArray())
            // name is the primary key, so adding a routine under an existing name replaces the
            // stored one.
            openRoutinesDatabase(context!!).use { it.insertWithOnConflict("routines", null, values, SQLiteDatabase.CONFLICT_REPLACE) }
        }
    }

    class DeleteRoutinesTask(val handler: RoutineHandler, val context: Context?, val routineNames: List<String>?) : Runnable {
        override fun run() {
            // A null list deletes nothing. Each name is passed as a bound argument, and names that
            // aren't stored change nothing.
            openRoutinesDatabase(context!!).use { db ->
                routineNames?.forEach { db.delete("routines", "name = ?", arrayOf(it)) }
            }
        }
    }

    class RemoveRoutineTask(val handler: RoutineHandler, val context: Context?, val routineName: String) : Runnable {
        override fun run() {
            // Runs inline on the current thread instead of being queued.
            DeleteRoutinesTask(handler, context, listOf(routineName)).run()
        }
    }

    class CancelAllAlarmsTask(val handler: RoutineHandler, val context: Context?) : Runnable {
        override fun run() {
            context!!.openOrCreateDatabase("alarms", Context.MODE_PRIVATE, null).use {
                // The table is created first, so the delete also works on a fresh database.
                it.execSQL("create table if not exists alarms (routine TEXT, time INTEGER)")
                it.delete("alarms", null, null)
            }
        }
    }

    class CancelAllJobsTask(val handler: RoutineHandler, val context: Context?) : Runnable {
        override fun run() {
            // The context is unused; cancelling goes through the shared scheduler instance.
            RoutineJobScheduler.Holder.INSTANCE.cancelAll()
        }
    }

    companion object {
        fun openRoutinesDatabase(context: Context): SQLiteDatabase {
            val db = context.openOrCreateDatabase("routines", Context.MODE_PRIVATE, null)
            // Creating the table when it is absent lets every caller open the database without a
            // separate setup step.
            db.execSQL("create table if not exists routines (name TEXT PRIMARY KEY, routine BLOB)")
            return db
        }

        fun loadRoutines(context: Context): List<Routine> {
            val list = ArrayList<Routine>()
            openRoutinesDatabase(context).use { db ->
                db.query("routines", arrayOf("routine"), null, null, null, null, null).use { cursor ->
                    while (cursor.moveToNext()) {
                        // A blob that fails to deserialise throws and ends the whole load, not
                        // just that row.
                        ObjectInputStream(ByteArrayInputStream(cursor.getBlob(0))).use { list.add(it.readObject() as Routine) }
                    }
                }
            }
            return list
        }
    }
}
