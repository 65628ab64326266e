/*
 * Holds one rating tier's limits: a maximum latency and minimum download and upload values, read
 * from a config entry or set directly. thresholdFor and directionFor let callers handle the three
 * metrics generically, and RequirementBuilder collects thresholds per metric while a tier is
 * merged.
 */
package app.performance.config;

import app.sdk.util.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceRequirement {

  public PerformanceRating rating;
  public long maxLatency   = 0L;
  public long minDownload = 0L;
  public long minUpload   = 0L;

  public PerformanceRequirement(JSONObject jsonObject) {
    try {
      // An unknown perf name throws IllegalArgumentException, which is logged like a missing key,
      // leaving rating null and any unread limits at 0.
      String perf = jsonObject.getString("perf");
      rating = PerformanceRating.valueOf(perf);
      maxLatency = jsonObject.getLong("maxLat");
      minDownload = jsonObject.getLong("minDl");
      minUpload = jsonObject.getLong("minUl");
    } catch (JSONException | IllegalArgumentException e) {
      AppContext.logException("PerformanceRequirement", e);
    }
  }

  public enum Metric {
    DOWNLOAD,
    UPLOAD,
    LATENCY
  }

  public long thresholdFor(Metric metric) {
    // Download and upload limits are minimums and latency is a maximum; directionFor says which
    // way each one compares.
    long threshold = 0;
    switch (metric) {
      case DOWNLOAD:
        threshold = minDownload;
        break;
      case UPLOAD:
        threshold = minUpload;
        break;
      case LATENCY:
        threshold = maxLatency;
        break;
    }
    return threshold;
  }

  public enum ComparisonDirection {
    GREATER_BETTER,
    SMALLER_BETTER
  }

  public static ComparisonDirection directionFor(Metric metric) {
    switch (metric) {
      case DOWNLOAD:
      case UPLOAD:
        return ComparisonDirection.GREATER_BETTER;
      case LATENCY:
      default:
        return ComparisonDirection.SMALLER_BETTER;
    }
  }

  public PerformanceRequirement(PerformanceRating rating, long maxLatency, long minDownload,
      long minUpload) {
    this.rating = rating;
    this.maxLatency = maxLatency;
    this.minDownload = minDownload;
    this.minUpload = minUpload;
  }

  /**
   * Holds thresholds while PerformanceRequirements merges a tier; that caller reads the fields
   * back into a new PerformanceRequirement.
   */
  public static class RequirementBuilder {

    public long maxLatency;
    public long minDownload;
    public long minUpload;
    public PerformanceRating rating;

    /**
     * Returns itself so calls can be chained; fields for metrics that are never set stay 0.
     */
    public RequirementBuilder withThreshold(PerformanceRequirement.Metric metric, long threshold) {
      switch (metric) {
        case DOWNLOAD:
          minDownload = threshold;
          break;
        case UPLOAD:
          minUpload = threshold;
          break;
        case LATENCY:
          maxLatency = threshold;
          break;
      }
      return this;
    }
  }
}
