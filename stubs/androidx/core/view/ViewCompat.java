// Stand-in for AndroidX core's ViewCompat (not served by any registry here): the calls the app
// makes, answered by the platform's View.
package androidx.core.view;

import android.view.View;

public final class ViewCompat {

    private ViewCompat() {
    }

    public static float getElevation(View view) {
        return view.getElevation();
    }
}
