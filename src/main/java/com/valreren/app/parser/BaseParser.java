/*
 * Base for response parsers: parser() reads the JSON envelope, records the status and the data
 * code, and only when the status code is 200 calls the parseContent, parseMetadata and parseData
 * hooks in that order, each empty unless a subclass overrides it. The static helpers read values
 * from Gson's untyped maps, where numbers arrive as Double and objects as LinkedTreeMap, or from
 * Android Cursor columns.
 */
package com.valreren.app.parser;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Date;
import java.util.Map;

public class BaseParser {
	
	public class Data {
		public Integer code;
	}

	protected static Gson gson = new Gson();
	public Status status = new Status();
	public Data statusData = new Data();
	protected String json;
	protected Map map;
	
	public BaseParser(String json) {
		this.json = json;
	}
	
	public static Boolean getBoolean(Cursor c, String columnName) {
		// parseBoolean treats null or any text other than "true", ignoring case, as false.
		Boolean b = Boolean.parseBoolean(getString(c, columnName));
		return b;
	}

	public static Boolean getBoolean(LinkedTreeMap<String, Object> tree, String key) {
		Boolean b = (Boolean) getValue(tree, key);
		return b!=null ? b : false;
	}
	
	public static Date getDateValue(LinkedTreeMap<String, Object> tree, String key) {
		Object d = getValue(tree,key);
		if (d == null)
			return null;
		// Values are seconds as Double, converted to milliseconds: 1.5 becomes 1500.
		Long dl = Math.round((Double) d * 1000);
		return new Date(dl);
	}

	public static Double getDoubleValue(Object object, String key) {
		return (Double) getValue(object,key);
	}

	public static Integer getIntValue(Cursor c, String columnName) {
		String i = getString(c, columnName);
		if (i == null)
			return null;
		return new Integer(i);
	}

	public static Integer getIntValue(Object map, String key) {
		Object o = getValue(map,key);
		if (o == null)
			return null;
		Integer i = null;
		// Strings such as "12" are parsed; numbers arrive as Double, so 12.0 and 11.6 both give
		// 12.
		if (o instanceof String) {
			i = new Integer((String) o);
		}
		else {
			i = (int) Math.round((Double) o);
		}
		return i;
	}

	public static String getString(Cursor c, String columnName) {
		return c.getString(c.getColumnIndex(columnName));
	}

	public static Object getValue(Object collection, String key) {
		return ((LinkedTreeMap)collection).get(key);
	}

	public static String getValueJson(Map subSt, String key) {
		// Re-serializes the sub-tree to JSON text; a missing key gives the text null.
		return gson.toJson(getValue(subSt, key));
		
	}

	public static String getValueJson(Cursor c, String columnName) {
		return c.getString(c.getColumnIndex(columnName));
	}
	
	public static Date getDateValue(Cursor c, String columnName) {
		// The column is read as milliseconds, unlike the seconds used in parsed JSON.
		return new Date(c.getLong(c.getColumnIndex(columnName)));
	}

	public static Boolean normalizeData(Boolean data) {
		return data==null?false:data;
	}

	public void parser() {
		map = gson.fromJson(json, Map.class);
		
		Object statusC = map.get("status");
		status.code = (int)Math.round((Double) getValue(statusC,"code"));
		status.message = (String) getValue(statusC,"message");
		
		Object statusData = map.get("data");
		if(statusData != null) {
			// A data object without a code makes the unboxing throw, which is caught to leave the
			// code null.
			try {
				this.statusData.code = (int)Math.round((Double) getValue(statusData,"code"));
			}
			catch(NullPointerException e) {
				this.statusData.code = null;
			}
		}

		if(status.code == 200) {
			Object content = map.get("content");
			parseContent(content);

			Object metadata = map.get("metadata");
			parseMetadata(metadata);

			Object data = map.get("data");
			parseData(data);
		}

		
	}

	protected void parseContent(Object content) {
	}

	protected void parseData(Object data) {
	}

	protected void parseMetadata(Object metadata) {
	}
	
}
