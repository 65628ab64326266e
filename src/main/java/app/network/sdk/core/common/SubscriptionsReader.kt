package app.network.sdk.core.common

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import app.permission.PermissionManager

/**
 * The device's SIM subscriptions as SubscriptionManager gives them. Every value is null without
 * the phone-state permission, below the API level that has it, or for an inactive subscription.
 */
@SuppressLint("MissingPermission")
class SubscriptionsReader(
    private val context: Context,
    private val permissions: PermissionManager
) : NetworkInfoReader {

    /**
     * SubscriptionManager is public from Android 5.1, so it is looked up only once that is checked.
     */
    private fun manager(apiLevel: Int): SubscriptionManager? =
        if (Build.VERSION.SDK_INT >= maxOf(apiLevel, Build.VERSION_CODES.LOLLIPOP_MR1) && permissions.hasPhoneStatePermission()) {
            // The nullable cast gives null, not a crash, when the service is missing.
            context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager?
        } else {
            null
        }

    /**
     * A null list from the platform reads as empty, so null here means only that there is no
     * manager.
     */
    private fun activeInfos(): List<SubscriptionInfo>? =
        manager(Build.VERSION_CODES.LOLLIPOP_MR1)?.let { it.activeSubscriptionInfoList.orEmpty() }

    /**
     * [apiLevel] is the level the read value needs, never taken below Android 5.1. The result is
     * null for an inactive subscription or when [value] gives null.
     */
    private fun <T> read(subscriptionId: Int, apiLevel: Int = Build.VERSION_CODES.LOLLIPOP_MR1, value: (SubscriptionInfo) -> T?): T? =
        manager(apiLevel)?.getActiveSubscriptionInfo(subscriptionId)?.let(value)

    /**
     * Null, not zero, when the manager cannot be read.
     */
    override fun getActiveCount(): Int? = manager(Build.VERSION_CODES.LOLLIPOP_MR1)?.activeSubscriptionInfoCount

    override fun getSubscriptionIds(): List<Int>? = activeInfos()?.map { it.subscriptionId }

    /**
     * Ids of the active subscriptions joined by commas, e.g. "23410,20801". A subscription lacking
     * either code is skipped.
     */
    override fun getMccMncList(): String? = activeInfos()?.mapNotNull { networkId(it) }?.joinToString(",")

    override fun getCarrierName(subscriptionId: Int): String? = read(subscriptionId) { it.carrierName?.toString() }

    override fun getDataRoaming(subscriptionId: Int): Int? = read(subscriptionId) { it.dataRoaming }

    override fun getDisplayName(subscriptionId: Int): String? = read(subscriptionId) { it.displayName?.toString() }

    override fun getId(subscriptionId: Int): Int? = read(subscriptionId) { it.subscriptionId }

    override fun getSlotIndex(subscriptionId: Int): Int? = read(subscriptionId) { it.simSlotIndex }

    @SuppressLint("NewApi")
    override fun getCardId(subscriptionId: Int): Int? = read(subscriptionId, Build.VERSION_CODES.Q) { it.cardId }

    @SuppressLint("NewApi")
    override fun isEmbedded(subscriptionId: Int): Boolean? = read(subscriptionId, Build.VERSION_CODES.P) { it.isEmbedded }

    override fun getNetworkId(subscriptionId: Int): String? = read(subscriptionId) { networkId(it) }

    /**
     * The default data, voice and subscription getters need Android 7.0. The SMS one below needs
     * only 5.1.
     */
    @SuppressLint("NewApi")
    override fun isDataSim(subscriptionId: Int): Boolean? =
        read(subscriptionId, Build.VERSION_CODES.N) { it.subscriptionId == SubscriptionManager.getDefaultDataSubscriptionId() }

    @SuppressLint("NewApi")
    override fun isVoiceSim(subscriptionId: Int): Boolean? =
        read(subscriptionId, Build.VERSION_CODES.N) { it.subscriptionId == SubscriptionManager.getDefaultVoiceSubscriptionId() }

    override fun isSmsSim(subscriptionId: Int): Boolean? =
        read(subscriptionId) { it.subscriptionId == SubscriptionManager.getDefaultSmsSubscriptionId() }

    @SuppressLint("NewApi")
    override fun isDefaultSim(subscriptionId: Int): Boolean? =
        read(subscriptionId, Build.VERSION_CODES.N) { it.subscriptionId == SubscriptionManager.getDefaultSubscriptionId() }

    /**
     * False, not null, for a subscription that is not active.
     */
    override fun isActive(subscriptionId: Int): Boolean? =
        manager(Build.VERSION_CODES.LOLLIPOP_MR1)?.let { it.getActiveSubscriptionInfo(subscriptionId) != null }

    /**
     * MCC then MNC, e.g. "23410"; before Android 10 the MNC is an int, padded back to 2 digits.
     */
    @Suppress("DEPRECATION")
    private fun networkId(info: SubscriptionInfo): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val mcc = info.mccString
            val mnc = info.mncString
            // Either code can be null on Android 10 and up, and then no id is given.
            if (mcc != null && mnc != null) mcc + mnc else null
        } else {
            // E.g. MCC 234 and MNC 1 give "23401". An MNC of 2 or more digits is kept as it is.
            info.mcc.toString() + info.mnc.toString().padStart(2, '0')
        }
}
