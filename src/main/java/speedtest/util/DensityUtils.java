package speedtest.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Process;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

/**
 * Helpers for the app's screens and processes.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * True in the process named after the package, false in the SDKs' own processes.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This can be null; then, or when this pid is not listed, the answer is false.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    // Other processes of the app are named package:suffix, so only the exact
                    // package name counts as main.
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        return false;
    }

    /**
     * Prepares a screen before its content is set: the app's screens are portrait.
     */
    public static void setupActivity(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Opens another screen, fading between the two when asked to.
     */
    public static void startActivity(Activity activity, Intent intent, boolean fade) {
        activity.startActivity(intent);
        if (fade) {
            // Must come right after the start call to apply to that transition.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent, boolean fade, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        if (fade) {
            // Same rule: it must come right after startActivityForResult to apply to that
            // transition.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public static Spanned fromHtml(String html) {
        // FROM_HTML_MODE_LEGACY needs API 24.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static float dpToPx(Context context, float dp) {
        // For example, 16 dp at density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to nearest: 1 dp at density 1.5 gives 1.5 px, which rounds to 2.
        return Math.round(dpToPx(context, (float) dp));
    }

    /**
     * The view's top-left corner on the screen, in the coordinates of MotionEvent.getRawX/Y.
     */
    public static int[] getLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }
}
