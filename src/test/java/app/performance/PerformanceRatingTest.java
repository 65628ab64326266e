package app.performance;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.performance.config.AppConfig;
import app.performance.config.PerformanceRating;
import app.performance.config.PerformanceRequirement.Metric;
import app.performance.config.PerformanceRequirements;

@RunWith(RobolectricTestRunner.class)
public class PerformanceRatingTest {

    /**
     * Tiers run best first; a result must be under maxLat and over minDl and minUl to reach a
     * tier.
     */
    private static final String TIERS = "{\"perf\":\"AWESOME\",\"maxLat\":50,\"minDl\":4000,\"minUl\":2000},"
            + "{\"perf\":\"VERY_GOOD\",\"maxLat\":100,\"minDl\":2000,\"minUl\":1000},"
            + "{\"perf\":\"OK\",\"maxLat\":200,\"minDl\":1000,\"minUl\":500},"
            + "{\"perf\":\"POOR\",\"maxLat\":1000,\"minDl\":0,\"minUl\":0}";

    /**
     * Only the name and the tiers vary; the other fields are fixed placeholders.
     */
    private static AppConfig app(String name, String tiers) throws Exception {
        return new AppConfig(new JSONObject("{\"package\":\"p\",\"name\":\"" + name + "\",\"icon_path\":\"i\","
                + "\"overall_requirements\":[" + tiers + "],\"activities\":[]}"));
    }

    /**
     * Only these three fields are set, the ones the rating reads.
     */
    private static SpeedTestResult result(long latency, long download, long upload) {
        SpeedTestResult result = new SpeedTestResult();
        result.minMedianLatency = latency;
        result.downloadSpeedTrimmed = download;
        result.uploadSpeedTrimmed = upload;
        return result;
    }

    @Test
    public void aTiersLimitsMustBeBeatenNotMet() throws Exception {
        AppConfig app = app("A", TIERS);

        assertEquals(PerformanceRating.AWESOME, app.ratingFor(result(49, 4001, 2001)));
        // 50 ms equals AWESOME's limit, so the result falls to VERY_GOOD, where 50 < 100.
        assertEquals(PerformanceRating.VERY_GOOD, app.ratingFor(result(50, 4001, 2001)));
        assertEquals(PerformanceRating.VERY_GOOD, app.ratingFor(result(49, 4000, 2001)));
        // 150 ms misses VERY_GOOD's 100 and beats OK's 200.
        assertEquals(PerformanceRating.OK, app.ratingFor(result(150, 4001, 2001)));
        // Meeting POOR's limits without beating them still gives POOR, the lowest rating.
        assertEquals(PerformanceRating.POOR, app.ratingFor(result(1000, 0, 0)));
    }

    @Test
    public void anAppWithoutATierIsRatedByTheTiersItHas() throws Exception {
        // The AWESOME tier is cut off, so even a far better result is VERY_GOOD at most.
        AppConfig app = app("A", TIERS.substring(TIERS.indexOf("{\"perf\":\"VERY_GOOD\"")));

        assertEquals(PerformanceRating.VERY_GOOD, app.ratingFor(result(10, 9000, 9000)));
        PerformanceRequirements combined = new PerformanceRequirements(Arrays.asList(app.requirements, app("B", TIERS).requirements));
        // 60 ms misses AWESOME's 50 from B, and both apps' VERY_GOOD limits are beaten.
        assertEquals(PerformanceRating.VERY_GOOD, AppConfig.calculateRating(combined, result(60, 4001, 2001)));
    }

    @Test
    public void combinedRequirementsKeepEachMetricsStricterLimit() throws Exception {
        AppConfig first = app("A", TIERS);
        // Only B's AWESOME tier differs: 80 ms, 3000 down, 2500 up.
        AppConfig second = app("B", TIERS.replace("\"maxLat\":50,\"minDl\":4000,\"minUl\":2000", "\"maxLat\":80,\"minDl\":3000,\"minUl\":2500"));

        PerformanceRequirements combined = new PerformanceRequirements(Arrays.asList(first.requirements, second.requirements));

        // The stricter limit per metric is the lower latency, 50, and the higher minimums, 4000
        // from A and 2500 from B.
        assertEquals(50, combined.requirementFor(PerformanceRating.AWESOME).maxLatency);
        assertEquals(4000, combined.requirementFor(PerformanceRating.AWESOME).minDownload);
        assertEquals(2500, combined.requirementFor(PerformanceRating.AWESOME).minUpload);
        assertEquals(PerformanceRating.VERY_GOOD, combined.ratingFor(2000, Metric.DOWNLOAD));
        assertEquals(PerformanceRating.POOR, combined.ratingFor(0, Metric.LATENCY));
    }
}
