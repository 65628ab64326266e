package app.triggers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import app.core.CrashReporterHolder;
import app.scheduler.triggers.ListenerHost;
import app.scheduler.triggers.Trigger;
import app.scheduler.triggers.TriggerStore;

@RunWith(RobolectricTestRunner.class)
public class TriggersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<TriggerBase> fired = new ArrayList<>();
    /**
     * Records the tag of every trigger that fires, in order.
     */
    private final ListenerHost.ControllerListener listener = fired::add;

    @Before
    public void root() {
        // The trigger factory and store come from the SDK root, which needs an application.
        CrashReporterHolder.INSTANCE.setApplication(app);
    }

    @After
    public void reset() {
        CrashReporterHolder.INSTANCE.setApplication(null);
    }

    private Trigger listened(BatteryState type) {
        Trigger trigger = CrashReporterHolder.INSTANCE.getTriggerFactory().createTrigger(type);
        // Setting a listener starts the trigger's watch, and clearing it stops it.
        trigger.tag.setListener(listener);
        return trigger;
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling the main looper delivers the broadcast before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenTriggersFollowTheScreenBroadcasts() {
        Trigger on = listened(BatteryState.SCREEN_ON);
        // Satisfaction follows the power manager's interactive flag, which is set before the
        // broadcast. The trigger fires on screen off too, while unsatisfied.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(1, fired.size());
        assertFalse(on.isSatisfied());

        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals(on.tag, fired.get(1));
        assertTrue(on.isSatisfied());
        // A cleared listener stops the watch.
        on.tag.setListener(null);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(2, fired.size());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void wifiConnectedFollowsConnectivity() {
        Trigger connected = listened(BatteryState.WIFI_CONNECTED);
        Trigger on = listened(BatteryState.WIFI_ON);
        assertFalse(connected.isSatisfied());
        // One connectivity broadcast fires both the connected and the on trigger.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(2, fired.size());
        assertTrue(connected.isSatisfied());
        assertTrue(on.isSatisfied());
    }

    @Test
    public void batteryAtFifteenPercentIsLow() {
        Trigger low = listened(BatteryState.BATTERY_LOW);
        // The power trigger has no listener and answers only from the sticky battery broadcast.
        Trigger power = CrashReporterHolder.INSTANCE.getTriggerFactory().createTrigger(BatteryState.POWER_CONNECTED);
        // Level 15 out of a scale of 100, plugged into AC.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 15)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        broadcast(Intent.ACTION_BATTERY_LOW);
        assertEquals(low.tag, fired.get(0));
        assertTrue(low.isSatisfied());
        assertFalse(CrashReporterHolder.INSTANCE.getTriggerFactory().createTrigger(BatteryState.BATTERY_OK).isSatisfied());
        assertTrue(power.isSatisfied());
    }

    @Test
    public void callTriggersFollowTheTelephonyCallState() {
        // The permission is granted before the trigger is created and starts watching the call
        // state.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Trigger onCall = listened(BatteryState.ON_CALL);
        // Lets work posted while the trigger starts run before its state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(onCall.isSatisfied());
        // The call-state change reaches the listener without idling the looper.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(onCall.tag, fired.get(0));
        assertTrue(onCall.isSatisfied());
    }

    @Test
    public void locationTriggersFollowTheFixes() {
        Trigger improved = listened(BatteryState.LOCATION_HAS_IMPROVED);
        Trigger expired = CrashReporterHolder.INSTANCE.getTriggerFactory().createTrigger(BatteryState.LOCATION_EXPIRED);
        // With no fix at all, the location counts as expired.
        assertTrue(expired.isSatisfied());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // A fix stamped now is fresh, so it is no longer expired.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(improved.tag, fired.get(0));
        assertTrue(improved.isSatisfied());
        assertFalse(expired.isSatisfied());
    }

    @Test
    public void foregroundTriggersFollowTheActivities() {
        Trigger foreground = listened(BatteryState.APP_FOREGROUND);
        Trigger background = CrashReporterHolder.INSTANCE.getTriggerFactory().createTrigger(BatteryState.APP_BACKGROUND);
        // Setup drives the activity to resumed, which fires the foreground trigger.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(foreground.tag, fired.get(0));
        assertTrue(foreground.isSatisfied());
        // Pausing and stopping it fires a second time.
        activity.pause().stop();
        assertEquals(2, fired.size());
        assertTrue(background.isSatisfied());
    }

    @Test
    public void storedTriggersOutliveTheStore() {
        TriggerStore store = CrashReporterHolder.INSTANCE.getTriggerStore();
        Trigger screenOn = CrashReporterHolder.INSTANCE.getTriggerFactory().createTrigger(BatteryState.SCREEN_ON);
        store.add(screenOn);
        // A second SCREEN_ON trigger is added, yet the store read below holds only two triggers.
        store.add(CrashReporterHolder.INSTANCE.getTriggerFactory().createTrigger(BatteryState.SCREEN_ON));
        store.add(CrashReporterHolder.INSTANCE.getTriggerFactory().createTrigger(BatteryState.LOCATION_EXPIRED));

        // The store handed out after the application is set again must hold what was added before.
        CrashReporterHolder.INSTANCE.setApplication(app);
        TriggerStore reopened = CrashReporterHolder.INSTANCE.getTriggerStore();
        assertEquals(2, reopened.getAll().size());
        assertEquals(BatteryState.SCREEN_ON, reopened.getAll().get(0).getTriggerKey());
        // Removing the first SCREEN_ON trigger leaves the location one first.
        reopened.remove(screenOn);
        assertFalse(reopened.contains(screenOn));
        assertEquals(BatteryState.LOCATION_EXPIRED, reopened.getAll().get(0).getTriggerKey());
    }
}
