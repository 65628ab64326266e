/*
 * Flattens an AppInfo into a new string-keyed map for the report. Version, config, time and
 * roaming fields go in under fixed upper-case keys on every call. The four permission values
 * appear only when set. Each call builds a fresh HashMap.
 */
package app.report.installation;

import app.convert.Mapper;
import app.tests.result.AppInfo;

import java.util.HashMap;
import java.util.Map;

public final class AppInfoMapper implements Mapper<AppInfo, Map<String, Object>> {
    @Override
    public Map<String, Object> encode(AppInfo input) {
        AppInfo input2 = (AppInfo) input;
        HashMap hashMap = new HashMap();
        // HashMap accepts null values, so the keys written without a check are present even when
        // their field holds null.
        hashMap.put("COHORT_ID", input2.cohortId);
        hashMap.put("APP_VRS_CODE", input2.appVersionCode);
        hashMap.put("DC_VRS_CODE", input2.dcVersionCode);
        hashMap.put("DB_VRS_CODE", input2.dbVersionCode);
        hashMap.put("ANDROID_VRS", input2.androidVersion);
        hashMap.put("ANDROID_SDK", input2.androidSdk);
        hashMap.put("CLIENT_VRS_CODE", input2.clientVersionCode);
        hashMap.put("REPORT_CONFIG_REVISION", input2.reportConfigRevision);
        hashMap.put("REPORT_CONFIG_ID", input2.reportConfigId);
        hashMap.put("CONFIG_HASH", input2.configHash);
        hashMap.put("TIME", input2.time);
        // The roaming flag is stored as the Integer 1 for true or 0 for false, not as a Boolean.
        hashMap.put("NETWORK_ROAMING", Integer.valueOf(input2.networkRoaming ? 1 : 0));
        // Each permission key is left out entirely when its value is null, so the map has no key
        // rather than a null entry. For example, with only pmReadPhoneState set, exactly one PM_
        // key appears.
        Integer num = input2.pmReadPhoneState;
        if (num != null) {
            hashMap.put("PM_READ_PHONE_STATE", num);
        }
        Integer num2 = input2.pmAccessFineLocation;
        if (num2 != null) {
            hashMap.put("PM_ACCESS_FINE_LOCATION", num2);
        }
        Integer num3 = input2.pmAccessCoarseLocation;
        if (num3 != null) {
            hashMap.put("PM_ACCESS_COARSE_LOCATION", num3);
        }
        Integer num4 = input2.pmAccessBackgroundLocation;
        if (num4 != null) {
            hashMap.put("PM_ACCESS_BACKGROUND_LOCATION", num4);
        }
        return hashMap;
    }
}
