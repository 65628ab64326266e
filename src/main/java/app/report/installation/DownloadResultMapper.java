/*
 * Turns a DownloadResult into a map of SP_DL_ keys for the report. Size, speed, CDN, address,
 * thread and reliability fields always appear. Time, the file sizes and times strings, and events
 * appear only when they are non-null.
 */
package app.report.installation;

import app.convert.Mapper;
import app.tests.result.DownloadResult;

import java.util.HashMap;
import java.util.Map;

public final class DownloadResultMapper implements Mapper<DownloadResult, Map<String, Object>> {
    @Override
    public Map<String, Object> encode(DownloadResult input) {
        DownloadResult input2 = (DownloadResult) input;
        HashMap hashMap = new HashMap();
        hashMap.put("SP_DL_TTS", input2.tts);
        hashMap.put("SP_DL_SPEED", input2.speed);
        hashMap.put("SP_DL_SPEED_TRIMMED", input2.speedTrimmed);
        hashMap.put("SP_DL_SIZE", input2.size);
        // Optional values are added only when non-null, so their keys are absent rather than
        // mapped to null.
        Long l = input2.time;
        if (l != null) {
            hashMap.put("SP_DL_TIME", l);
        }
        String str = input2.fileSizes;
        if (str != null) {
            hashMap.put("SP_DL_FILESIZES", str);
        }
        String str2 = input2.times;
        if (str2 != null) {
            hashMap.put("SP_DL_TIMES", str2);
        }
        // cdn, ip, host, threads and unreliable are written even when null.
        hashMap.put("SP_DL_CDN", input2.cdn);
        hashMap.put("SP_DL_IP", input2.ip);
        hashMap.put("SP_DL_HOST", input2.host);
        hashMap.put("SP_DL_THREADS", input2.threads);
        hashMap.put("SP_DL_UNRELIABLE", input2.unreliable);
        String str3 = input2.events;
        if (str3 != null) {
            hashMap.put("SP_DL_EVENTS", str3);
        }
        return hashMap;
    }
}
