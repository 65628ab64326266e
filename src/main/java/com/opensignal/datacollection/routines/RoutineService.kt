package com.opensignal.datacollection.routines

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import app.collection.events.RoutineEvent
import app.collection.routines.Routine
import app.collection.routines.RoutineManagerInterface
import app.collection.tools.SdkPreferences
import app.sdk.util.appContext
import app.sdk.util.handleRoutineAction

/**
 * Receives the SDK's routine actions and carries them out. The measurements a routine takes are
 * the SDK's own engine, which this build does not hold: a routine's run is logged.
 */
class RoutineService : Service(), RoutineManagerInterface {

    override fun onCreate() {
        super.onCreate()
        if (appContext == null) {
            appContext = applicationContext
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.extras?.let { handleRoutineAction(it, this) }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun runRoutine(routine: Routine, event: RoutineEvent.Type) {
        Log.i("RoutineService", "Routine " + routine.name + " runs on " + event)
    }

    override fun initSdk(sdkMethod: Int) {
        SdkPreferences.Holder.INSTANCE.getSharedPreferences().edit().putInt("runSpeed", sdkMethod).apply()
    }

    companion object {
        @JvmStatic
        fun restart() {
            val context = appContext!!
            val intent = Intent(context, RoutineService::class.java)
            context.stopService(intent)
            context.startService(intent)
        }
    }
}
