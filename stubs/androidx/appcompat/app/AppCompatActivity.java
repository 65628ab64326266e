// Stand-in for AndroidX appcompat's AppCompatActivity (not served by any registry here): the
// platform's Activity, whose theme draws the action bar.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
