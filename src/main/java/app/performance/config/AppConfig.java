/*
 * Parses one app's entry from the performance config into its name, package, overall requirements
 * and activity list, and rates results against them. calculateRating is also used by
 * PerformanceConfigLoader, which passes the merged requirements of all apps instead of one app's
 * own. The icon lookup turns the name into a drawable resource name.
 */
package app.performance.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.performance.SpeedTestResult;
import meteor.test.and.grade.internet.connection.speed.utils.IconResolver;

import app.sdk.util.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

  public String                 name;
  public String                 packageName;
  public PerformanceRequirements requirements;
  public List<AppActivity>          activities;

  public AppConfig(JSONObject appData) {
    super();
    // Keys are read in order, so a missing one stops parsing at that point and leaves the later
    // fields null; the error is logged, not thrown.
    try {
      packageName = appData.getString("package");
      name = appData.getString("name");
      JSONArray ranges = appData.getJSONArray("overall_requirements");
      requirements = new PerformanceRequirements(ranges);

      JSONArray activityArray = appData.getJSONArray("activities");
      activities = new ArrayList<>();
      for (int i = 0; i < activityArray.length(); i++) {
        // Each activity is parsed on its own, so one bad entry is logged and skipped without
        // losing the rest.
        try {
          JSONObject activityData = activityArray.getJSONObject(i);
          activities.add(new AppActivity(activityData));
        } catch (JSONException e) {
          AppContext.logException("AppPerformance", e);
        }
      }

      appData.getString("icon_path");
    } catch (JSONException e) {
      AppContext.logException("AppPerformance", e);
    }
  }

  public PerformanceRating ratingFor(SpeedTestResult result) {
    return calculateRating(requirements, result);
  }

  /**
   * Requirements are checked in order from AWESOME to POOR, and the first whose three limits all
   * pass wins; a tier the app lacks is skipped. All comparisons are strict, so a value equal to a
   * limit fails that tier.
   */
  public static PerformanceRating calculateRating(PerformanceRequirements requirements,
      SpeedTestResult result) {
    if (requirements == null || result == null) {
      return null;
    }
    for (PerformanceRequirement requirement : requirements.allRequirements()) {
      if (requirement != null && result.minMedianLatency < requirement.maxLatency &&
          result.downloadSpeedTrimmed > requirement.minDownload &&
          result.uploadSpeedTrimmed > requirement.minUpload) {
        return requirement.rating;
      }
    }
    // Reached when no tier passes; a result that fails even the POOR limits is still rated POOR.
    return PerformanceRating.POOR;
  }

  public String iconResourceName() {
    // For example, the name "Video Calls" gives icon_video_calls; only spaces are replaced.
    return "icon_" + name.toLowerCase().replace(" ", "_");
  }

  public int iconResourceId(Context context) {
    return IconResolver.getResourceId(iconResourceName(), Drawable.class, context);
  }

  /**
   * An inner class, so each activity holds a reference to its AppConfig; it keeps the activity key
   * and its own requirements.
   */
  public class AppActivity {

    public String                 key;
    public PerformanceRequirements requirements;

    public AppActivity(JSONObject jsonObject) {
      super();
      try {
        key = jsonObject.getString("key");
        requirements = new PerformanceRequirements(jsonObject.getJSONArray("requirements"));
      } catch (JSONException e) {
        AppContext.logException("AppActivity", e);
      }
    }
  }
}
