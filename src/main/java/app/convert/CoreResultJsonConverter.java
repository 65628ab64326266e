/*
 * Writes a CoreResult as the base converter's common fields plus a CORE_RESULT_ITEMS array holding
 * each snapshot's own JSON, and reads it back by rebuilding the common fields and passing every
 * array element through the injected snapshot converter. The untyped deserialize and serialize
 * only cast and delegate to fromJson and toJson. A JSONException from either direction leaves as
 * an unchecked throw.
 */
package app.convert;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.util.AppContext;
import app.tests.result.CoreResult;
import app.tests.result.DeviceInfoSnapshot;

/**
 * Converts a CoreResult to and from JSON: the common fields and its snapshots' JSON forms in an array.
 */
public final class CoreResultJsonConverter extends ResultJsonConverter {

    /**
     * Decodes each stored snapshot object in fromJson; toJson does not use it and relies on each
     * snapshot's own toJson instead.
     */
    public final ResultJsonConverter<DeviceInfoSnapshot> itemConverter;

    public CoreResultJsonConverter(ResultJsonConverter<DeviceInfoSnapshot> itemConverter) {
        this.itemConverter = itemConverter;
    }

    @Override
    public Object deserialize(Object obj) {
        return fromJson((JSONObject) obj);
    }

    @Override
    public Object serialize(Object obj) {
        return toJson((CoreResult) obj);
    }

    public JSONObject toJson(CoreResult result) {
        try {
            JSONObject object = super.toCommonJson(result);
            JSONArray array = new JSONArray();
            
            // Array order follows result.items, so fromJson rebuilds the list in the same order.
            for (DeviceInfoSnapshot p : result.items) {
                array.put(p.toJson());
            }
            object.put("CORE_RESULT_ITEMS", array);
            return object;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public CoreResult fromJson(JSONObject json) {
        try {
            CommonFields data = readCommonFields(json);
            String items = AppContext.getStringOrNull(json,"CORE_RESULT_ITEMS");
            
            ArrayList<DeviceInfoSnapshot> resultItems = new ArrayList<DeviceInfoSnapshot>();
            
            if (items != null) {
                // The items value is fetched as text and reparsed here; an empty array gives an
                // empty item list.
                JSONArray itemArray = new JSONArray(items);
                int len = itemArray.length();
                
                for (int i = 0; i < len; i++) {
                    // Each element is taken as a string and parsed into its own JSONObject before
                    // the item converter sees it.
                    String item = itemArray.getString(i);
                    JSONObject obj = new JSONObject(item);
                    resultItems.add(itemConverter.deserialize(obj));
                }
            } else {
                // With no items key the whole object is treated as one snapshot, so this path
                // yields exactly one item.
                resultItems.add(itemConverter.deserialize(json));
            }
            
            return new CoreResult(
                data.id, 
                data.taskId, 
                data.taskName, 
                data.jobType, 
                data.endpoint, 
                data.timestamp, 
                resultItems
            );
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
