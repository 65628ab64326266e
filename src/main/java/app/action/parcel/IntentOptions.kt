package app.action.parcel

import android.os.Parcel
import android.os.Parcelable

/**
 * What an intent that only binds the SDK's service carries: nothing to run.
 */
class IntentOptions : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes nothing, and createFromParcel reads nothing back: every instance comes back new and
     * empty.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IntentOptions> {
            override fun createFromParcel(parcel: Parcel) = IntentOptions()

            override fun newArray(size: Int) = arrayOfNulls<IntentOptions>(size)
        }
    }
}
