/*
 * Parses a profile-update response exactly as RegisterParser parses a registration.
 */
package com.valreren.app.parser;

public class UpdateProfileParser extends RegisterParser {

	public UpdateProfileParser(String json) {
		super(json);
	}

}
