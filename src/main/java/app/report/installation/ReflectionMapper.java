/*
 * Copies a ReflectionResult's time and reflection values into a new map under TIME and REFLECTION.
 * Both keys are always present, even when a value is null.
 */
package app.report.installation;

import app.convert.Mapper;
import app.tests.result.ReflectionResult;

import java.util.HashMap;
import java.util.Map;

public final class ReflectionMapper implements Mapper<ReflectionResult, Map<String, Object>> {
    @Override
    public Map<String, Object> encode(ReflectionResult input) {
        ReflectionResult input2 = (ReflectionResult) input;
        HashMap hashMap = new HashMap();
        hashMap.put("TIME", input2.time);
        hashMap.put("REFLECTION", input2.reflection);
        return hashMap;
    }
}
