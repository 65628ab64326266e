package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import app.core.CrashReporterHolder;
import meteor.test.and.grade.internet.connection.speed.R;
import speedtest.feature.FeatureGate;
import speedtest.util.UrlSpan;

/**
 * Each test gets its own agreement screen, already created, started and resumed when the field is
 * initialised.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    private final AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();

    @After
    public void forgetApplication() {
        // The crash reporter holder is process-wide, so clearing its application keeps one test's
        // application out of the next.
        CrashReporterHolder.INSTANCE.setApplication(null);
    }

    /**
     * The agreement is saved off the test thread, so this polls every 20 ms for up to 5000 ms and
     * fails instead of hanging if the value never arrives.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("the saved agreement did not arrive");
            }
            Thread.sleep(20);
        }
    }

    private static SharedPreferences preferences() {
        return FeatureGate.getInstance().preferences();
    }

    /**
     * Clicks the UrlSpan in the description whose URL matches exactly. It fails if none matches,
     * so a renamed or missing link shows up here.
     */
    private void tapLink(String url) {
        TextView description = activity.findViewById(R.id.descriptionAgreement);
        for (UrlSpan span : ((Spanned) description.getText()).getSpans(0, description.length(), UrlSpan.class)) {
            if (span.getURL().equals(url)) {
                span.onClick(description);
                return;
            }
        }
        fail("no link to " + url);
    }

    @Test
    public void agreeStoresTheAgreementAndOpensTheMainScreen() throws Exception {
        activity.findViewById(R.id.buttonAgree).performClick();

        waitFor(() -> preferences().getBoolean(FeatureGate.PREF_AGREED, false));
        // Agreeing on its own must leave data collection consent off.
        assertFalse(preferences().getBoolean("pref_has_user_agreed_to_collect_data", false));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A restart goes straight to the main screen.
        AgreementActivity restarted = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());
        assertTrue(restarted.isFinishing());
    }

    /**
     * Opens the data collection settings through their link, sets the switch, presses Done, and
     * hands the settings result back to the agreement screen. Returns the request intent.
     */
    private Intent settingsChoice(boolean accept) {
        tapLink("data_collection");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Activity settings = Robolectric.buildActivity(SettingsDataCollectionActivity.class, request.intent).setup().get();
        ((Switch) settings.findViewById(R.id.switchDataCollection)).setChecked(accept);
        settings.findViewById(R.id.buttonDone).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Robolectric does not pass results between separately built activities, so the result is
        // delivered here as the system would.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        return request.intent;
    }

    @Test
    public void acceptingDataCollectionInTheSettingsAgreesAndRecordsConsent() throws Exception {
        settingsChoice(true);

        // Consent is stored off the test thread like the agreement, so it is waited for the same
        // way.
        waitFor(() -> preferences().getBoolean("pref_has_user_agreed_to_collect_data", false));
        assertTrue(preferences().getBoolean(FeatureGate.PREF_AGREED, false));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decliningDataCollectionInTheSettingsStaysOnTheAgreement() {
        settingsChoice(false);

        // The settings screen is the last one opened: no main screen followed it.
        assertEquals(SettingsDataCollectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        assertFalse(preferences().getBoolean(FeatureGate.PREF_AGREED, false));
        // Declining also leaves the presenter's model with collection off.
        assertFalse(activity.presenter.model.dataCollectionEnabled);
    }

    @Test
    public void aTappedLinkOpensItsPage() {
        tapLink("https://www.example.com/terms");

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.com/terms", opened.getDataString());
    }
}
