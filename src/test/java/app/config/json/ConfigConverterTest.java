package app.config.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;

import app.convert.Converter;
import app.core.CrashReporterHolder;
import app.network.sdk.core.model.CellLocation;
import app.network.sdk.core.model.ConfigResult;
import app.network.sdk.core.model.NetworkStatus;
import app.network.sdk.core.model.TaskSchedule;

@RunWith(RobolectricTestRunner.class)
public class ConfigConverterTest {

    /** A config document with every section, as the api server sends it. */
    public static final String FULL = """
        {"content":{"lastModifiedAt":"2026-12-01T10:00:00Z","metaId":7,"config_id":42,"config_hash":"abc123","cohort_id":"c-9",
         "config":{
          "background":{"location_expiration_duration_ms":5000,"location_update_interval_ms":1000,"location_num_updates":3,
            "location_update_fastest_interval_ms":100,"five_g_fields_collection_enabled":true,"regex_nrstate":"nr=(\\\\w+)",
            "ip_collection_enabled":false,"ip_lookup_url":"http://ip.example"},
          "tasks":[{"name":"daily","data_endpoint":"https://data.example","jobs":["SPEED","PUBLIC_IP"],
            "execution_triggers":["WIFI_CONNECTED"],"interruption_triggers":["SCREEN_ON"],"is_network_intensive":true,
            "reschedule_on_fail_from_this_task_onwards":"SPEED",
            "schedule":{"initial_delay_in_ms":10,"repeat_period_in_ms":3600000,"repeat_count":-1,"backoff_enabled":true,
              "manual_execution":false,"consent_required":false,"schedule_type":"FIXED_WINDOW","spacing_delay_in_ms":5}}],
          "location":{"freshness_time_in_ms":1,"update_interval_ms":2,"distance_freshness_in_meters":3,
            "get_new_location_timeout_ms":4,"get_new_location_foreground_timeout_ms":5},
          "udp":{"account_for_packet_duplication":true,"use_packet_header_size_in_timeout_calculation":false,
            "use_scheduler_to_send_packets":true,"packet_sending_offset_enabled":false,
            "tests":[{"echo_factor":1,"local_port":2,"number_packets_to_send":3,"packet_header_size_bytes":4,
              "payload_length_bytes":5,"remote_port":6,"target_send_rate_kbps":7,"test_name":"udp-1","url":"udp.example"}]},
          "speedtest":{"download_duration_bg":1,"download_duration_fg":2,"download_threads":3,"download_threshold_in_kilobytes":4,
            "download_timeout":5,"num_pings":6,"ping_max_duration":7,"ping_timeout":8,"ping_wait_time":9,"upload_duration_bg":10,
            "upload_duration_fg":11,"upload_threads":12,"upload_threshold_in_kilobytes":13,"upload_timeout":14,
            "test_config":{"server_selection_latency_threshold":1,"server_selection_latency_threshold_2g":2,
              "server_selection_latency_threshold_2gp":3,"server_selection_latency_threshold_3g":4,
              "server_selection_latency_threshold_3gp":5,"server_selection_latency_threshold_4g":6,
              "server_selection_method":"LATENCY","wait_for_dns_resolution_before_starting_latency_test":true,
              "download_servers":[{"endpoint":"https://dl.example","name":"dl","id":1}],
              "upload_servers":[{"endpoint":"https://ul.example","name":"ul","id":2}],
              "latency_servers":[{"endpoint":"https://lat.example","name":"lat"}]}},
          "video":{"buffer_for_playback_after_rebuffer_ms":1,"buffer_for_playback_ms":2,"max_buffer_ms":3,"min_buffer_ms":4,
            "test_length":5,"use_exoplayer_threading":true,"youtube_parser_version":2,
            "tests":[{"weight":100,"name":"hd-youtube-1","resource":"abc","quality":"hd"}]},
          "reflection":{"enabled":true}}}}
        """;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call sets the holder's Application first, so the converter belongs to this test's app;
     * forgetApplication undoes it.
     */
    private Converter<String, ConfigResult> converter() {
        CrashReporterHolder.INSTANCE.setApplication(app);
        // The holder's converter has a wider type. The cast through a wildcard type is unchecked,
        // which the compiler allows.
        @SuppressWarnings("unchecked")
        Converter<String, ConfigResult> converter = (Converter<String, ConfigResult>) (Converter<?, ?>) CrashReporterHolder.INSTANCE.getConfigConverter();
        return converter;
    }

    @After
    public void forgetApplication() {
        CrashReporterHolder.INSTANCE.setApplication(null);
    }

    private static CellLocation config(ConfigResult result) {
        // Fails with the result's text when deserializing gave anything but a parsed config, such
        // as a Failure.
        assertTrue(String.valueOf(result), result instanceof ConfigResult.ConfigListener);
        return ((ConfigResult.ConfigListener) result).config;
    }

