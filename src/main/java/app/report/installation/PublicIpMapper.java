/*
 * Maps a PublicIpResult to a new map holding PUBLIC_IP, and returns an empty map when the result
 * has no public IP.
 */
package app.report.installation;

import app.convert.Mapper;
import app.tests.result.PublicIpResult;

import java.util.HashMap;
import java.util.Map;

public final class PublicIpMapper implements Mapper<PublicIpResult, Map<String, Object>> {
    @Override
    public Map<String, Object> encode(PublicIpResult input) {
        PublicIpResult input2 = (PublicIpResult) input;
        HashMap hashMap = new HashMap();
        String str = input2.publicIp;
        if (str != null) {
            hashMap.put("PUBLIC_IP", str);
        }
        return hashMap;
    }
}
