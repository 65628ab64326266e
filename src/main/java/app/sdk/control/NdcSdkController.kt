package app.sdk.control

import android.content.Context
import app.collection.tools.SdkManager
import app.sdk.util.queryProviderValue
import app.sdk.util.requireInitialised
import com.opensignal.datacollection.exceptions.SdkNotInitialisedException
import speedtest.feature.FeatureGate

class NdcSdkController(
        val context: Context,
        val sdkSettings: FeatureGate
) : SdkController {

    override fun isSdkProcess(processName: String) = processName.endsWith(":ndc_background_sdk")

    /**
     * Writing 0 turns collection off; an uninitialised SDK is ignored because there is nothing to
     * disable.
     */
    override fun disable() {
        try {
            requireInitialised(context, 0)
        } catch (ignore: SdkNotInitialisedException) {
        }
    }

    override fun getClientIdentifier(): String {
        return queryProviderValue(context, "device_id_time") ?: ""
    }

    /**
     * Stopping and disabling are the same for this SDK.
     */
    override fun stop() {
        disable()
    }

    override fun getEnabled(): Boolean {
        return SdkManager.isDataCollectionEnabled()
    }

    override fun enable() {
        try {
            requireInitialised(context, FeatureGate.State.ON.getValue())
        } catch (ignore: SdkNotInitialisedException) {
        }
    }

    /**
     * Initialisation takes its settings from the feature gate's config.
     */
    override fun start() {
        SdkManager.initialise(context, sdkSettings.getConfig(), true)
    }

    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            enable()
        } else {
            disable()
        }
    }
}
