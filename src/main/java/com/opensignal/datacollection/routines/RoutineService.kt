package com.opensignal.datacollection.routines

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import app.collection.events.RoutineEvent
import app.collection.routines.Routine
import app.collection.routines.RoutineAction
import app.collection.routines.RoutineHandler
import app.collection.routines.RoutineManagerInterface
import app.collection.tasks.TaskExecutor
import app.collection.tools.SdkPreferences
import app.sdk.util.appContext
import app.sdk.util.handleRoutineAction
import app.sdk.util.routineActionToBundle
import telephony.cells.ReportSection
import video.test.BaseTest
import video.test.ReportTask
import video.test.TestInstruction
import video.test.TestType

/**
 * Receives the SDK's routine actions and carries them out. A routine that runs takes the
 * measurements it names, one after another on the SDK's background thread.
 */
class RoutineService : Service(), RoutineManagerInterface {

    override fun onCreate() {
        super.onCreate()
        // Set here when this service starts first in its process, so that the companion's
        // appContext!! calls hold.
        if (appContext == null) {
            appContext = applicationContext
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // An intent without extras, such as the one restart sends, does nothing.
        intent?.extras?.let { handleRoutineAction(it, this) }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun runRoutine(routine: Routine, event: RoutineEvent.Type) {
        for (type in routine.measurements) {
            // A measurement type with no test is skipped.
            val test = createTest(type) ?: continue
            TaskExecutor.getInstance().execute { test.perform(TestInstruction()) }
        }
    }

    /**
     * The legacy video test has no concrete class (video.test.VideoTest and RetryingVideoTest are
     * abstract), so VIDEO takes no measurement; CORE runs only inside the report test.
     */
    private fun createTest(type: TestType): BaseTest? = when (type) {
        TestType.CORE_X_REPORT -> ReportTask(ReportSection(this))
        else -> null
    }

    override fun initSdk(sdkMethod: Int) {
        // Stored under runSpeed; apply writes in the background.
        SdkPreferences.Holder.INSTANCE.getSharedPreferences().edit().putInt("runSpeed", sdkMethod).apply()
    }

    companion object {
        @JvmStatic
        fun restart() {
            // Throws until some component has set appContext.
            val context = appContext!!
            val intent = Intent(context, RoutineService::class.java)
            // Stopping first destroys a running service, so the start that follows runs onCreate
            // again.
            context.stopService(intent)
            context.startService(intent)
        }

        /**
         * Posts the event [type] for the stored routines that listen to it; with none, nothing is
         * posted.
         */
        @JvmStatic
        fun postEvent(type: RoutineEvent.Type) {
            val context = appContext!!
            val names = RoutineHandler.loadRoutines(context).filter { type in it.events }.map { it.name }
            if (names.isNotEmpty()) {
                post(context, RoutineAction("ACTION_NEW_EVENT", event = type, routineNames = names))
            }
        }

        @JvmStatic
        fun post(context: Context, action: RoutineAction) {
            // The action travels as intent extras and reaches handleRoutineAction in
            // onStartCommand.
            context.startService(Intent(context, RoutineService::class.java).putExtras(routineActionToBundle(action)))
        }
    }
}
