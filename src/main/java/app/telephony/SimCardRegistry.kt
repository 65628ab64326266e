/*
 * Builds and caches a map from subscription ID to a telephony manager for that subscription,
 * falling back to the base manager under the default ID. It also compares two managers to tell
 * whether they describe the same SIM. The first getManagersBySubscription call fixes the map for
 * the life of the object.
 */
package app.telephony

import android.annotation.SuppressLint
import android.os.Build
import android.telephony.TelephonyManager
import app.core.ConfigHolder
import app.network.sdk.core.common.NetworkInfoReader
import app.permission.PermissionManager

/**
 * Maps subscription IDs to per-subscription telephony managers and caches the result.
 */
class SimCardRegistry(
    val telephonyManager: TelephonyManager?,
    val simInfo: NetworkInfoReader,
    val permissionChecker: PermissionManager,
    val sdkChecker: ConfigHolder,
    val defaultSubscriptionId: Int
) {

    /**
     * Once set it is returned as is, so later permission or SIM changes are not seen.
     */
    var cachedManagers: Map<Int, TelephonyManager>? = null

    /**
     * Compares the two managers field by field to tell whether they describe the same SIM.
     */
    @SuppressLint("NewApi", "MissingPermission")
    fun isSameSim(other: TelephonyManager, that: TelephonyManager): Boolean {

        // The networkType clause counts only up to API 29; above that it is always true.
        fun TelephonyManager.isSameAs(that: TelephonyManager) =
            simCountryIso == that.simCountryIso &&
                simOperator == that.simOperator &&
                simOperatorName == that.simOperatorName &&
                dataActivity == that.dataActivity &&
                simState == that.simState &&
                dataState == that.dataState &&
                networkCountryIso == that.networkCountryIso &&
                networkOperator == that.networkOperator &&
                (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q || this.networkType == that.networkType)

        if (!other.isSameAs(that)) return false
        // Data and voice network types are compared only on API 24+ and only with phone-state
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (permissionChecker.hasPhoneStatePermission()) {
                if (other.dataNetworkType != that.dataNetworkType) return false
                if (other.voiceNetworkType != that.voiceNetworkType) return false
            }
        }
        return true
    }

    fun getManagersBySubscription(): Map<Int, TelephonyManager> {
        return cachedManagers ?: run {
            val map = HashMap<Int, TelephonyManager>()
            // With no base manager, an empty map is returned and cached.
            if (telephonyManager == null) map
            else if (!permissionChecker.hasPhoneStatePermission()) {
                map.put(defaultSubscriptionId, telephonyManager).run { map }
            } else {
                simInfo.getSubscriptionIds()?.forEach { subId ->
                    var manager: TelephonyManager? = null
                    // Below API 24 no per-subscription managers are made, so the map stays empty
                    // and the fallback below applies.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && telephonyManager != null) {
                        manager = telephonyManager.createForSubscriptionId(subId)
                    }
                    manager ?: return@forEach
                    map.apply { put(subId, manager) }
                }
                // Example: IDs [1, 2] give 1 and 2 mapped to their own managers, while null or
                // empty IDs give defaultSubscriptionId mapped to the base manager.
                if (map.isEmpty()) map.put(defaultSubscriptionId, telephonyManager)
                map
            }
        }.apply {
            cachedManagers = this
        }
    }
}
