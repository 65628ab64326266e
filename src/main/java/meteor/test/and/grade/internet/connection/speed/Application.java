/*
 * Holds the process-wide application object and lazily builds shared services from it. onCreate
 * stores itself in the static instance, registers the upgrade receiver, builds the process killer
 * and starts its periodic check, then starts analytics in the main process. The static getters all
 * read instance, so they only work after onCreate has run. Each getter creates its object on the
 * first call and returns that same object after. Because they are static synchronized, they share
 * the class lock.
 */
package meteor.test.and.grade.internet.connection.speed;

import android.app.ActivityManager;
import android.content.Context;

import app.base.BaseApplication;

import app.process.ProcessKiller;
import app.performance.config.PerformanceConfigLoader;
import app.task.state.TaskStateChecker;
import speedtest.feature.FeatureGate;
import speedtest.storage.Storage;
import app.sdk.control.NdcSdkController;
import app.sdk.control.OpenSignalSdkController;
import speedtest.util.AnalyticsTracker;
import speedtest.util.DensityUtils;

import meteor.test.and.grade.internet.connection.speed.receiver.AppUpgradedReceiver;

public class Application extends BaseApplication {

    /**
     * Set in onCreate, and every static getter below dereferences it, so calling one earlier
     * throws a NullPointerException.
     */
    public static Application instance;

    public PerformanceConfigLoader helper;
    public Storage storage;
    public TaskStateChecker settings;
    public ProcessKiller appComponent;
    public ActivityManager activityManager;

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static synchronized PerformanceConfigLoader getHelper() {
        Application app = Application.instance;
        if (app.helper == null) {
            app.helper = new PerformanceConfigLoader(Application.instance);
        }

        return app.helper;
    }

    public synchronized static ProcessKiller getAppComponent() {
        if (instance.appComponent == null) {
            FeatureGate featureGate = FeatureGate.getInstance();

            Application app = instance;
            if (app.activityManager == null) {
                app.activityManager = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
            }

            NdcSdkController normalSdk = new NdcSdkController(instance, featureGate);
            OpenSignalSdkController fallbackSdk = new OpenSignalSdkController(instance);
            // This Storage is a new object made for the process killer, not the one cached by
            // getStorage, so the two do not share a reference.
            Storage storage = new Storage(featureGate);
            instance.appComponent = new ProcessKiller(instance, instance.activityManager, featureGate, normalSdk, fallbackSdk, storage);
        }

        return instance.appComponent;
    }

    public synchronized static Storage getStorage() {
        if (instance.storage == null) {
            instance.storage = new Storage(FeatureGate.getInstance());
        }
        Application app = instance;
        return app.storage;
    }

    public synchronized static TaskStateChecker getSettings() {
        if (instance.settings == null) {
            instance.settings = new TaskStateChecker();
        }
        Application app = instance;
        return app.settings;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come before the next two calls, since getAppComponent reads instance.
        instance = this;
        AppUpgradedReceiver.register(this);
        getAppComponent().runPeriodicCheck();

        // Analytics starts only when DensityUtils.isMainProcess reports true, while the receiver
        // and periodic check above run in every process that creates the application.
        if (DensityUtils.isMainProcess(this)) {
            AnalyticsTracker.INSTANCE.init(this);
        }
    }
}
