/*
 * Plain container for a full set of event data: one Data instance holding a list per model type
 * plus the event itself, and a version number. Every collection starts empty and event starts as a
 * new AppEvent, so code filling it can add items without null checks.
 */
package com.valreren.app.parser;

import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Category;
import com.valreren.app.model.Communication;
import com.valreren.app.model.Document;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Map;
import com.valreren.app.model.Notification;
import com.valreren.app.model.Page;
import com.valreren.app.model.Section;
import com.valreren.app.model.SocialMedia;
import com.valreren.app.model.Speaker;
import com.valreren.app.model.Sponsor;
import com.valreren.app.model.Survey;
import com.valreren.app.model.Tag;
import com.valreren.app.model.Tag2;
import com.valreren.app.model.Tag2AgendaItem;
import com.valreren.app.model.Tag2Document;
import com.valreren.app.model.Tag2Exhibitor;
import com.valreren.app.model.Tag2GenericItem;
import com.valreren.app.model.Tag2Map;
import com.valreren.app.model.Tag2Page;
import com.valreren.app.model.Tag2Section;
import com.valreren.app.model.Tag2Speaker;
import com.valreren.app.model.Tag2Video;
import com.valreren.app.model.TagAttendee;
import com.valreren.app.model.Video;

import java.util.ArrayList;
import java.util.HashMap;

public class Content {

	/**
	 * Inner, non-static class, so each Data belongs to a Content instance and is created through
	 * it, as the data field does.
	 */
	public class Data {
		
		public ArrayList<Section> sections = new ArrayList<Section>();
		public ArrayList<Notification> notifications = new ArrayList<Notification>();
		public ArrayList<Speaker> speakers = new ArrayList<Speaker>();
		public ArrayList<AgendaItem> agendaItems = new ArrayList<AgendaItem>();
		public ArrayList<Map> maps = new ArrayList<Map>();
		public ArrayList<Page> pages = new ArrayList<Page>();
		public ArrayList<SocialMedia> socialMedias = new ArrayList<SocialMedia>();
		public ArrayList<Sponsor> sponsors = new ArrayList<Sponsor>();
		public ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		public ArrayList<Document> documents = new ArrayList<Document>();
		public ArrayList<Video> videos = new ArrayList<Video>();
		/**
		 * A single event rather than a list, pre-created so its fields can be set directly.
		 */
		public AppEvent event = new AppEvent();
		public ArrayList<Attendee> attendees = new ArrayList<Attendee>();
		public ArrayList<Survey> surveys = new ArrayList<Survey>();
		public ArrayList<GenericItem> genericItems = new ArrayList<GenericItem>();
		public ArrayList<TagAttendee> tagAttendees = new ArrayList<TagAttendee>();
		/**
		 * Unlike the other collections, tags is a map keyed by string, so a second tag put under
		 * the same key replaces the first.
		 */
		public HashMap<String, Tag> tags = new HashMap<String, Tag>();
		public ArrayList<Category> categories = new ArrayList<Category>();
		public ArrayList<Communication> communications = new ArrayList<Communication>();
		/**
		 * tags2 and the Tag2 lists are kept apart from the tags map and the tagAttendees list,
		 * each in its own typed list.
		 */
		public ArrayList<Tag2> tags2 = new ArrayList<Tag2>();
		public ArrayList<Tag2Speaker> tag2Speakers = new ArrayList<Tag2Speaker>();
		public ArrayList<Tag2AgendaItem> tag2AgendaItems = new ArrayList<Tag2AgendaItem>();
		public ArrayList<Tag2Exhibitor> tag2Exhibitors = new ArrayList<Tag2Exhibitor>();
		public ArrayList<Tag2Map> tag2Maps = new ArrayList<Tag2Map>();
		public ArrayList<Tag2Video> tag2Videos = new ArrayList<Tag2Video>();
		public ArrayList<Tag2Page> tag2Pages = new ArrayList<Tag2Page>();
		public ArrayList<Tag2Document> tag2Documents = new ArrayList<Tag2Document>();
		public ArrayList<Tag2Section> tag2Sections = new ArrayList<Tag2Section>();
		public ArrayList<Tag2GenericItem> tag2GenericItems = new ArrayList<Tag2GenericItem>();

	}

	public Data data = new Data();
	/**
	 * Left null until set; an Integer, so absence can be told apart from zero.
	 */
	public Integer version;

}
