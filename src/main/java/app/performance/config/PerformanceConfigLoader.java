/*
 * Loads the raw app performance config once and keeps the parsed apps, their merged requirements
 * and the user's saved choices. ensureLoaded reads and parses only while apps is null. parseConfig
 * builds the apps sorted by name, merges their overall requirements into combinedRequirements and
 * then runs loadChoices, which queries the database once per app.
 */
package app.performance.config;

import android.content.Context;

import app.performance.AppChoiceLookup;
import app.performance.SpeedTestResult;

import app.sdk.util.AppContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceConfigLoader {

  public final Context                context;
  public List<AppConfig>              apps;
  /**
   * One lookup per app, in the sorted app order; rebuilt on each loadChoices call.
   */
  public List<AppChoiceLookup>        choices         = new ArrayList<>();
  /**
   * The subset of choices that have a saved row with a position other than -1.
   */
  public List<AppChoiceLookup>        selectedChoices = new ArrayList<>();
  public PerformanceRequirements      combinedRequirements;

  public PerformanceConfigLoader(Context context) {
    this.context = context;
  }

  public JSONObject readConfig() throws IOException, JSONException {
    InputStream inputStream = context.getResources().openRawResource(R.raw.app_performance_config);
    Writer writer = new StringWriter();

    char[] buffer = new char[1024];
    try {
      Reader reader = new BufferedReader(
          new InputStreamReader(inputStream, "UTF-8"));
      int n;
      while ((n = reader.read(buffer)) != -1) {
        writer.write(buffer, 0, n);
      }
    } catch (IOException e) {
      // A read error is logged and whatever text was read is still parsed, so a truncated file
      // surfaces as a JSONException.
      AppContext.logException("PerformanceConfig", e);
    } finally {
      inputStream.close();
    }

    String jsonString = writer.toString();
    return new JSONObject(jsonString);
  }

  public List<AppChoiceLookup> loadChoices() {
    ensureLoaded();

    List<AppConfig> appConfigs = this.apps;
    // Both lists are cleared first so that repeated calls do not duplicate entries.
    choices.clear();
    selectedChoices.clear();

    for (AppConfig appConfig : appConfigs) {
      AppChoiceLookup choice = new AppChoiceLookup(appConfig,
          SpeedTestDatabase.getDatabase(context).getSpeedTestDao());
      choices.add(choice);
      if (choice.found) {
        if (choice.selectedPosition != -1) {
          selectedChoices.add(choice);
        }
      }
    }
    return choices;
  }

  // Returns true only when the config was loaded by this call
  public final boolean ensureLoaded() {
    boolean didLoad = false;
    // apps stays null until parseConfig assigns it, so a failure before that point lets the next
    // call retry.
    if (apps == null) {
      try {
        JSONObject data = readConfig();
        parseConfig(data);
        didLoad = true;
      } catch (IOException | JSONException e) {
        AppContext.logException("PerformanceConfig", e);
      }
    }
    return didLoad;
  }

  public void parseConfig(JSONObject data) throws JSONException {
    if (data == null) {
      return;
    } else if (data.length() == 0) {
      return;
    }
    apps = new ArrayList<>();
    JSONArray array = data.getJSONArray("apps");
    for (int i = 0; i < array.length(); i++) {
      JSONObject appData = array.getJSONObject(i);
      AppConfig app = new AppConfig(appData);
      apps.add(app);
    }
    Collections.sort(apps, (appConfig1, appConfig2) -> appConfig1.name.compareTo(appConfig2.name));
    ArrayList<PerformanceRequirements> reqs = new ArrayList<>();
    // apps is already set here, so these ensureLoaded calls return without reloading.
    ensureLoaded();
    List<AppConfig> apps = this.apps;
    if (apps.size() == 0) {
      ensureLoaded();
      apps = this.apps;
    }
    for (AppConfig appConfig : apps) {
      reqs.add(appConfig.requirements);
    }
    combinedRequirements = new PerformanceRequirements(reqs);

    // This is the first loadChoices after a fresh load, which getSelectedChoices relies on.
    loadChoices();
  }

  public PerformanceRating ratingFor(SpeedTestResult result) {
    ensureLoaded();
    return AppConfig.calculateRating(combinedRequirements, result);
  }

  public List<AppChoiceLookup> getSelectedChoices() {
    // When this call did the load, parseConfig has already filled the choices; otherwise they are
    // refreshed from the database.
    if (!ensureLoaded()) {
      loadChoices();
    }
    return selectedChoices;
  }
}
