/*
 * Reads telephony and cell data for one manager. Each read is gated on API level, permissions and
 * a null manager, so callers get null, 0, false or an empty list instead of an exception. Cell
 * identity and signal reads take a list, normally from cellInfos(), and pick the first registered
 * cell of one technology. Network type may come from the dispatcher rather than the manager, and
 * service state comes from the optional listener.
 */
package app.telephony

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import android.telephony.CellIdentityCdma
import android.telephony.CellIdentityGsm
import android.telephony.CellIdentityLte
import android.telephony.CellIdentityWcdma
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrengthCdma
import android.telephony.CellSignalStrengthGsm
import android.telephony.CellSignalStrengthLte
import android.telephony.CellSignalStrengthWcdma
import android.telephony.TelephonyManager
import android.telephony.cdma.CdmaCellLocation
import android.telephony.gsm.GsmCellLocation
import app.core.AppInfoProvider
import app.core.ConfigHolder
import app.core.ErrorReporter
import app.jobs2.Dispatcher
import app.network.sdk.core.common.NetworkInfoReader
import app.permission.PermissionManager
import java.util.regex.Pattern

class StorageBackend(
    val sdk: ConfigHolder,
    val config: AppInfoProvider,
    val telephonyManager: TelephonyManager?,
    val permissionChecker: PermissionManager,
    val simInfo: NetworkInfoReader,
    val featureFlags: ErrorReporter,
    val stateListener: TelephonyStateListener?,
    val networkTypeProvider: Dispatcher
) {
    /**
     * Matches text such as mIsUsingCarrierAggregation = true, with any spaces around the equals
     * sign, and captures true or false in group 1. It is compiled once per instance.
     */
    val carrierAggregationPattern: Pattern =
        Pattern.compile("mIsUsingCarrierAggregation\\s*=\\s*(true|false)")

    /**
     * Null below API 30 or without a manager; the check uses sdkVersion directly, not an isAtLeast
     * helper.
     */
    val activeModemCount: Int?
        get() = if (sdk.sdkVersion >= Build.VERSION_CODES.R) telephonyManager?.activeModemCount else null

    /**
     * Empty below API 17, without location permission, or when there is no manager or it returns
     * null.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(17)
    fun cellInfos(): List<CellInfo> =
            if (!sdk.isAtLeast17() || !permissionChecker.hasLocationPermission()) emptyList()
            else telephonyManager?.allCellInfo ?: emptyList()

    /**
     * Null without phone-state permission and always on API 29+. On API 26–28, CDMA phones give the MEID and GSM phones the IMEI. Any other case
     * falls back to deviceId.
     */
    @SuppressLint("MissingPermission", "NewApi", "HardwareIds")
    fun getDeviceId(): String? =
        if (!permissionChecker.hasPhoneStatePermission() || sdk.isAtLeast29()) null
        else if (sdk.isAtLeast26() && phoneTypeName == "CDMA") telephonyManager?.meid
        else if (sdk.isAtLeast26() && phoneTypeName == "GSM") telephonyManager?.imei
        else telephonyManager?.deviceId

    val networkOperator: String?
        get() = telephonyManager?.networkOperator

    val networkType: Int
        get() {
            val hasPhoneStatePermission = permissionChecker.hasPhoneStatePermission()
            // Only when target SDK and device are both 29+ and phone-state permission is missing
            // does this read the dispatcher. Without a manager the result is 0.
            return if (config.getTargetSdkVersion() >= Build.VERSION_CODES.Q && sdk.isAtLeast29() && !hasPhoneStatePermission) networkTypeProvider.getMobileNetworkType()
            else telephonyManager?.networkType ?: 0
        }

    val phoneTypeName: String
        get() {
            // A null manager falls to the else branch and yields the text null, and an unlisted
            // type yields its number, e.g. 4 becomes "4". getDeviceId depends on the GSM and CDMA
            // names produced here.
            return when (telephonyManager?.phoneType) {
                TelephonyManager.PHONE_TYPE_GSM -> "GSM"
                TelephonyManager.PHONE_TYPE_CDMA -> "CDMA"
                TelephonyManager.PHONE_TYPE_SIP -> "SIP"
                TelephonyManager.PHONE_TYPE_NONE -> "None"
                else -> telephonyManager?.phoneType.toString()
            }
        }

    /**
     * Null without a listener or when it holds no service state.
     */
    val serviceStateString: String?
        get() = stateListener?.serviceState?.toString()

    val simOperator: String?
        get() = telephonyManager?.simOperator

    /**
     * Same API 30 gate as activeModemCount.
     */
    val supportedModemCount: Int?
        get() = if (sdk.sdkVersion >= Build.VERSION_CODES.R) telephonyManager?.supportedModemCount else null

    /**
     * False when there is no manager.
     */
    val isNetworkRoaming: Boolean
        get() = telephonyManager?.isNetworkRoaming ?: false

    /**
     * WCDMA reads need API 18, while the other technologies need 17. Each identity and signal pair
     * scans the list on its own, so pass the same list to both to get values from one cell.
     */
    @TargetApi(18)
    fun wcdmaIdentity(cellInfoList: List<CellInfo>): CellIdentityWcdma? =
        if (sdk.isAtLeast18()) cellInfoList.firstRegisteredWcdmaInfo()?.cellIdentity
        else null

    @TargetApi(18)
    fun wcdmaSignal(cellInfoList: List<CellInfo>): CellSignalStrengthWcdma? =
        if (sdk.isAtLeast18()) cellInfoList.firstRegisteredWcdmaInfo()?.cellSignalStrength
        else null

    @TargetApi(17)
    fun cdmaIdentity(cellInfoList: List<CellInfo>): CellIdentityCdma? =
        if (sdk.isAtLeast17()) cellInfoList.firstRegisteredCdmaInfo()?.cellIdentity
        else null

    @TargetApi(17)
    fun gsmIdentity(cellInfoList: List<CellInfo>): CellIdentityGsm? =
        if (sdk.isAtLeast17()) cellInfoList.firstRegisteredGsmInfo()?.cellIdentity
        else null

    /**
     * Example: a list holding an unregistered LTE cell followed by a registered one yields the
     * second cell's signal.
     */
    @TargetApi(17)
    fun lteSignal(cellInfoList: List<CellInfo>): CellSignalStrengthLte? =
        if (sdk.isAtLeast17()) cellInfoList.firstRegisteredLteInfo()?.cellSignalStrength
        else null

    @TargetApi(17)
    fun lteIdentity(cellInfoList: List<CellInfo>): CellIdentityLte? =
        if (sdk.isAtLeast17()) cellInfoList.firstRegisteredLteInfo()?.cellIdentity
        else null

    @TargetApi(17)
    fun cdmaSignal(cellInfoList: List<CellInfo>): CellSignalStrengthCdma? =
        if (sdk.isAtLeast17()) cellInfoList.firstRegisteredCdmaInfo()?.cellSignalStrength
        else null

    @TargetApi(17)
    fun gsmSignal(cellInfoList: List<CellInfo>): CellSignalStrengthGsm? =
        if (sdk.isAtLeast17()) cellInfoList.firstRegisteredGsmInfo()?.cellSignalStrength
        else null

    /**
     * Reads the manager passed in, which may differ from this backend's own.
     */
    @SuppressLint("MissingPermission")
    fun cdmaLocation(telephonyManager: TelephonyManager?): CdmaCellLocation? {
        val cellLocation = telephonyManager?.cellLocation
        // Null without location permission or when the location is of another type. The same holds
        // for GSM below.
        return if (!permissionChecker.hasLocationPermission() || (cellLocation !is CdmaCellLocation)) null
        else cellLocation as CdmaCellLocation
    }

    @SuppressLint("MissingPermission")
    fun gsmLocation(telephonyManager: TelephonyManager?): GsmCellLocation? {
        val cellLocation = telephonyManager?.cellLocation
        // Example: on a CDMA phone this returns null even with location permission, while
        // cdmaLocation returns the location.
        return if (!permissionChecker.hasLocationPermission() || (cellLocation !is GsmCellLocation)) null
        else cellLocation as GsmCellLocation
    }
}

// First registered cell of the given technology, if any.
private fun List<CellInfo>.firstRegisteredWcdmaInfo(): CellInfoWcdma? =
    firstOrNull { it is CellInfoWcdma && it.isRegistered } as CellInfoWcdma?

private fun List<CellInfo>.firstRegisteredCdmaInfo(): CellInfoCdma? =
    firstOrNull { it is CellInfoCdma && it.isRegistered } as CellInfoCdma?

private fun List<CellInfo>.firstRegisteredGsmInfo(): CellInfoGsm? =
    firstOrNull { it is CellInfoGsm && it.isRegistered } as CellInfoGsm?

private fun List<CellInfo>.firstRegisteredLteInfo(): CellInfoLte? =
    firstOrNull { it is CellInfoLte && it.isRegistered } as CellInfoLte?
