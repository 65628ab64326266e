package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.core.CrashReporterHolder;
import app.performance.PerformancePresenter;
import app.task.types.TaskTypes;
import app.ui.rating.PopupDialog;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.Meteor;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;
import speedtest.feature.FeatureGate;
import video.test.state.TestState;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void forgetProcessWideState() {
        // Both singletons are process-wide. Resetting them keeps state from leaking into the next
        // test.
        CrashReporterHolder.INSTANCE.setApplication(null);
        SpeedTestDatabase.instance = null;
    }

    private static MainActivity open(boolean agreed) {
        // commit is synchronous, so the flag is stored before the activity reads it during setup.
        FeatureGate.getInstance().preferences().edit().putBoolean(FeatureGate.PREF_AGREED, agreed).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void theGaugeDrawsItsValueAndTurnsToANewColour() {
        Meteor meteor = open(true).meteor;
        meteor.setValue(50);
        // A value of 50 gives a 150 ms duration and 500 gives 100 ms. Ten times the value doubles
        // travelRange, within 1.
        assertEquals(150, meteor.duration);
        int range = meteor.travelRange;
        meteor.setValue(500);
        assertEquals(100, meteor.duration);
        assertEquals(2 * range, meteor.travelRange, 1);

        meteor.setValue(50);
        // One tick is run by hand and its reschedule removed, so the second of idling advances
        // only animations. Every tail must then stay within [startOffset, startOffset +
        // travelRange).
        meteor.updateTask.run();
        meteor.handler.removeCallbacks(meteor.updateTask);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (float tail : meteor.tailOffsets) {
            assertTrue(tail >= meteor.startOffset && tail < meteor.startOffset + meteor.travelRange);
        }

        // Within one second of looper time, both colours must reach the target.
        meteor.animateToColor(Color.RED);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Color.RED, meteor.color);
        assertEquals(Color.RED, meteor.gradientColor);
    }

    @Test
    public void aRemovedGaugeStopsItsTimer() {
        Meteor meteor = open(true).meteor;
        meteor.start();
        ((ViewGroup) meteor.getParent()).removeView(meteor);

        // Detaching the view must cancel its pending updateTask.
        assertFalse(meteor.handler.hasCallbacks(meteor.updateTask));
    }

    /** A completed test shows its result; the last result's time label stops updating. */
    @Test
    public void aNewResultStopsTheLastResultsTimer() {
        MainActivity main = open(true);
        // testing is set before each show, so each JUST_COMPLETED call ends a running test.
        main.testing = true;
        main.show(TestState.JUST_COMPLETED, false, new TaskTypes());
        // Keeps the first presenter, because the second show replaces main.presenter.
        PerformancePresenter last = main.presenter;
        main.testing = true;
        main.show(TestState.JUST_COMPLETED, false, new TaskTypes());

        assertFalse(last.handler.hasCallbacks(last.updateRunnable));
        assertTrue(main.presenter.handler.hasCallbacks(main.presenter.updateRunnable));
    }

    @Test
    public void thePopupsButtonsCallBackAndDismissIt() {
        MainActivity main = open(true);
        PopupDialog dialog = new PopupDialog(main.host);
        boolean[] called = new boolean[2];
        dialog.show("Title", "Message");
        dialog.setSecondaryButton("Later", v -> called[1] = true);
        dialog.setPrimaryButton("OK", v -> called[0] = true);
        assertTrue(dialog.isVisible());
        assertEquals(View.VISIBLE, dialog.secondaryButton.getVisibility());

        // The primary button must call its listener and also detach the dialog layout.
        dialog.primaryButton.performClick();

        assertTrue(called[0]);
        assertFalse(dialog.isVisible());
        assertNull(dialog.dialogLayout.getParent());
    }

    @Test
    public void thePopupWaitsForTheAgreement() {
        MainActivity main = open(false);
        main.findViewById(R.id.buttonRateApp).performClick();

        // Without the agreement, the rate button shows no dialog and attaches nothing.
        assertFalse(main.ratingDialog.isVisible());
        assertNull(main.ratingDialog.dialogLayout.getParent());
    }

    @Test
    public void aTappedStarFillsThatManyStarsAndHighRatingsOpenTheStore() {
        MainActivity main = open(true);
        main.findViewById(R.id.buttonRateApp).performClick();
        assertTrue(main.ratingDialog.isVisible());

        // stars is zero-based, so stars[2] is the third star and gives a rating of 3.
        main.rating.stars[2].performClick();

        assertEquals(3, main.rating.rating);
        for (int i = 0; i < 5; i++) {
            int expected = i < 3 ? R.drawable.star_full : R.drawable.star_empty;
            assertEquals(expected, shadowOf(main.rating.stars[i].getDrawable()).getCreatedFromResId());
        }
        // A rating of 3 keeps the store link hidden. Five stars reveal it.
        assertEquals(View.GONE, main.rating.googlePlayLink.getVisibility());
        main.rating.stars[4].performClick();
        main.rating.googlePlayLink.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    }
}
