package com.opensignal.datacollection.configurations

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/**
 * Before Android 8, retries the SDK's initialisation from a started service.
 */
class RemoteConfigRetryBackgroundService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        RemoteConfigRetryJobService.retry(this)
        // With this startId, a start that arrived meanwhile keeps the service running.
        stopSelf(startId)
        // If the process is killed, the service is not restarted.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        @JvmStatic
        fun startRetry(context: Context, retryCause: Int) {
            context.startService(Intent(context, RemoteConfigRetryBackgroundService::class.java).putExtra("retry_cause", retryCause))
        }
    }
}
