package app.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.CrashReporterHolder;
import app.tests.result.UdpResult;
import speedserver.SpeedServer;

/**
 * Each test gets a fresh server, and the SDK root is given this application before the job runs.
 */
@RunWith(RobolectricTestRunner.class)
public class UdpJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CrashReporterHolder sdk = CrashReporterHolder.INSTANCE;
    private SpeedServer server;

    @Before
    public void start() throws Exception {
        server = new SpeedServer();
        sdk.setApplication(app);
        sdk.getSdkEnabled().setOn(true);
    }

    @After
    public void stop() {
        server.close();
        // The SDK root keeps the first application it is given, so it is cleared for the next
        // test.
        sdk.setApplication(null);
    }

    @Test
    public void theUdpTestSendsItsPacketsAtItsRateAndCountsTheEchoes() throws Exception {
        // The hour-long repeat period leaves only the first run inside the test.
        JobEngineTest.runConfig("udp", "\"UDP\"", "", "{\"initial_delay_in_ms\":0,\"repeat_period_in_ms\":3600000,\"repeat_count\":-1}",
                "\"udp\":{\"account_for_packet_duplication\":false,\"use_packet_header_size_in_timeout_calculation\":false,"
                        + "\"use_scheduler_to_send_packets\":false,\"tests\":[{\"echo_factor\":2,\"local_port\":0,"
                        + "\"number_packets_to_send\":5,\"packet_header_size_bytes\":28,\"payload_length_bytes\":100,"
                        + "\"remote_port\":" + server.getUdpPort() + ",\"target_send_rate_kbps\":512,\"test_name\":\"echo\","
                        + "\"url\":\"" + server.getHost() + "\"}]}");
        // Waits until the first run has stored its result.
        JobEngineTest.await(() -> !sdk.getTaskRepository().getAll().isEmpty());

        UdpResult result = (UdpResult) sdk.getTaskRepository().getAll().get(0);
        assertEquals(5, result.packetsSent);
        assertEquals(5, result.sentTimes.split(",").length);
        // With an echo factor of 2, each of the 5 packets is answered twice, giving 10 receive
        // times.
        assertEquals(10, result.receivedTimes.split(",").length);
        assertEquals(2.0, result.echoFactor, 0);
        // 128 bytes at 512 kbit/s leave 2 ms between packets.
        assertTrue(Long.parseLong(result.sentTimes.split(",")[4]) >= 8);
        assertEquals("echo", result.testName);
        assertEquals(server.getHost(), result.ip);
    }
}
