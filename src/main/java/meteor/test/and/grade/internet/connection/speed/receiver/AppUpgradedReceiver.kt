package meteor.test.and.grade.internet.connection.speed.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.receiver.ReceiverRegistrationTask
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
        }
    }

}
