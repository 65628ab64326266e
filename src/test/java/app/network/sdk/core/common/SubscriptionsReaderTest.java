package app.network.sdk.core.common;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.SubscriptionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Arrays;

import app.core.CrashReporterHolder;
import app.sdk.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsReaderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NetworkInfoReader reader;

    @Before
    public void twoActiveSubscriptions() {
        // The reader uses the process-wide context; it is cleared after each test.
        AppContext.setAppContext(app);
        // Two subscriptions on slots 0 and 1; only the first is embedded.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setCarrierName("Carrier A")
                        .setMcc("234").setMnc("10").setIsEmbedded(true).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setCarrierName("Carrier B")
                        .setMcc("310").setMnc("260").buildSubscriptionInfo());
        // Default and voice are on 1, SMS and data on 2, so each role is checked per subscription.
        ShadowSubscriptionManager.setDefaultSubscriptionId(1);
        ShadowSubscriptionManager.setDefaultVoiceSubscriptionId(1);
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(2);
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(2);
        CrashReporterHolder.INSTANCE.setApplication(app);
        reader = CrashReporterHolder.INSTANCE.getSubscriptionsReader();
    }

    @After
    public void forgetAppContext() {
        AppContext.setAppContext(null);
        CrashReporterHolder.INSTANCE.setApplication(null);
    }

    @Test
    public void activeSubscriptionsGiveTheirValuesAndDefaultRoles() {
        // Permission is set in each test, not in setup, so the other test can deny it.
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        assertEquals(Integer.valueOf(2), reader.getActiveCount());
        assertEquals(Arrays.asList(1, 2), reader.getSubscriptionIds());
        // Each subscription gives its MCC then MNC, "234" + "10" = "23410", joined by commas in
        // subscription order.
        assertEquals("23410,310260", reader.getMccMncList());
        assertEquals("Carrier B", reader.getCarrierName(2));
        // Slot index and subscription id differ: id 2 is on slot 1.
        assertEquals(Integer.valueOf(1), reader.getSlotIndex(2));
        assertEquals(true, reader.isEmbedded(1));
        assertEquals(Arrays.asList(true, true, false, false),
                Arrays.asList(reader.isDefaultSim(1), reader.isVoiceSim(1), reader.isSmsSim(1), reader.isDataSim(1)));
        assertEquals(Arrays.asList(true, true), Arrays.asList(reader.isSmsSim(2), reader.isDataSim(2)));
        // With permission, an unknown id is not active (false, not null) and has no network id.
        assertEquals(false, reader.isActive(3));
        assertNull(reader.getNetworkId(3));
    }

    @Test
    public void nothingIsReadWithoutPhoneStatePermission() {
        // Without the permission every read gives null, not false or zero.
        shadowOf(app).denyPermissions(READ_PHONE_STATE);
        assertNull(reader.getActiveCount());
        assertNull(reader.getMccMncList());
        assertNull(reader.getCarrierName(1));
        assertNull(reader.isActive(1));
    }
}
