/*
 * Parses a page of comments, each tagged with the appEventId given to the constructor, plus paging
 * metadata: page numbers, counts and the self, first, previous, next and last links.
 */
package com.valreren.app.parser;

import com.valreren.app.model.Comment;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentListParser extends BaseParser {

	/**
	 * Null when the response has no metadata or the status was not 200.
	 */
	Metadata metadata;
	ArrayList<Comment> comments = new ArrayList<Comment>();
	String appEventId;

	public CommentListParser(String json, String appEventId) {
		super(json);
		this.appEventId = appEventId;
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}
	
	public Metadata getMetadata() {
		return metadata;
	}

	@Override
	protected void parseContent(Object gsonContent) {
		for (Object content : (ArrayList<LinkedTreeMap>) gsonContent) {
			Comment comment = new Comment();
			comment.parseFromLinkedTreeMap((LinkedTreeMap) content, appEventId);
			comments.add(comment);
		}
	}
	
	@Override
	protected void parseMetadata(Object metadata) {
		if (metadata != null) {
			this.metadata = new Metadata();
			// Counts go through getIntValue, so numeric JSON values are rounded from Double and
			// missing keys stay null.
			this.metadata.page = getIntValue(metadata, "page");
			this.metadata.perPage = getIntValue(metadata, "per_page");
			this.metadata.pageCount = getIntValue(metadata, "page_count");
			this.metadata.totalCount = getIntValue(metadata, "total_count");
			
			// The links object is read under the capitalised key "Links"; once metadata is present
			// it must contain that object, as its values are fetched without a null check.
			Object links = getValue(metadata, "Links");
			this.metadata.links.put("self", (String) getValue(links, "self"));
			this.metadata.links.put("first", (String) getValue(links, "first"));
			this.metadata.links.put("previous", (String) getValue(links, "previous"));
			this.metadata.links.put("next", (String) getValue(links, "next"));
			this.metadata.links.put("last", (String) getValue(links, "last"));
		}
	}

	public class Metadata {
		public Integer page;
		public Integer perPage;
		public Integer pageCount;
		public Integer totalCount;
		public HashMap<String, String> links = new HashMap<String, String>(); 
	}
}
