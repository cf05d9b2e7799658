package com.valreren.app.adapter.header;

/**
 * Section header row placed between the items of a list; it only carries its title.
 */
public class Header {

	protected String title;

	public Header(String title){
		this.title = title;
	}

	public String getTitle(){
		return title;
	}
}
