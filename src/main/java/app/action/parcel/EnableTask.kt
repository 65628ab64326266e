package app.action.parcel

import android.os.Parcel
import android.os.Parcelable
import app.core.CrashReporterHolder
import app.job.test.Task

/**
 * Running this task switches the SDK on and hands the config's tasks to the job engine. isDue always returns false.
 */
class EnableTask : Task, Parcelable {
    /**
     * The SDK is switched on before the jobs are updated, so the update already sees it enabled.
     */
    override fun run() {
        CrashReporterHolder.getSdkEnabled().setOn(true)
        CrashReporterHolder.updateJobs()
    }

    override fun isDue(): Boolean {
        return false
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Always writes 1, the non-zero marker that createFromParcel needs to rebuild a task.
        parcel.writeInt(1)
    }

    class TaskCreator : Parcelable.Creator<EnableTask?> {
        override fun createFromParcel(parcel: Parcel): EnableTask? {
            // Any non-zero marker gives a new task, and a zero gives null.
            return if (parcel.readInt() != 0) EnableTask() else null
        }

        override fun newArray(size: Int): Array<EnableTask?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EnableTask?> = TaskCreator()
    }
}
