/*
 * Serializable map built from one JSON object. Nested objects become nested CommonDataInfo
 * instances, arrays are stored as their JSON text, and JSON null becomes null. Typed getters turn
 * a missing or unparsable value into "", 0, false or null instead of throwing.
 */
package com.zenletec.tcms.logic.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的数据对象，以键值保存一条JSON数据
 */
public class CommonDataInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private HashMap<String, Object> mMap = new HashMap<String, Object>();

	public CommonDataInfo() {
	}

	public CommonDataInfo(String json) {
		try {
			// Invalid JSON is only printed and leaves the map empty.
			putAll(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public CommonDataInfo(JSONObject json) {
		putAll(json);
	}

	private void putAll(JSONObject json) {
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.opt(key);
			// Nested objects are converted recursively, so the whole tree stays serializable.
			if (value instanceof JSONObject) {
				value = new CommonDataInfo((JSONObject) value);
			} else if (value instanceof JSONArray) {
				// 数组以JSON串保存，以便序列化；getJSONArray再解析
				value = value.toString();
			} else if (value == JSONObject.NULL) {
				value = null;
			}
			mMap.put(key, value);
		}
	}

	/**
	 * JSON数组转为数据对象的列表
	 */
	public static List<CommonDataInfo> doHttpStaff(JSONArray array) {
		List<CommonDataInfo> list = new ArrayList<CommonDataInfo>();
		for (int i = 0; i < array.length(); i++) {
			// Elements that are not JSON objects are skipped, so [{"a":1}, 5] gives a list of one.
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				list.add(new CommonDataInfo(item));
			}
		}
		return list;
	}

	/**
	 * 取字符串，不存在时为""
	 */
	public String getString(String key) {
		Object value = mMap.get(key);
		return value == null ? "" : value.toString();
	}

	public int getInt(String key) {
		try {
			// The text is trimmed before parsing: "12 " gives 12, while "1.5" or a missing key
			// gives 0.
			return Integer.parseInt(getString(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public double getDouble(String key) {
		try {
			// The same pattern as getInt: "3" gives 3.0, and unparsable text gives 0.
			return Double.parseDouble(getString(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBoolean(String key) {
		// Only "true", in any letter case, gives true.
		return Boolean.parseBoolean(getString(key));
	}

	/**
	 * 取数组，不存在或不是数组时为null
	 */
	public JSONArray getJSONArray(String key) {
		Object value = mMap.get(key);
		if (value == null) {
			return null;
		}
		try {
			// The stored text is parsed again on every call. A nested object's text is not a JSON
			// array, so it returns null.
			return new JSONArray(value.toString());
		} catch (JSONException e) {
			return null;
		}
	}

	public Object getObject(String key) {
		return mMap.get(key);
	}

	public void put(String key, Object value) {
		mMap.put(key, value);
	}

	public HashMap<String, Object> getHashMap() {
		// This returns the live map, so changes made through it change this object.
		return mMap;
	}

	@Override
	public String toString() {
		return mMap.toString();
	}
}
