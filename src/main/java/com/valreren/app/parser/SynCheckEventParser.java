/*
 * Reads the content's has_update flag into the public hasUpdated field, which is null before
 * parsing.
 */
package com.valreren.app.parser;

public class SynCheckEventParser extends BaseParser {

	public SynCheckEventParser(String json) {
		super(json);
	}
	
	public Boolean hasUpdated;

	@Override
	protected void parseContent(Object o) {
		hasUpdated = (Boolean) getValue(o, "has_update");
	}

}
