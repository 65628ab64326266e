/*
 * A task that, when run, cancels every scheduled task and resets SDK state through the service
 * locator, and never reports itself as due. It parcels as the single int 1. Its creator returns a
 * fresh instance for any nonzero int and null for 0.
 */
package app.action.parcel

import android.os.Parcel
import android.os.Parcelable
import app.core.CrashReporterHolder
import app.job.test.Task

class ParcelableTask : Task, Parcelable {
    override fun run() {
        CrashReporterHolder.ServiceLocator.getTaskScheduler().cancelAll()
        CrashReporterHolder.ServiceLocator.getSdkState().reset()
    }

    override fun isDue(): Boolean {
        return false
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class TaskCreator : Parcelable.Creator<ParcelableTask?> {
        override fun createFromParcel(parcel: Parcel): ParcelableTask? {
            return if (parcel.readInt() != 0) ParcelableTask() else null
        }

        override fun newArray(size: Int): Array<ParcelableTask?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableTask?> = TaskCreator()
    }
}
