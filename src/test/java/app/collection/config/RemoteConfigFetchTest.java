package app.collection.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.json.ConfigConverterTest;
import app.core.CrashReporterHolder;
import app.jobs2.StateStore;
import app.sdk.util.AppContext;
import com.opensignal.datacollection.configurations.RemoteConfigRetryJobService;
import configserver.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigFetchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ConfigServer server;

    @Before
    public void startTheServer() throws Exception {
        // Tries begin behind the API-key check: fetch gets the stand-in server's address, as InitTask
        // hands it the key's endpoint once the key is read.
        server = new ConfigServer(ConfigConverterTest.FULL);
        AppContext.setAppContext(app);
    }

    /**
     * CrashReporterHolder is process-wide, so it is cleared with the server to keep state out of
     * the next test.
     */
    @After
    public void stop() {
        server.close();
        CrashReporterHolder.INSTANCE.setApplication(null);
    }

    private JobScheduler jobScheduler() {
        return (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Test
    public void fetchedConfigLandsInTheStore() {
        assertTrue(RemoteConfigManager.getInstance().fetch(app, server.getUrl()));

        // Expected values come from ConfigConverterTest.FULL: config_id 42, task daily,
        // config_hash abc123, metaId 7.
        StateStore store = CrashReporterHolder.INSTANCE.getStateStore();
        assertEquals(42, store.getConfig().configId);
        assertEquals("daily", store.getValue("daily").name);
        assertEquals("abc123", RemoteConfigManager.getInstance().getConfig().getValues().getString("config_hash", ""));
        // The store reads the config back after a restart.
        CrashReporterHolder.INSTANCE.setApplication(app);
        assertEquals(7, CrashReporterHolder.INSTANCE.getStateStore().getConfig().metaId);
        // A successful fetch leaves no retry job behind.
        assertNull(jobScheduler().getPendingJob(RemoteConfigRetryJobService.JOB_ID));
    }

    @Test
    public void failedFetchKeepsTheLastConfigAndSchedulesTheRetry() {
        assertTrue(RemoteConfigManager.getInstance().fetch(app, server.getUrl()));
        // Two failures in turn: first content with no keys, then no document at all.
        server.setDocument("{\"content\":{}}");
        assertFalse(RemoteConfigManager.getInstance().fetch(app, server.getUrl()));
        server.setDocument(null);
        assertFalse(RemoteConfigManager.getInstance().fetch(app, server.getUrl()));

        // The earlier config survives both failures, and the retry job records its cause in its
        // extras.
        assertEquals(42, CrashReporterHolder.INSTANCE.getStateStore().getConfig().configId);
        assertTrue(jobScheduler().getPendingJob(RemoteConfigRetryJobService.JOB_ID).getExtras().containsKey("retry_cause"));
    }
}