    @Test
    public void wholeDocumentRoundTripsWithEverySection() {
        Converter<String, ConfigResult> converter = converter();
        // FULL sets every section, so each assert below checks one field per section against the
        // document.
        CellLocation read = config(converter.deserialize(FULL));
        assertEquals(42, read.configId);
        assertEquals("c-9", read.cohortId);
        NetworkStatus sections = read.config;
        assertEquals("http://ip.example", sections.background.ipLookupUrl);
        // FULL sets this to false, while a missing key defaults to true, as the defaults test
        // shows.
        assertFalse(sections.background.ipCollectionEnabled);
        assertEquals("SPEED", sections.tasks.get(0).rescheduleOnFailFromThisTaskOnwards);
        assertEquals("FIXED_WINDOW", sections.tasks.get(0).schedule.scheduleType);
        assertEquals(4, sections.location.newLocationTimeoutMs);
        assertEquals("udp-1", sections.udp.tests.get(0).testName);
        // Long.valueOf is needed because the threshold is a nullable Long. A plain 13 would box to
        // Integer and not equal it.
        assertEquals(Long.valueOf(13), sections.speedtest.uploadThresholdKb);
        assertEquals("lat", sections.speedtest.testSpec.latencyServers.get(0).name);
        assertEquals("hd", sections.video.tests.get(0).quality);
        // The reflection section keeps its raw JSON, so its keys are read straight from the
        // object.
        assertTrue(sections.reflection.json.optBoolean("enabled"));

        // Written out, read back and compared below, field by field.
        String written = converter.serialize(new ConfigResult.ConfigListener(read));
        CellLocation again = config(converter.deserialize(written));
        // The reflection section wraps a JSONObject, which compares by identity.
        assertEquals(read.config.reflection.json.toString(), again.config.reflection.json.toString());
        // copy swaps in the reread reflection. Equality then checks every other field, while the
        // JSONObject is compared by text above.
        assertEquals(read.copy(read.lastModifiedAt, read.metaId, read.configId, read.configHash, read.cohortId,
                        read.config.copy(read.config.background, read.config.tasks, read.config.location, read.config.udp,
                                read.config.speedtest, read.config.video, again.config.reflection)),
                again);
        // Writing the reread value gives the same text, so serialization is stable over a round
        // trip.
        assertEquals(written, converter.serialize(new ConfigResult.ConfigListener(again)));
    }

    @Test
    public void speedtestThresholdsLeftOutStayUnsetWhenWrittenAndReadBack() {
        Converter<String, ConfigResult> converter = converter();
        // Both threshold keys are cut from FULL with their trailing commas, so the JSON stays
        // valid.
        CellLocation read = config(converter.deserialize(FULL.replace("\"download_threshold_in_kilobytes\":4,", "")
                .replace("\"upload_threshold_in_kilobytes\":13,", "")));
        // Absent thresholds must stay null through serialize and deserialize, not come back as a
        // value.
        CellLocation again = config(converter.deserialize(converter.serialize(new ConfigResult.ConfigListener(read))));
        assertNull(again.config.speedtest.downloadThresholdKb);
        assertNull(again.config.speedtest.uploadThresholdKb);
    }

    @Test
    public void missingKeysAndSectionsTakeTheDefaults() {
        // Leaves out location, udp, speedtest, reflection and every optional key, so the asserts
        // below read the defaults.
        CellLocation read = config(converter().deserialize("""
            {"content":{"lastModifiedAt":"x","metaId":1,"config_id":2,"config_hash":"h","config":{
              "background":{},
              "tasks":[{"name":"t","jobs":["SPEED"],"execution_triggers":[],"interruption_triggers":[],
                "schedule":{"initial_delay_in_ms":0,"repeat_period_in_ms":60000,"repeat_count":1}},
                {"name":"no-jobs","jobs":[],"execution_triggers":[],"interruption_triggers":[],"schedule":{}}],
              "video":{"tests":[]}}}}
            """));
        // An absent cohort_id reads as an empty string, not null.
        assertEquals("", read.cohortId);
        NetworkStatus sections = read.config;
        // Background defaults: 10000 ms location expiration, 2 updates, IP collection on.
        assertEquals(10000L, sections.background.locationExpirationDurationMs);
        assertEquals(2, sections.background.locationNumUpdates);
        assertTrue(sections.background.ipCollectionEnabled);
        assertEquals("https://api6.ipify.org?format=txt", sections.background.ipLookupUrl);
        // A task without jobs is skipped.
        assertEquals(1, sections.tasks.size());
        assertNull(sections.tasks.get(0).dataEndpoint);
        assertFalse(sections.tasks.get(0).isNetworkIntensive);
        TaskSchedule schedule = sections.tasks.get(0).schedule;
        assertTrue(schedule.consentRequired);
        // A missing schedule_type gives ROLLING_WINDOW, while FULL sets FIXED_WINDOW.
        assertEquals("ROLLING_WINDOW", schedule.scheduleType);
        // Video takes its defaults too (30000 ms max buffer, parser version 3); an empty tests
        // list is enough to keep the section.
        assertEquals(30000, sections.video.maxBufferMs);
        assertEquals(3, sections.video.youtubeParserVersion);
        // Sections missing from the document stay null instead of taking defaults.
        assertNull(sections.location);
        assertNull(sections.udp);
        assertNull(sections.speedtest);
        assertNull(sections.reflection);
    }

    @Test
    public void sectionMissingARequiredKeyIsDroppedAlone() {
        // location has only update_interval_ms and video has no tests key; both are dropped.
        CellLocation read = config(converter().deserialize("""
            {"content":{"lastModifiedAt":"x","metaId":1,"config_id":2,"config_hash":"h","config":{
              "location":{"update_interval_ms":2},"video":{},"background":{}}}}
            """));
        assertNull(read.config.location);
        assertNull(read.config.video);
        // The empty background still yields its 300 ms default, so one dropped section does not
        // drop the others.
        assertEquals(300L, read.config.background.locationUpdateFastestIntervalMs);
    }

    @Test
    public void malformedDocumentGivesFailure() {
        Converter<String, ConfigResult> converter = converter();
        // Truncated JSON, content with only metaId, and blank text each give Failure rather than
        // throwing.
        assertTrue(converter.deserialize("{\"content\":") instanceof ConfigResult.Failure);
        assertTrue(converter.deserialize("{\"content\":{\"metaId\":1}}") instanceof ConfigResult.Failure);
        assertTrue(converter.deserialize(" ") instanceof ConfigResult.Failure);
        // A Failure serializes to an empty string.
        assertEquals("", converter.serialize(new ConfigResult.Failure(new Exception())));
    }
}
