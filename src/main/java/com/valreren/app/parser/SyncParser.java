/*
 * Decodes a raw JSON string into a Map with Gson, then runs the SyncParser2 walk; the no-arg
 * constructor parses nothing.
 */
package com.valreren.app.parser;

import java.util.Map;

public class SyncParser extends SyncParser2 {

	public SyncParser() {
	}

	public SyncParser(String json) {
		super();
		this.json = gson.fromJson(json, Map.class);
		parser();
	}

}
