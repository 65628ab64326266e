// Stand-in for AndroidX appcompat's TintTypedArray (not served by any registry here): a wrapper of
// a TypedArray with the three reads the app makes.
package androidx.appcompat.widget;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;

public class TintTypedArray {

    private final TypedArray wrapped;

    public TintTypedArray(TypedArray wrapped) {
        this.wrapped = wrapped;
    }

    public boolean hasValue(int index) {
        return wrapped.hasValue(index);
    }

    public int getResourceId(int index, int defValue) {
        return wrapped.getResourceId(index, defValue);
    }

    public ColorStateList getColorStateList(int index) {
        return wrapped.getColorStateList(index);
    }
}
