/*
 * Turns an UploadResult into a map of SP_UL_ keys for the report. Size, speed, network,
 * monitor-type and buffered-speed fields always appear, even if null. Time, file sizes, times and
 * events appear only when non-null.
 */
package app.report.installation;

import app.convert.Mapper;
import app.tests.result.UploadResult;

import java.util.HashMap;
import java.util.Map;

public final class UploadResultMapper implements Mapper<UploadResult, Map<String, Object>> {
    @Override
    public Map<String, Object> encode(UploadResult input) {
        UploadResult input2 = (UploadResult) input;
        HashMap hashMap = new HashMap();
        hashMap.put("SP_UL_TTS", input2.tts);
        hashMap.put("SP_UL_SPEED", input2.speed);
        hashMap.put("SP_UL_SPEED_TRIMMED", input2.speedTrimmed);
        hashMap.put("SP_UL_SIZE", input2.size);
        // Optional values are skipped when null, so their keys are absent from the map.
        Long l = input2.time;
        if (l != null) {
            hashMap.put("SP_UL_TIME", l);
        }
        String str = input2.fileSizes;
        if (str != null) {
            hashMap.put("SP_UL_FILESIZES", str);
        }
        String str2 = input2.times;
        if (str2 != null) {
            hashMap.put("SP_UL_TIMES", str2);
        }
        hashMap.put("SP_UL_IP", input2.ip);
        hashMap.put("SP_UL_HOST", input2.host);
        hashMap.put("SP_UL_THREADS", input2.threads);
        hashMap.put("SP_UL_CDN", input2.cdn);
        hashMap.put("SP_UL_UNRELIABLE", input2.unreliable);
        String str3 = input2.events;
        if (str3 != null) {
            hashMap.put("SP_UL_EVENTS", str3);
        }
        // The monitor type and the two buffered speed figures are written unconditionally. HashMap
        // does not keep insertion order, so the order of these puts does not reach the output.
        hashMap.put("SP_UL_MONITOR_TYPE", input2.monitorType);
        hashMap.put("SP_UL_SPEED_BUFF", input2.speedBuff);
        hashMap.put("SP_UL_SPEED_TRIMMED_BUFF", input2.speedTrimmedBuff);
        return hashMap;
    }
}
