package meteor.test.and.grade.internet.connection.speed.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.collection.routines.RoutineAction
import app.receiver.ReceiverRegistrationTask
import com.opensignal.datacollection.routines.RoutineService
import java.util.concurrent.Executors

/**
 * Broadcast receiver for {@link Intent#ACTION_MY_PACKAGE_REPLACED};
 * it is registered on a background thread by {@link #register}.
 */
class AppUpgradedReceiver : BroadcastReceiver() {

    companion object {
        @JvmStatic
        fun register(context: Context) {
            val receiver = AppUpgradedReceiver()
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_MY_PACKAGE_REPLACED)
            // Registration runs off the calling thread; each call creates a new thread pool.
            Executors.newCachedThreadPool().execute(
                    ReceiverRegistrationTask(context, receiver, filter))

        }
    }

    /**
     * Only package-replaced broadcasts are matched; other actions fall through.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_MY_PACKAGE_REPLACED == intent.action) {
            // The SDK refreshes its config and routines after an update.
            RoutineService.post(context, RoutineAction("ACTION_REFRESH_SDK_AFTER_UPDATE"))
        }
    }

}
