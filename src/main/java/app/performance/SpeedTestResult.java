/*
 * Holds one speed-test outcome: throughput, latency, location, network identity and per-app
 * results as a JSON string. The engine constructor copies the measured TestResult, stamps the
 * current time and derives a display name from the connection type.
 */
package app.performance;

import speedtest.engine.TestResult;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;

public class SpeedTestResult {

  public long id;

  public String name;

  public long timeMillis;

  public long downloadSpeedTrimmed;
  public long uploadSpeedTrimmed;
  public long minMedianLatency;

  public double latitude;
  public double longitude;
  public int    networkConnectionType;
  public String connectionName;
  public String networkNameSim;

  public String publicIp;
  public String internalIp;
  public String ssid;

  public String appsPerformanceAsJsonString;

  @Override
  public String toString() {
    // The labels keep an m prefix, and connectionName is not included.
    return "SpeedTestResult{" +
        "mId=" + id +
        ", mName='" + name + '\'' +
        ", mTimeMillis=" + timeMillis +
        ", mLatitude=" + latitude +
        ", mLongitude=" + longitude +
        ", mNetworkConnectionTypeInt=" + networkConnectionType +
        ", mNetworkNameSim='" + networkNameSim + '\'' +
        ", mMinMedianLatency=" + minMedianLatency +
        ", mDownloadSpeedTrimmed=" + downloadSpeedTrimmed +
        ", mUploadSpeedTrimmed=" + uploadSpeedTrimmed +
        ", mPublicIp='" + publicIp + '\'' +
        ", mInternalIp='" + internalIp + '\'' +
        ", mSsid='" + ssid + '\'' +
        ", mAppsPerformanceAsJsonString='" + appsPerformanceAsJsonString + '\'' +
        '}';
  }

  public SpeedTestResult() {
  }

  public SpeedTestResult(TestResult testResult) {
    super();
    // The time is taken at construction, not from the engine result.
    timeMillis = System.currentTimeMillis();

    latitude = testResult.latitude;
    longitude = testResult.longitude;
    networkConnectionType = testResult.connectionType;
    connectionName = testResult.connectionName;
    networkNameSim = testResult.networkNameSim;

    publicIp = testResult.publicIp;
    ssid = testResult.ssid;
    internalIp = testResult.internalIp;

    minMedianLatency = testResult.minMedianLatency;
    downloadSpeedTrimmed = testResult.downloadSpeedTrimmed;
    uploadSpeedTrimmed = testResult.uploadSpeedTrimmed;

    // Nothing has assigned name yet, so this branch always runs.
    if (name == null || name.isEmpty()) {
      // Type 0 gets the localized mobile label; any other type uses the SSID, or an empty string
      // when there is none.
      if (networkConnectionType == 0) {
        name = Application.getAppContext().getString(R.string.mobile_label);
      } else {
        name = ssid == null ? "" : ssid;
      }
    }
  }
}
