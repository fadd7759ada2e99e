package net.zalvovan.m.common;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
	/**
	 * Turns maps into JSONObjects and collections and arrays into JSONArrays, all the way down;
	 * null becomes JSONObject.NULL and other values stay as they are.
	 */
	public static Object toJSON(Object object) throws JSONException {
		if (object == null) {
			return JSONObject.NULL;
		}
		if (object instanceof Map) {
			JSONObject json = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
				json.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
			}
			return json;
		}
		if (object instanceof Collection) {
			JSONArray json = new JSONArray();
			for (Object value : (Collection<?>) object) {
				json.put(toJSON(value));
			}
			return json;
		}
		if (object.getClass().isArray()) {
			JSONArray json = new JSONArray();
			for (int i = 0; i < Array.getLength(object); i++) {
				json.put(toJSON(Array.get(object, i)));
			}
			return json;
		}
		return object;
	}
}
