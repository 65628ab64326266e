/*
 * Controls the OpenSignal SDK through SdkController, mixing calls to SdkApi with direct changes to
 * the shared state in CrashReporterHolder. disable and start each make sure
 * CrashReporterHolder.application is set, change its SdkEnabled flag only when it differs from the
 * target, and hand the change to background work: a JobScheduler job whose bundle carries a
 * JobType when the config provider supports transient extras, otherwise an intent to
 * TaskSdkService. setEnabled(true) goes through SdkApi.enable, while setEnabled(false) calls stop
 * rather than disable.
 */
package app.sdk.control

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.opensignal.sdk.data.task.JobSchedulerTaskExecutorService
import com.opensignal.sdk.data.task.TaskSdkService
import app.action.parcel.EnableTask
import app.action.parcel.ParcelableTask
import app.core.CrashReporterHolder
import app.core.SdkApi
import app.job.test.JobType
import app.sdk.util.putEnum

class OpenSignalSdkController(val context: Context) : SdkController {
    /**
     * The OpenSignal SDK runs its background work in the
     * ":opensignal_sdk" process.
     */
    override fun isSdkProcess(processName: String) = processName.endsWith(":opensignal_sdk")

    override fun disable() {
        // Both casts throw ClassCastException if the application context is not an Application.
        val application = context.applicationContext as Application
        val sdkApplication = application.applicationContext as Application
        if (CrashReporterHolder.application == null) {
            CrashReporterHolder.application = sdkApplication
        }
        // Nothing is changed or scheduled when the flag is already off, so repeated calls do no
        // further work.
        if (CrashReporterHolder.getSdkEnabled().isOn()) {
            if (CrashReporterHolder.application == null) {
                CrashReporterHolder.application = application
            }
            CrashReporterHolder.getSdkEnabled().setOn(false)
            if (CrashReporterHolder.getConfigProvider().supportsTransientExtras()) {
                val bundle = Bundle()
                // The job type travels under the EXECUTION_TYPE key, and schedule is given the
                // current time in milliseconds.
                putEnum(bundle, "EXECUTION_TYPE", JobType.DISABLE_SDK)
                JobSchedulerTaskExecutorService.schedule(context, System.currentTimeMillis(), bundle)
            } else {
                // Without transient extras, the service intent carries a ParcelableTask instead of
                // the DISABLE_SDK job type.
                context.startService(TaskSdkService.createIntent(context, ParcelableTask(), null))
            }
        }
    }

    override fun getClientIdentifier(): String {
        return SdkApi.getClientId(context)
    }

    override fun stop() {
        SdkApi.stop(context)
    }

    override fun getEnabled(): Boolean {
        return SdkApi.isEnabled(context)
    }

    override fun enable() {
        SdkApi.enable(context)
    }

    override fun start() {
        // SdkApi is initialised with a fixed string before any of the shared state below is
        // touched.
        SdkApi.initialise(context, "5NowYY08qnQl+NOuQtWCEENRp+r34QjEk/aUSy9EXZx0Dygy8hBgXBrpG2G6qj3ZgqnNLpAJHRBEeVz8So6K4gV1bgdiOkFGBw+wdgbgURyMnkF7HuSaDuyjpu7E1DQ6pgSXm3LmCZX0VhW5vamoDFAU83fJTeOfZ1/uBTT1/pPoUAncFRQixMtX95yQuihgfOvXEL74xHOlIcA3grxUjI7YuMfo3QcIC3QR98VkRhSXJqWbmtmP3AK3TW/e9KWfcSd0z/EdJisEaBWq7ru2S1ZxQShOc9fQ7mAsqyvu+ijmQwH651yhgtSoWJEguHz8xizvVnLeNU0yDokUSs4+0QUYFsvAuc43e9UEIr3sm+64seE4I4uNzJhndVSGK26TyT+vfOFzsF3Sfk4u4zZspkiky0yLbN5Vd5ZUHSh/+qKjYxvDmQqobd4aP2zXGoc9dP34/2pvozHSNKEZTM3kc7RGAInwZungxwME2z1tdUgeNEMzSDwVLbNa8cCWHNBPCR1i3JFbqS+Wit3SCA+fRJl49crRRNW2dDkvGrE+qtaFNHEM+/eDgOtj2LsnuiuoPg7s6BteH3MGLyDyHiDEB4Fn0QLyMp/Vv+1iPeR6QLsDTsKqKAY6pEsmJKdx8MywB1n5xGc0r4/THA5inIbNQg==")
        val application = context.applicationContext as Application
        val sdkApplication = application.applicationContext as Application
        if (CrashReporterHolder.application == null) {
            CrashReporterHolder.application = sdkApplication
        }
        // This mirrors disable with the opposite flag. A first start with the flag off sets it on
        // and schedules ENABLE_SDK. A later start with the flag already on skips straight to the
        // migration.
        if (!CrashReporterHolder.getSdkEnabled().isOn()) {
            if (CrashReporterHolder.application == null) {
                CrashReporterHolder.application = application
            }
            CrashReporterHolder.getSdkEnabled().setOn(true)
            if (CrashReporterHolder.getConfigProvider().supportsTransientExtras()) {
                val bundle = Bundle()
                putEnum(bundle, "EXECUTION_TYPE", JobType.ENABLE_SDK)
                JobSchedulerTaskExecutorService.schedule(context, System.currentTimeMillis(), bundle)
            } else {
                context.startService(TaskSdkService.createIntent(context, EnableTask(), null))
            }
        }
        // The old SDK's data is taken over once, on the first start that finds none taken yet.
        CrashReporterHolder.getLegacyAlarmMigrator().migrate()
    }

    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            enable()
        } else {
            stop()
        }
    }
}
