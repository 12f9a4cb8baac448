package amf;

import org.json.JSONException;
import org.json.JSONObject;

/** The camera control messages: small JSON objects such as {"type":"hello","slot":"cam1"}. */
public final class CameraControlProtocol {

    /** the string value of `key`, or null when the text is no JSON object or the value no string. */
    public static String extractJsonString(String json, String key) {
        try {
            Object value = new JSONObject(json).opt(key);
            return value instanceof String ? (String) value : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
