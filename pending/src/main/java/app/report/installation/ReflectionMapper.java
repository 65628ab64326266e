package app.report.installation;

import app.domain.mapper.Mapper;
import app.tests.result.ReflectionResult;

import java.util.HashMap;

/**
 * Always writes TIME and REFLECTION, even when their values are null.
 */
public final class ReflectionMapper implements Mapper {
    @Override
    public Object map(Object input) {
        ReflectionResult input2 = (ReflectionResult) input;
        HashMap hashMap = new HashMap();
        hashMap.put("TIME", input2.time);
        hashMap.put("REFLECTION", input2.reflection);
        return hashMap;
    }
}
