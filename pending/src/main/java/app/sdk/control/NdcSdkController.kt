package app.sdk.control

import android.content.Context
import app.config.FeatureGate
import app.util.DensityUtils
import com.opensignal.datacollection.exceptions.SdkNotInitialisedException
import d.b.a.d.w.u
import d.c.a.t.i_2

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
            u.c(context, 0)
        } catch (ignore: SdkNotInitialisedException) {
        }
    }

    override fun getClientIdentifier(): String {
        return u.a(context, "device_id_time")
    }

    /**
     * Stopping and disabling are the same for this SDK.
     */
    override fun stop() {
        disable()
    }

    override fun getEnabled(): Boolean {
        return i_2.f(context)
    }

    override fun enable() {
        try {
            u.c(context, FeatureGate.State.ON.getValue())
        } catch (ignore: SdkNotInitialisedException) {
        }
    }

    /**
     * Initialisation takes its settings from the feature gate's config.
     */
    override fun start() {
        DensityUtils.initialize(context, sdkSettings.getConfig())
    }

    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            enable()
        } else {
            disable()
        }
    }
}
