/*
 * Maps each rating tier to its limits, built either from one app's JSON list or by merging several
 * apps' sets into one. The merged set keeps, for every tier, the highest minimum download and
 * upload and the lowest maximum latency across apps, then scales the AWESOME tier by the shared
 * scale factor. allRequirements gives the tiers best first, and both ratingFor here and
 * AppConfig.calculateRating walk that list until a tier passes.
 */
package app.performance.config;

import app.performance.config.PerformanceRequirement.ComparisonDirection;
import app.performance.config.PerformanceRequirement.Metric;

import app.sdk.util.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceRequirements {

  public Map<PerformanceRating, PerformanceRequirement> requirementMap = new HashMap<>();
  /**
   * Static and shared by all instances; only the AWESOME tier of a merged set is scaled by it.
   */
  public static float scale = 1.0f;

  public PerformanceRequirements(JSONArray array) {
    super();
    for (int i = 0; i < array.length(); i++) {
      try {
        JSONObject range = array.getJSONObject(i);
        PerformanceRequirement requirement = new PerformanceRequirement(range);
        // A later entry with the same rating replaces the earlier one; an entry whose rating
        // failed to parse is stored under a null key that allRequirements never reads.
        requirementMap.put(requirement.rating, requirement);
      } catch (JSONException e) {
        AppContext.logException("PerformanceRequirements", e);
      }
    }
  }

  public PerformanceRequirement requirementFor(PerformanceRating rating) {
    return requirementMap.get(rating);
  }

  @Override
  public String toString() {
    if (requirementMap != null) {
      return requirementMap.toString();
    }
    return "mRequirementMap NULL";
  }

  /**
   * Always holds four entries in a fixed order, with null where a tier is missing, so callers must
   * skip nulls.
   */
  public List<PerformanceRequirement> allRequirements() {
    ArrayList<PerformanceRequirement> list = new ArrayList<>();
    list.add(requirementFor(PerformanceRating.AWESOME));
    list.add(requirementFor(PerformanceRating.VERY_GOOD));
    list.add(requirementFor(PerformanceRating.OK));
    list.add(requirementFor(PerformanceRating.POOR));
    return list;
  }

  // Merges the apps' requirements, keeping the stricter threshold of each metric per rating
  public PerformanceRequirements(List<PerformanceRequirements> appRequirements) {
    super();
    for (PerformanceRequirements requirements : appRequirements) {
      for (PerformanceRating rating : PerformanceRating.values()) {
        // A rating the app lacks is left out of the merge.
        if (requirements.requirementMap.get(rating) == null) {
          continue;
        }
        PerformanceRequirement.RequirementBuilder builder = new PerformanceRequirement.RequirementBuilder();
        boolean merging = requirementMap.containsKey(rating);
        for (Metric metric : Metric.values()) {
          long newThreshold = requirements.requirementMap.get(rating).thresholdFor(metric);

          // The first app's entry is stored as it is; later apps merge into it through the
          // builder, which replaces it once every metric is merged.
          if (!merging) {
            requirementMap.put(rating, requirements.requirementMap.get(rating));
          } else {
            builder.rating = rating;

            // Example for AWESOME: an old minDl of 20 and maxLat of 50, merged with a new minDl of
            // 30 and maxLat of 40, gives minDl 30 and maxLat 40.
            long oldThreshold = requirementMap.get(rating).thresholdFor(metric);
            ComparisonDirection direction = PerformanceRequirement.directionFor(metric);
            if (direction == ComparisonDirection.GREATER_BETTER) {
              if (newThreshold > oldThreshold) {
                builder.withThreshold(metric, newThreshold);
              } else {
                builder.withThreshold(metric, oldThreshold);
              }
            } else {
              if (newThreshold < oldThreshold) {
                builder.withThreshold(metric, newThreshold);
              } else {
                builder.withThreshold(metric, oldThreshold);
              }
            }
          }
        }
        if (merging) {
          requirementMap.put(rating, new PerformanceRequirement(builder.rating,
              builder.maxLatency, builder.minDownload, builder.minUpload));
        }
      }
    }

    // AWESOME must exist after the merge, since its fields are read directly.
    PerformanceRequirement topRequirement = requirementMap.get(PerformanceRating.AWESOME);

    // With scale 1.0 the limits are unchanged; at 1.5 a minimum download of 20 becomes 30 and a
    // latency limit of 40 becomes 60.
    long minDownload = Math.round(topRequirement.minDownload * scale);
    long minUpload = Math.round(topRequirement.minUpload * scale);
    long maxLatency = Math.round(topRequirement.maxLatency * scale);
    PerformanceRating rating = PerformanceRating.AWESOME;
    PerformanceRequirement newFirst = new PerformanceRequirement(rating,
        maxLatency, minDownload, minUpload);
    requirementMap.put(PerformanceRating.AWESOME, newFirst);
  }

  /**
   * Returns the first rating in best-to-worst order whose limit the value meets, with equal values
   * counting as meeting it; missing tiers are skipped.
   */
  public PerformanceRating ratingFor(long value, Metric metric) {

    for (PerformanceRequirement requirement : allRequirements()) {
      if (requirement == null) {
        continue;
      }
      long threshold = requirement.thresholdFor(metric);
      // For download and upload, a value under 1000 has the tier limit multiplied by 1000 before
      // comparing: with a limit of 5, a value of 800 is tested against 5000 and fails, while a
      // value of 5000 is tested against 5 and passes.
      if (metric != Metric.LATENCY) {
        if (value < 1000) {
          threshold = threshold * 1_000L;
        }
      }

      ComparisonDirection direction = PerformanceRequirement.directionFor(metric);
      boolean greaterBetter = direction == ComparisonDirection.GREATER_BETTER;

      if (greaterBetter) {
        if (value >= threshold) {
          return requirement.rating;
        }
      } else {
        // A latency of 0 or less returns POOR at the first tier present, before any limit is
        // checked.
        if (value <= 0) {
          return PerformanceRating.POOR;
        } else if (value <= threshold) {
          // Example: a latency of 40, with an AWESOME maxLat of 30 and a VERY_GOOD maxLat of 50,
          // fails AWESOME and returns VERY_GOOD.
          return requirement.rating;
        }
      }
    }
    // Reached when no present tier is met.
    return PerformanceRating.POOR;
  }
}
