/*
 * Prepares what a history row shows for one speed-test result: the overall rating, per-metric
 * ratings with their colors, and a relative time label that keeps itself current. The constructor
 * loads the shared config through Application.getHelper(), rates the result against the combined
 * requirements and posts the refresh loop on the Handler of the constructing thread. The loop then
 * reposts itself every 30 seconds, and when the label text changes it fades out the time view of
 * the attached row holder.
 */
package app.performance;

import android.os.Handler;
import android.view.animation.AlphaAnimation;

import app.history.ResultsAdapter;
import app.history.TextFadeListener;
import app.listener.ResultTimeListener;
import app.performance.config.PerformanceConfigLoader;
import app.performance.config.PerformanceRating;
import app.performance.config.PerformanceRequirement;
import app.performance.config.PerformanceRequirements;
import app.util.PerformanceColors;

import app.sdk.util.AppContext;

import meteor.test.and.grade.internet.connection.speed.Application;

public class PerformancePresenter {

  public SpeedTestResult                      result;
  /**
   * Must be a ResultsAdapter.ResultViewHolder when set, because the refresh loop casts it to one.
   */
  public ResultTimeListener                   listener;
  public PerformanceRating                    overallRating;
  /**
   * The last text shown; the refresh compares the new text against it so that an unchanged label
   * is not animated.
   */
  public String                               displayedText = "";
  public String                               currentText   = "";
  public Handler                              handler       = new Handler();
  public PerformanceRequirements              requirements;
  public boolean                              running       = false;
  public PerformanceRating                    downloadRating;
  public int                                  downloadColor = 0;
  public PerformanceRating                    uploadRating;
  public int                                  uploadColor   = 0;
  public int                                  latencyColor  = 0;
  public PerformanceRating                    latencyRating;
  // Refreshes the relative time text every 30 seconds, fading out the old text when it changes
  public Runnable                             updateRunnable          = new Runnable() {
    @Override
    public void run() {
      currentText = AppContext.formatRelativeDateTime(result.timeMillis);
      if (!currentText.equals(displayedText)) {
        final String updatedText = currentText;
        displayedText = updatedText;
        if (listener != null) {
          ResultsAdapter.ResultViewHolder holder = (ResultsAdapter.ResultViewHolder) listener;
          AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
          fadeOut.setDuration(250L);
          // The new text goes to TextFadeListener rather than straight onto the view; only the
          // fade-out is started here.
          fadeOut.setAnimationListener(new TextFadeListener(holder, updatedText));
          holder.timeText.startAnimation(fadeOut);
        }
      }
      // Reposted on every run, whether or not the text changed, so the label keeps refreshing.
      handler.postDelayed(updateRunnable, 30_000);
    }
  };

  public PerformancePresenter(SpeedTestResult result) {
    super();
    this.result = result;
    PerformanceConfigLoader configLoader = Application.getHelper();
    configLoader.ensureLoaded();
    requirements = configLoader.combinedRequirements;
    // With no config or no result the constructor stops early, leaving the ratings null, the
    // colors 0 and no refresh scheduled.
    if (requirements == null) {
      return;
    }
    SpeedTestResult appTestResult = this.result;
    if (appTestResult == null) {
      return;
    }
    // Set before the first post so the immediate run finds the same text and skips the fade.
    displayedText = AppContext.formatRelativeDateTime(appTestResult.timeMillis);
    handler.post(updateRunnable);
    // The overall rating needs all three metrics to clear a tier together, while the per-metric
    // ratings below judge each value on its own.
    overallRating = Application.getHelper().ratingFor(result);
    downloadRating = requirements.ratingFor(result.downloadSpeedTrimmed, PerformanceRequirement.Metric.DOWNLOAD);
    downloadColor = PerformanceColors.INSTANCE.getColorForPerformance(downloadRating);
    uploadRating = requirements.ratingFor(result.uploadSpeedTrimmed, PerformanceRequirement.Metric.UPLOAD);
    uploadColor = PerformanceColors.INSTANCE.getColorForPerformance(uploadRating);
    latencyRating = requirements.ratingFor(result.minMedianLatency, PerformanceRequirement.Metric.LATENCY);
    latencyColor = PerformanceColors.INSTANCE.getColorForPerformance(latencyRating);
  }
}
