package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.CrashReporterHolder;
import app.performance.SpeedTestResult;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;
import speedtest.engine.TestResult;
import speedtest.util.DensityUtils;

@RunWith(RobolectricTestRunner.class)
public class AppChooserActivityTest {

    @After
    public void forgetProcessWideState() {
        // The crash reporter holder and the database singleton are process-wide. Resetting both
        // gives the next test a fresh application and database.
        CrashReporterHolder.INSTANCE.setApplication(null);
        SpeedTestDatabase.instance = null;
    }

    private static AppChooserActivity open() {
        AppChooserActivity activity = Robolectric.buildActivity(AppChooserActivity.class).setup().visible().get();
        // Runs work posted during setup, so the grid and slots are filled before the test reads
        // them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void touch(View view, int action, float[] point) {
        // The down and event times are 0, and the coordinates are used as given.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point[0], point[1], 0));
    }

    /**
     * Centre of the view at the location DensityUtils reports. For example, a view at (100, 200)
     * that is 80 by 40 gives (140, 220).
     */
    private static float[] centre(View view) {
        int[] location = DensityUtils.getLocation(view);
        return new float[]{location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    /**
     * Presses the grid's first app, holds it past the long-press time and drops it on the slot.
     */
    private static String dragIntoSlot(AppChooserActivity activity, int slot) throws InterruptedException {
        View tile = activity.appGrid.getChildAt(0);
        String name = ((TextView) tile.findViewById(R.id.tvName)).getText().toString();
        touch(tile, MotionEvent.ACTION_DOWN, centre(tile));
        // The sleep must outlast the long-press time for a drag to begin. The first move starts
        // the drag at the tile, and the second carries it over the slot.
        Thread.sleep(300);
        touch(tile, MotionEvent.ACTION_MOVE, centre(tile));
        touch(tile, MotionEvent.ACTION_MOVE, centre(activity.slots[slot].container));
        touch(tile, MotionEvent.ACTION_UP, centre(activity.slots[slot].container));
        return name;
    }

    @Test
    public void anAppDraggedIntoASlotIsSavedAndShownThereAgain() throws Exception {
        AppChooserActivity chooser = open();
        // Three apps are offered at first. One moves into a slot below, which leaves two in the
        // grid.
        assertEquals(3, chooser.appGrid.getChildCount());
        assertEquals(chooser.getString(R.string.app_chooser_tip), chooser.chooser.messageView.getText().toString());
        assertEquals(View.VISIBLE, chooser.chooser.messageView.getVisibility());

        String name = dragIntoSlot(chooser, 2);

        assertEquals(name, chooser.chosenApps[2].app.name);
        assertEquals(2, chooser.appGrid.getChildCount());
        // Back finishes with RESULT_FIRST_USER. By this point the choice must be in the database.
        chooser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(chooser).getResultCode());
        assertEquals(2, SpeedTestDatabase.getDatabase(chooser).getSpeedTestDao().findByName(name).position);

        AppChooserActivity reopened = open();
        assertEquals(name, reopened.slots[2].app.app.name);
        // Slot index 2 is the view with id appEmpty3.
        assertEquals(R.id.appEmpty3, reopened.slots[2].container.getId());
        assertNull(reopened.slots[0].app);
        assertEquals(2, reopened.appGrid.getChildCount());

        // Lifted out of its slot again, by a long press.
        View slot = reopened.findViewById(R.id.appEmpty3);
        touch(slot, MotionEvent.ACTION_DOWN, centre(slot));
        // Same timing as dragIntoSlot. The move after the long press takes the app back out of the
        // slot.
        Thread.sleep(300);
        touch(slot, MotionEvent.ACTION_MOVE, centre(slot));
        assertNull(reopened.chosenApps[2]);
    }

    @Test
    public void theMainScreenRatesTheChosenAppsForTheLastResult() throws Exception {
        AppChooserActivity chooser = open();
        String name = dragIntoSlot(chooser, 0);
        chooser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // These figures give "Overall: OK" and AWESOME for the chosen app, as asserted below.
        TestResult test = new TestResult();
        test.minMedianLatency = 60;
        test.downloadSpeedTrimmed = 9000;
        test.uploadSpeedTrimmed = 600;
        SpeedTestDatabase.getDatabase(chooser).getSpeedDao().insert(new SpeedTestResult(test));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        LinearLayout ratings = main.findViewById(R.id.layoutRatings);
        // There is one row for the overall rating plus one row per chosen app.
        assertEquals(2, ratings.getChildCount());
        assertEquals("Overall: OK", ((TextView) ratings.getChildAt(0)).getText().toString());
        assertEquals(name + ": AWESOME", ((TextView) ratings.getChildAt(1)).getText().toString());
        main.findViewById(R.id.buttonChooseApps).performClick();
        assertEquals(AppChooserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
