/*
 * Chooses which telephony manager and state listener to wrap in a StorageBackend. It takes the
 * first subscription that reports active, and otherwise falls back to the registry's base manager
 * with the first listener.
 */
package app.telephony

import android.telephony.TelephonyManager
import app.core.AppInfoProvider
import app.core.ConfigHolder
import app.core.ErrorReporter
import app.jobs2.Dispatcher
import app.network.sdk.core.common.NetworkInfoReader
import app.permission.PermissionManager

/**
 * Builds a telephony reader for the active subscription, or for the default one when none is active.
 */
class SubscriptionReader(
    val buildInfo: ConfigHolder,
    val config: AppInfoProvider,
    val permissionChecker: PermissionManager,
    val subscriptionManager: SimCardRegistry,
    val simInfo: NetworkInfoReader,
    val subscriptions: List<TelephonyStateListener>,
    val featureFlags: Dispatcher,
    val telephonyCallbacks: ErrorReporter
) {
    fun getActiveTelephonyInfo(): StorageBackend {
        // Order follows the registry's HashMap, not insertion, and a null isActive answer counts
        // as inactive.
        val activeManager = subscriptionManager.getManagersBySubscription().entries.firstOrNull { (subId, _) ->
            simInfo.isActive(subId) == true
        }?.value

        // Prefers the listener whose manager matches this one field by field, then the first
        // listener, or null when there are none. No active subscription gives the default backend.
        return activeManager?.let { manager ->
            (subscriptions.firstOrNull { subscriptionManager.isSameSim(it.telephonyManager, manager) } ?: subscriptions.firstOrNull())
                .let { createTelephonyInfo(manager, it) }
        } ?: getDefaultTelephonyInfo()
    }

    fun getDefaultTelephonyInfo() = createTelephonyInfo(
        subscriptionManager.telephonyManager,
        subscriptions.firstOrNull()
    )

    /**
     * featureFlags is passed as networkTypeProvider and telephonyCallbacks as featureFlags.
     */
    fun createTelephonyInfo(manager: TelephonyManager?, stateListener: TelephonyStateListener?) =
        StorageBackend(
            sdk = buildInfo, config = config,
            telephonyManager = manager, permissionChecker = permissionChecker,
            simInfo = simInfo, featureFlags = telephonyCallbacks,
            stateListener = stateListener, networkTypeProvider = featureFlags
        )
}
