/*
 * Writes a PublicIpResult as the base converter's common fields plus a PUBLIC_IP key, and rebuilds
 * it from those fields through fromJson; the untyped deserialize and serialize cast and delegate.
 * A JSONException while serializing is rethrown unchecked.
 */
package app.convert;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.util.AppContext;
import app.tests.result.PublicIpResult;

public final class PublicIpJsonConverter extends ResultJsonConverter {

    @Override
    public Object deserialize(Object obj) {
        return fromJson((JSONObject) obj);
    }

    @Override
    public Object serialize(Object obj) {
        try {
            PublicIpResult result = (PublicIpResult) obj;
            JSONObject object = super.toCommonJson(result);
            
            // A null IP leaves the key out, and fromJson reads the missing key back as null.
            if (result.publicIp != null) {
                object.put("PUBLIC_IP", result.publicIp);
            }
            return object;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public PublicIpResult fromJson(JSONObject json) {
        CommonFields data = readCommonFields(json);
        String ip = AppContext.getStringOrNull(json,"PUBLIC_IP");
        
        return new PublicIpResult(data.id, data.taskId, data.taskName, data.jobType, data.endpoint, data.timestamp, ip);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
