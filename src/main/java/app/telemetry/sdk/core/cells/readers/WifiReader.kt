package app.telemetry.sdk.core.cells.readers

import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.SystemClock

/**
 * The Wi-Fi values of the device snapshot: those of the current connection, of the scan result
 * of the connected access point, and the Wi-Fi state. Each read asks WifiManager afresh.
 */
class WifiReader(context: Context) {

    /**
     * The manager comes from the application context so it holds no shorter-lived one; a null
     * manager makes every read null.
     */
    private val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?

    /** The connection info, or null when Wi-Fi is not connected. */
    @Suppress("DEPRECATION")
    private fun connection(): WifiInfo? = wifiManager?.connectionInfo?.takeIf { it.networkId != -1 }

    /** The scan result of the connected access point, or null when no scan result matches. */
    private fun scanResult(): ScanResult? {
        // Matched by BSSID, since several scan results can share one SSID; the first match wins.
        val bssid = connection()?.bssid ?: return null
        return wifiManager?.scanResults?.firstOrNull { it.BSSID == bssid }
    }

    /**
     * For the ScanResult fields added in API 23; below that, or with no matching scan result, they
     * read null.
     */
    private fun <T> scanResultFrom23(read: (ScanResult) -> T): T? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) scanResult()?.let(read) else null

    fun bssid(): String? = connection()?.bssid

    fun frequency(): Int? = connection()?.frequency

    fun ssid(): String? = connection()?.ssid

    fun isHiddenSsid(): Boolean? = connection()?.hiddenSSID

    fun linkSpeed(): Int? = connection()?.linkSpeed

    fun rssi(): Int? = connection()?.rssi

    fun macAddress(): String? = connection()?.macAddress

    fun ipAddress(): Int? = connection()?.ipAddress

    fun supplicantState(): String? = connection()?.supplicantState?.name

    fun capabilities(): String? = scanResult()?.capabilities

    fun centerFrequency0(): Int? = scanResultFrom23 { it.centerFreq0 }

    fun centerFrequency1(): Int? = scanResultFrom23 { it.centerFreq1 }

    fun channelWidth(): Int? = scanResultFrom23 { it.channelWidth }

    fun scanFrequency(): Int? = scanResult()?.frequency

    fun is80211mcResponder(): Boolean? = scanResultFrom23 { it.is80211mcResponder }

    fun isPasspointNetwork(): Boolean? = scanResultFrom23 { it.isPasspointNetwork }

    fun scanLevel(): Int? = scanResult()?.level

    /**
     * The CharSequence is turned to text; a missing name stays null.
     */
    @Suppress("DEPRECATION")
    fun operatorFriendlyName(): String? = scanResultFrom23 { it.operatorFriendlyName?.toString() }

    @Suppress("DEPRECATION")
    fun venueName(): String? = scanResultFrom23 { it.venueName?.toString() }

    /** The scan result's timestamp is in microseconds since boot. */
    fun scanAge(): Long? = scanResult()?.let { SystemClock.elapsedRealtime() - it.timestamp / 1000 }

    fun isWifiEnabled(): Boolean? = wifiManager?.isWifiEnabled

    /**
     * Read only while a connection is found, so it is null whenever the other connection values
     * are.
     */
    @Suppress("DEPRECATION")
    fun dhcpInfo(): DhcpInfo? = if (connection() != null) wifiManager?.dhcpInfo else null
}
