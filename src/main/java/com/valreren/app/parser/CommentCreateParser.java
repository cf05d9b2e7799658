/*
 * Builds a single Comment from a content object, not an array, passing null where
 * CommentListParser passes an event id; getComment returns null until parser() succeeds with
 * status 200.
 */
package com.valreren.app.parser;

import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Comment;
import com.google.gson.internal.LinkedTreeMap;

public class CommentCreateParser extends BaseParser {

	Comment comment;
	AppEvent appEvent;

	public CommentCreateParser(String json, AppEvent appEvent) {
		super(json);
		this.appEvent = appEvent;
	}

	public Comment getComment() {
		return comment;
	}

	@Override
	protected void parseContent(Object gsonContent) {

		LinkedTreeMap content = (LinkedTreeMap) gsonContent;
		comment = new Comment();
		comment.parseFromLinkedTreeMap(content, null);
	}
}
