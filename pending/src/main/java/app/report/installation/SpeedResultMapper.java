package app.report.installation;

import app.domain.mapper.Mapper;
import app.tests.result.SpeedResult;

import java.util.HashMap;

/**
 * Writes only a SPEED value of 0 and does not read the result's fields.
 */
public final class SpeedResultMapper implements Mapper {

    @Override
    public Object map(Object input) {
        SpeedResult input2 = (SpeedResult) input;
        HashMap hashMap = new HashMap();
        // A null input fails with a NullPointerException.
        if (input2 == null) {
            throw null;
        }
        hashMap.put("SPEED", 0L);
        return hashMap;
    }
}
