/*
 * Produces a new single-entry map on each call, and the SPEED key is present even when the speed
 * value is null.
 */
package app.report.installation;

import app.convert.Mapper;
import app.tests.result.SpeedResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes the result's speed as SPEED.
 */
public final class SpeedResultMapper implements Mapper<SpeedResult, Map<String, Object>> {

    @Override
    public Map<String, Object> encode(SpeedResult input) {
        SpeedResult input2 = (SpeedResult) input;
        HashMap hashMap = new HashMap();
        // A null input raises a NullPointerException before the map is filled.
        if (input2 == null) {
            throw null;
        }
        hashMap.put("SPEED", input2.speed);
        return hashMap;
    }
}
