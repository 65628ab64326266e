package meteor.test.and.grade.internet.connection.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.List;

import app.collection.init.ConfigKey;
import app.core.CrashReporterHolder;
import app.sdk.util.AppContext;
import com.opensignal.datacollection.exceptions.ApiKeyErrorException;
import com.opensignal.datacollection.exceptions.SdkNotInitialisedException;
import meteor.test.and.grade.internet.connection.speed.receiver.AppUpgradedReceiver;
import speedtest.feature.FeatureGate;
import speedtest.storage.Storage;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    /**
     * The pid given to the other SDK's process; kills are checked against it.
     */
    private static final int SDK_PID = 4242;

    private final Application app = (Application) RuntimeEnvironment.getApplication();

    @After
    public void forgetApplication() {
        // The SDK's root is process-wide and keeps the first application it is given.
        CrashReporterHolder.INSTANCE.setApplication(null);
    }

    private void runningProcesses(String sdkProcess) {
        // Our process under the package name, and the other SDK's process under the package name
        // plus the suffix given.
        ActivityManager.RunningAppProcessInfo main = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        ActivityManager.RunningAppProcessInfo sdk = new ActivityManager.RunningAppProcessInfo(app.getPackageName() + sdkProcess, SDK_PID, null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(main, sdk));
    }

    private void sdkEnabled(boolean on) {
        CrashReporterHolder.INSTANCE.setApplication(app);
        CrashReporterHolder.INSTANCE.getSdkEnabled().setOn(on);
    }

    private List<JobInfo> pendingJobs() {
        return ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
    }

    @Test
    public void startRegistersTheReceiverAndStartsTheNormalSdk() throws Exception {
        // The suffix picks which SDK's process appears to be running.
        runningProcesses(":opensignal_sdk");
        app.onCreate();

        // Registration finishes off the test thread, so this polls every 20 ms for up to 5 s.
        long deadline = System.currentTimeMillis() + 5000;
        while (!registered()) {
            if (System.currentTimeMillis() > deadline) {
                fail("AppUpgradedReceiver was not registered for ACTION_MY_PACKAGE_REPLACED");
            }
            Thread.sleep(20);
        }
        // The normal SDK was initialised with the app's context; its key was refused and logged.
        assertEquals(app, AppContext.getAppContext());
        // The other SDK is not enabled, so it is left alone and nothing is killed.
        assertTrue(pendingJobs().isEmpty());
        // Running 3 s of main-looper time covers the 2 s kill delay, showing that no kill was
        // posted.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(ShadowProcess.wasKilled(SDK_PID));
    }

    private boolean registered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof AppUpgradedReceiver
                    && wrapper.getIntentFilter().hasAction(Intent.ACTION_MY_PACKAGE_REPLACED)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anEnabledOtherSdkIsStoppedAndItsProcessKilledTwoSecondsLater() {
        runningProcesses(":opensignal_sdk");
        sdkEnabled(true);
        // The flag is set first so that its reset by the disable task can be seen.
        CrashReporterHolder.ServiceLocator.INSTANCE.getSdkState().flag.set(true);

        app.onCreate();

        // Stopping ran the disable task: the SDK's state is reset.
        assertFalse(CrashReporterHolder.ServiceLocator.INSTANCE.getSdkState().flag.get());
        // The kill comes between 1.9 s and 2.1 s after start.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertFalse(ShadowProcess.wasKilled(SDK_PID));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(ShadowProcess.wasKilled(SDK_PID));
    }

    @Test
    public void theFallbackSdkIsStartedWhenSelected() {
        runningProcesses(":ndc_background_sdk");
        // commit writes synchronously, so the choice is stored before onCreate reads it.
        FeatureGate.getInstance().preferences().edit().putBoolean(Storage.PREF_USE_FALLBACK_SDK, true).commit();

        app.onCreate();

        // Its key was refused, and it switched itself on through a job carrying ENABLE_SDK.
        assertTrue(CrashReporterHolder.INSTANCE.getSdkEnabled().isOn());
        List<JobInfo> jobs = pendingJobs();
        assertEquals(1, jobs.size());
        assertEquals("ENABLE_SDK", jobs.get(0).getTransientExtras().getString("EXECUTION_TYPE"));
        // The normal SDK does not report itself enabled, so its process is left running.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(ShadowProcess.wasKilled(SDK_PID));
    }

    @Test
    public void theNormalSdkReadsItsClientIdThroughTheProvider() {
        // The client id is the value stored under device_id_time in sdk_preferences.
        app.getSharedPreferences("sdk_preferences", Context.MODE_PRIVATE).edit().putString("device_id_time", "id-1").commit();

        assertEquals("id-1", app.getAppComponent().getNormalTask().getClientIdentifier());
    }

    @Test
    public void anUndecodableKeyIsRefusedBeforeAnyInitialisation() throws Exception {
        try {
            AppContext.initialise(app, new ConfigKey("not a key"), true);
            fail("the key was accepted");
        } catch (ApiKeyErrorException e) {
            assertTrue(e.getMessage().contains("[1]"));
        }
        // Without a stored key, switching collection on or off is refused as well.
        try {
            AppContext.requireInitialised(app, FeatureGate.State.ON.getValue());
            fail("an uninitialised SDK was switched");
        } catch (SdkNotInitialisedException expected) {
        }
    }
}
