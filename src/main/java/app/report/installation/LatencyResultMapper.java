/*
 * Flattens a LatencyResult into a new map. It first writes the result-level unreliable and events
 * values, then one group of keys for each pending item, numbered by the item's position in
 * iteration order. Every key is added only when its value is non-null. An item whose fields are
 * all null leaves no keys, and an empty item list leaves at most the two result-level keys.
 */
package app.report.installation;

import app.convert.Mapper;
import app.tests.result.LatencyResult;
import app.tests.result.PendingItem;

import java.util.HashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class LatencyResultMapper implements Mapper<LatencyResult, Map<String, Object>> {
    /**
     * Joins the index and suffix after SP_HTTP_LAT_ with no separator; for example, index 2 and
     * "_MEAN" give SP_HTTP_LAT_2_MEAN.
     */
    public final String buildKey(int i, String str) {
        return "SP_HTTP_LAT_" + i + str;
    }

    @Override
    public Map<String, Object> encode(LatencyResult input) {
        LatencyResult input2 = (LatencyResult) input;
        HashMap hashMap = new HashMap();
        Integer num = input2.unreliable;
        if (num != null) {
            hashMap.put("SP_LAT_UNRELIABLE", num);
        }
        String str = input2.events;
        if (str != null) {
            hashMap.put("SP_LAT_EVENTS", str);
        }
        Iterable<PendingItem> iterable = input2.items;
        // Zero-based index of the current item, so the first item's keys start with
        // SP_HTTP_LAT_0_.
        int count = 0;
        for (PendingItem item : iterable) {
            int count2 = count + 1;
            // The index is checked for having wrapped past Integer.MAX_VALUE into a negative
            // number. In that case Kotlin's helper throws instead of letting negative indexes into
            // the keys.
            if (count < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            String buildKey = buildKey(count, "_NAME");
            String str2 = item.endpointName;
            if (str2 != null) {
                hashMap.put(buildKey, str2);
            }
            String buildKey2 = buildKey(count, "_URL");
            String str3 = item.endpointUrl;
            if (str3 != null) {
                hashMap.put(buildKey2, str3);
            }
            String buildKey3 = buildKey(count, "_MEAN");
            Float f = item.mean;
            if (f != null) {
                hashMap.put(buildKey3, f);
            }
            String buildKey4 = buildKey(count, "_MEDIAN");
            Float f2 = item.median;
            if (f2 != null) {
                hashMap.put(buildKey4, f2);
            }
            String buildKey5 = buildKey(count, "_SUCC");
            Float f3 = item.success;
            if (f3 != null) {
                hashMap.put(buildKey5, f3);
            }
            String buildKey6 = buildKey(count, "_MAX");
            Integer num2 = item.max;
            if (num2 != null) {
                hashMap.put(buildKey6, num2);
            }
            String buildKey7 = buildKey(count, "_MIN");
            Integer num3 = item.min;
            if (num3 != null) {
                hashMap.put(buildKey7, num3);
            }
            String buildKey8 = buildKey(count, "_FULL");
            String str4 = item.full;
            if (str4 != null) {
                hashMap.put(buildKey8, str4);
            }
            String buildKey9 = buildKey(count, "_NR");
            Integer num4 = item.nr;
            if (num4 != null) {
                hashMap.put(buildKey9, num4);
            }
            String buildKey10 = buildKey(count, "_IP");
            String str5 = item.ip;
            if (str5 != null) {
                hashMap.put(buildKey10, str5);
            }
            String buildKey11 = buildKey(count, "_HOST");
            String str6 = item.hostname;
            if (str6 != null) {
                hashMap.put(buildKey11, str6);
            }
            // The index advances here once per item, whether or not any of that item's fields were
            // written. Numbering therefore follows item position, and the keys present can skip
            // indexes.
            count = count2;
        }
        return hashMap;
    }
}
