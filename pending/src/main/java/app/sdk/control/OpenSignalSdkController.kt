package app.sdk.control

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.opensignal.sdk.data.task.JobSchedulerTaskExecutorService
import com.opensignal.sdk.data.task.TaskSdkService
import d.b.a.d.w.u
import app.core.k_2
import d.c.b.e.b_2

class OpenSignalSdkController(val context: Context) : SdkController {
    /**
     * The OpenSignal SDK runs its background work in the
     * ":opensignal_sdk" process.
     */
    override fun isSdkProcess(processName: String) = processName.endsWith(":opensignal_sdk")

    override fun disable() {
        val application = context.applicationContext as Application
        val sdk = k_2.i3
        val sdkApplication = application.applicationContext as Application
        // Registers the application with the SDK once, so later calls find it set.
        if (sdk.a == null) {
            sdk.a = sdkApplication
        }
        // Acts only when the SDK reports itself enabled, so a second call does nothing.
        if (k_2.i3.o().d()) {
            if (k_2.i3.a == null) {
                k_2.i3.a = application
            }
            k_2.i3.o().a(false)
            val schedulingConfig = k_2.i3.G()
            // With job scheduling the disable request is queued as a job stamped with the current
            // time; otherwise it goes straight to the service.
            if (schedulingConfig.g()) {
                val bundle = Bundle()
                u.a(bundle, "EXECUTION_TYPE", d.c.b.d.u.b_2.DISABLE_SDK)
                k_2.i3.C()
                JobSchedulerTaskExecutorService.a(context, System.currentTimeMillis(), bundle)
            } else {
                context.startService(TaskSdkService.b.a(context, d.c.b.d.u.m.b_2.b, null))
            }
        }
    }

    override fun getClientIdentifier(): String {
        return b_2.a(context)
    }

    /**
     * Stopping here leaves the scheduling state untouched; disable() is the path that queues a
     * disable request.
     */
    override fun stop() {
        b_2.e(context)
    }

    override fun getEnabled(): Boolean {
        return b_2.d(context)
    }

    override fun enable() {
        b_2.b(context)
    }

    override fun start() {
        // The SDK is initialised with this key before its enabled state is read or changed.
        b_2.a(context, "5NowYY08qnQl+NOuQtWCEENRp+r34QjEk/aUSy9EXZx0Dygy8hBgXBrpG2G6qj3ZgqnNLpAJHRBEeVz8So6K4gV1bgdiOkFGBw+wdgbgURyMnkF7HuSaDuyjpu7E1DQ6pgSXm3LmCZX0VhW5vamoDFAU83fJTeOfZ1/uBTT1/pPoUAncFRQixMtX95yQuihgfOvXEL74xHOlIcA3grxUjI7YuMfo3QcIC3QR98VkRhSXJqWbmtmP3AK3TW/e9KWfcSd0z/EdJisEaBWq7ru2S1ZxQShOc9fQ7mAsqyvu+ijmQwH651yhgtSoWJEguHz8xizvVnLeNU0yDokUSs4+0QUYFsvAuc43e9UEIr3sm+64seE4I4uNzJhndVSGK26TyT+vfOFzsF3Sfk4u4zZspkiky0yLbN5Vd5ZUHSh/+qKjYxvDmQqobd4aP2zXGoc9dP34/2pvozHSNKEZTM3kc7RGAInwZungxwME2z1tdUgeNEMzSDwVLbNa8cCWHNBPCR1i3JFbqS+Wit3SCA+fRJl49crRRNW2dDkvGrE+qtaFNHEM+/eDgOtj2LsnuiuoPg7s6BteH3MGLyDyHiDEB4Fn0QLyMp/Vv+1iPeR6QLsDTsKqKAY6pEsmJKdx8MywB1n5xGc0r4/THA5inIbNQg==")
        val application = context.applicationContext as Application
        val sdk = k_2.i3
        val sdkApplication = application.applicationContext as Application
        if (sdk.a == null) {
            sdk.a = sdkApplication
        }
        // Acts only when the SDK is currently off, so repeated starts do not queue extra work.
        if (!k_2.i3.o().d()) {
            if (k_2.i3.a == null) {
                k_2.i3.a = application
            }
            k_2.i3.o().a(true)
            val schedulingConfig = k_2.i3.G()
            if (schedulingConfig.g()) {
                val bundle = Bundle()
                u.a(bundle, "EXECUTION_TYPE", d.c.b.d.u.b_2.ENABLE_SDK)
                k_2.i3.C()
                JobSchedulerTaskExecutorService.a(context, System.currentTimeMillis(), bundle)
            } else {
                context.startService(TaskSdkService.b.a(context, d.c.b.d.u.m.c_2.b, null))
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            enable()
        } else {
            stop()
        }
    }
}
