/*
 * Holds a response status code and message; SUCCESS is code 200.
 */
package com.valreren.app.parser;

public class Status {

	public Integer code;
	public String message;
	
	public static final Integer SUCCESS = 200;
	
}
