/*
 * Converts a Gson-decoded sync response, a Map of LinkedTreeMaps and lists, into model objects
 * gathered in content.data. parser() reads the status code and, only when it is 200, passes
 * content.data and each top-level key of the data object (event, tag, section, agenda and so on)
 * to a matching parseX method. The event is parsed first because every later method stamps its
 * items with event.id. Items that carry a tags array also produce join records, such as
 * Tag2Section or Tag2Video, pairing a tag id with the item id and event id. The Map constructor
 * parses at once; with the no-arg constructor a subclass must set json and then call parser().
 */
package com.valreren.app.parser;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.Category;
import com.valreren.app.model.Communication;
import com.valreren.app.model.Document;
import com.valreren.app.model.Exhibitor;
import com.valreren.app.model.GenericItem;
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
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SyncParser2 {
	
	/**
	 * Turns nested JSON values (photos, tags, social nets, banners) back into strings for storage
	 * on the models; gson.toJson(null) gives the text "null".
	 */
	Gson gson = new Gson();
	/**
	 * Decoded response root; must be set before parser() runs.
	 */
	Map json;
	/**
	 * Set to json at the start of parser() and read from there.
	 */
	Map map;
	/**
	 * Uses the nested Status below, which carries only a code, not the package-level Status with a
	 * message.
	 */
	public Status status = new Status();
	/**
	 * The parse results are added in place to the collections of content.data.
	 */
	public Content content = new Content();
	/**
	 * Used only in parseEvent, to record whether the user is logged in.
	 */
	ValrerenContext valrerenContext = ValrerenContext.getInstance();

	/**
	 * Non-static inner class, so an instance needs an enclosing SyncParser2; only the code field
	 * is parsed.
	 */
	public class Status {
		public Integer code;
	}

	/**
	 * Parses during construction, so the map must already hold the status and content keys.
	 */
	public SyncParser2(Map map) {
		this.json = map;
		parser();
	}

	public SyncParser2() {
	}

	/**
	 * Gson decodes JSON numbers as Double, so the code goes through getIntValue: a status code of
	 * 200.0 becomes 200. Any other code leaves every collection in content.data as it was.
	 */
	protected void parser() {
		map = json;
		Object objectStatus = map.get("status");
		status.code = this.getIntValue(objectStatus, "code");

		// status.code is unboxed here for the comparison with 200.
		if (status.code == 200) {
			Object objectContent = map.get("content");
			Content.Data d = content.data;
			Object objectData = getValue(objectContent, "data");
			parseData(d, objectData);
		}
	}

	/**
	 * Casts the node to Gson's LinkedTreeMap and looks up the key, which returns null when the key
	 * is absent.
	 */
	private Object getValue(Object map, String key) {
		return ((LinkedTreeMap) map).get(key);
	}

	/**
	 * Returns the value's toString, or null when absent; a number decoded as 3.0 comes back as
	 * "3.0", not "3".
	 */
	private String getStringValue(LinkedTreeMap map, String key) {
		Object v = this.getValue(map, key);
		if (v != null) {
			return v.toString();
		}
		return null;
	}

	/**
	 * Casts the Double Gson produced and rounds half up: 4.0 gives 4 and 2.5 gives 3. An absent
	 * key makes the (Double) null unbox and throw NullPointerException, which parseEvent catches
	 * for version.
	 */
	private Integer getIntValue(Object map, String key) {
		return (int) Math.round((Double) getValue(map, key));
	}

	/**
	 * Treats the value as seconds since the epoch: 1.5 becomes 1500 milliseconds.
	 */
	private Date getDateValue(LinkedTreeMap map, String key) {
		Long milliSeconds = Math
				.round((Double) getValue(map, key) * 1000);
		return new Date(milliSeconds);
	}

	/**
	 * Order matters: parseEvent fills d.event first and every later call reads event.id from it.
	 * parseAttendee is the only one that also fills the shared d.tags map. The list-based parsers
	 * return at once when their key is absent, so missing sections simply add nothing.
	 */
	private void parseData(Content.Data d, Object dataObject) {
		parseEvent(d.event, this.getValue(dataObject, "event"));
		parseTags2(d.tags2, d.event, this.getValue(dataObject, "tag"));
		parseSections(d.sections,d.tag2Sections, d.event,this.getValue(dataObject, "section"));
		parseNotifications(d.notifications, d.event,
				this.getValue(dataObject, "notification"));
		parseSpeakers(d.speakers,d.tag2Speakers, d.event, this.getValue(dataObject, "speaker"));
		parseAgenda(d.agendaItems,d.tag2AgendaItems, d.event, this.getValue(dataObject, "agenda"));
		parseAttendee(d.attendees, d.tagAttendees, d.tags, d.event, this.getValue(dataObject, "attendee"));
		parseDocuments(d.documents,d.tag2Documents, d.event,this.getValue(dataObject, "document"));
		parseMaps(d.maps,d.tag2Maps, d.event, this.getValue(dataObject, "map"));
		parsePages(d.pages,d.tag2Pages, d.event, this.getValue(dataObject, "page"));
		parseSocialMedia(d.socialMedias, d.event, this.getValue(dataObject, "social_media"));
		parseSponsors(d.sponsors, d.event, this.getValue(dataObject, "sponsor"));
		parseSurveys(d.surveys, d.event,this.getValue(dataObject, "survey"));
		parseExhibitors(d.exhibitors,d.tag2Exhibitors, d.event,this.getValue(dataObject, "exhibitor"));
		parseVideos(d.videos,d.tag2Videos,  d.event, this.getValue(dataObject, "video"));
		parseGenericItems(d.genericItems, d.tag2GenericItems, d.event,this.getValue(dataObject, "generic_item"));
		parseCategory(d.categories, d.event, this.getValue(dataObject, "category"));
		parseCommunication(d.communications, d.event, this.getValue(dataObject, "communication"));

	}


	/**
	 * Fills the given AppEvent in place rather than creating one. Nested values (photo, tags) are
	 * stored as JSON strings, and dates go through BaseParser.getDateValue.
	 */
	private void parseEvent(AppEvent h, Object event) {
      h.id = (String)getValue(event, "id");
      h.name = (String)getValue(event, "name");
      h.description = (String)getValue(event, "description");
      h.appLogo = (String)getValue(event, "app_logo");
	  h.showSponsorsOrderedAtHome = ((Boolean)getValue(event, "show_sponsors_ordered_at_home"));
      h.webLogo = (String)getValue(event, "web_logo");
      Object photos = getValue(event, "photo");
      // The photo structure is kept as serialized JSON text rather than parsed into fields.
      h.photo = gson.toJson(photos);
      h.webHomePageText = (String)getValue(event, "web_home_page_text");
      h.dateFrom = BaseParser.getDateValue((LinkedTreeMap<String,Object>)event, "date_from");
      h.dateTo = BaseParser.getDateValue((LinkedTreeMap<String,Object>)event, "date_to");
	  // An absent version makes getIntValue throw NullPointerException on unboxing; it is caught
	  // here so the event gets version 0 instead.
	  try{
		  h.version =  getIntValue(event, "version");
	  }catch (NullPointerException nex){
		  h.version = 0;
	  }

      h.allowComments = (Boolean)getValue(event, "allows_comments");
	  h.questions_to_speaker_with_voting = (Boolean)getValue(event, "questions_to_speaker_with_voting");
	  h.hashtag = (String)getValue(event, "hashtag");
	  h.timezone = (String)getValue(event, "timezone");
	  h.tags = gson.toJson(getValue(event, "tags"));
	  // Captures the login state at the moment of parsing, not later.
	  h.synLogged = valrerenContext.getApiManager().isUserLogged();
      
	}

	/**
	 * Copies each section's fields directly, storing tags twice: once as a JSON string on the
	 * Section and once as Tag2Section rows. position is required here, because getIntValue throws
	 * on an absent value.
	 */
	private void parseSections(ArrayList<Section> sections, ArrayList<Tag2Section> tagSections, AppEvent event, Object object_sections) {
		ArrayList<LinkedTreeMap<String, Object>> array_sections = (ArrayList<LinkedTreeMap<String, Object>>) object_sections;
		if ( array_sections == null) {
			return;
		}
		for (LinkedTreeMap<String, Object> objectSection : array_sections) {
			Section sec = new Section();
			sec.id = (String) getValue(objectSection,"id");
			sec.name = (String) getValue(objectSection,"name");
			sec.isPublic = (Boolean) getValue(objectSection,"public");
			sec.type = (String) getValue(objectSection,"type");
			sec.position = getIntValue(objectSection,"position");
			sec.showDetail = (Boolean) getValue(objectSection,"show_detail");
			sec.icon = (String) getValue(objectSection,"icon");
			sec.tags = gson.toJson(getValue(objectSection,"tags"));
			sec.data = BaseParser.getValueJson(objectSection, "data");
			
			sections.add(sec);
			// Setting fields after the add is fine, since the list holds the same object
			// reference.
			sec.appEventId = event.id;

            			sec.iconUrl = (String) getValue(objectSection,"icon_url");
            			sec.groupInCategories = BaseParser.getBoolean(objectSection, "group_in_categories");
            			sec.icon_colored = BaseParser.getBoolean(objectSection,"icon_colored");
			sec.empty_label = (String) getValue(objectSection,"empty_label");
			

            // Precondition: each section carries a tags array. Each entry yields one Tag2Section
            // pairing that tag id with sec.id and the event id; for example, two tags give two
            // rows with the same item id.
            Object array_tags = BaseParser.getValue(objectSection, "tags");
            ArrayList<LinkedTreeMap<String, Object>> array_tags1 = (ArrayList<LinkedTreeMap<String, Object>>) array_tags;

            for (LinkedTreeMap<String, Object> tag : array_tags1) {
                Tag2Section tagSection = new Tag2Section();
                tagSection.setTagId((String)BaseParser.getValue(tag, "id"));
                tagSection.setItemId(sec.id);
                tagSection.setAppEventId(event.id);
                tagSections.add(tagSection);
            }
		}		
	}

	/**
	 * The Video parses its own fields from the map; the tags array then becomes one Tag2Video row
	 * per tag, keyed by the video's id after parsing.
	 */
	private void parseVideos(ArrayList<Video> videos, ArrayList<Tag2Video> tagVideos, AppEvent event, Object arrayVideos) {
		ArrayList<LinkedTreeMap<String, Object>> arrayVideos0 = (ArrayList<LinkedTreeMap<String, Object>>) arrayVideos;
		
		if ( arrayVideos0 == null) {
			return;
		}
		
		for (LinkedTreeMap<String, Object> v : arrayVideos0) {
			Video veedioModel = new Video();
			veedioModel.parseFromLinkedTreeMap(v, event);
			videos.add(veedioModel);
			
			Object objectTags = BaseParser.getValue(v, "tags");
			ArrayList<LinkedTreeMap<String, Object>> objectTags1 = (ArrayList<LinkedTreeMap<String, Object>>) objectTags;
			
			// The join row reads veedioModel.id, so it relies on parseFromLinkedTreeMap having set
			// the id.
			for (LinkedTreeMap<String, Object> m : objectTags1) {
				Tag2Video myVideo = new Tag2Video();
				myVideo.setTagId((String)BaseParser.getValue(m, "id"));
				myVideo.setItemId(veedioModel.id);
				myVideo.setAppEventId(event.id);
				tagVideos.add(myVideo);
            }
		}
	}
		
	/**
	 * Categories parse themselves against the event; no tag join rows are built.
	 */
	private void parseCategory(ArrayList<Category> categories, AppEvent event, Object array) {
		ArrayList<LinkedTreeMap<String, Object>> array_category = (ArrayList<LinkedTreeMap<String, Object>>) array;
		if ( array_category == null) {
			return;
		}

		for (LinkedTreeMap<String, Object> category : array_category) {
			Category cat = new Category();
			cat.parseFromLinkedTreeMap(category, event);
			categories.add(cat);
		}
	}

	/**
	 * Communications parse themselves against the event; no tag join rows are built.
	 */
	private void parseCommunication( ArrayList<Communication> communications, AppEvent event, Object array_object) {
		ArrayList<LinkedTreeMap<String, Object>> array_communication = (ArrayList<LinkedTreeMap<String, Object>>) array_object;
		if ( array_communication == null) {
			return;
		}

		for (LinkedTreeMap<String, Object> communication_object : array_communication) {
			Communication communication = new Communication();
			communication.parseFromLinkedTreeMap(communication_object,event);
			communications.add(communication);
		}
	}


	/**
	 * Unlike the Tag2* join lists, attendee tags become full Tag objects registered in the shared
	 * tags map keyed by id, besides the TagAttendee links.
	 */
	private void parseAttendee(ArrayList<Attendee> attendees, ArrayList<TagAttendee> tagAttendees,HashMap<String,Tag> tags,AppEvent event,
			Object arrayAttendees) {
		ArrayList<LinkedTreeMap<String, Object>> arrayAttendees0 = (ArrayList<LinkedTreeMap<String, Object>>) arrayAttendees;
		if ( arrayAttendees0 == null) {
			return;
		}
		
		for (LinkedTreeMap<String, Object> attendee : arrayAttendees0) {
			Attendee attendeeModel = new Attendee();
			attendeeModel.parseFromLinkedTreeMap(attendee);
			parseTagAttendee(attendee, attendeeModel, tagAttendees, tags, event.id);
			attendees.add(attendeeModel);
		}
	}
	
	/**
	 * Each tag entry yields one TagAttendee and one map entry. When two attendees share a tag id,
	 * the map keeps the later Tag instance while the earlier TagAttendee still points at the
	 * earlier one. Precondition: every attendee has a tags array.
	 */
	private void parseTagAttendee(LinkedTreeMap<String, Object> attendee, Attendee attendeeModel, ArrayList<TagAttendee> tagAttendees,HashMap<String,Tag> tags,String appEventId) {
		Object arrayTags = getValue(attendee, "tags");
		ArrayList<LinkedTreeMap<String, Object>> arrayTags0 = (ArrayList<LinkedTreeMap<String, Object>>) getValue(attendee, "tags");
		
		for (LinkedTreeMap<String, Object> t : arrayTags0) {
			String tagId = (String) getValue(t, "id");
			Tag tag = new Tag(tagId, (String) getValue(t, "name"), appEventId);
			tagAttendees.add(new TagAttendee(tag, attendeeModel));
			tags.put(tag.getId(), tag);
        }
	}

	/**
	 * Fields are read directly; position arrives as a Double and is rounded, and an absent
	 * position throws.
	 */
	private void parseSocialMedia(ArrayList<SocialMedia> socialMedias, AppEvent appEvent, Object array_objects) {
		ArrayList<LinkedTreeMap<String, Object>> array_socialmedia = (ArrayList<LinkedTreeMap<String, Object>>) array_objects;
		if ( array_socialmedia == null) {
			return;
		}

		for (LinkedTreeMap<String, Object> objectSocialMedia : array_socialmedia) {
			SocialMedia socialMedia = new SocialMedia();
			socialMedia.id = (String) getValue(objectSocialMedia, "id");
			socialMedia.name = (String) getValue(objectSocialMedia, "name");
			socialMedia.url = (String) getValue(objectSocialMedia, "url");
			socialMedia.type = (String) getValue(objectSocialMedia, "type");
			socialMedia.position = getIntValue(objectSocialMedia,"position");
			socialMedia.appEventId = appEvent.id;
			socialMedias.add(socialMedia);
		}
	}

	/**
	 * Photo, social nets, map document, banner and tags are stored as JSON text; a missing one
	 * becomes the string "null". position is required, since getIntValue throws on an absent
	 * value.
	 */
	private void parseSponsors(ArrayList<Sponsor> sponsors, AppEvent appEvent, Object arraySpons) {
		ArrayList<LinkedTreeMap<String, Object>> arraySpons0 = (ArrayList<LinkedTreeMap<String, Object>>) arraySpons;
		if ( arraySpons0 == null) {
			return;
		}
		
		for (LinkedTreeMap<String, Object> objectSpon : arraySpons0) {
			Sponsor s = new Sponsor();
			s.id = (String) getValue(objectSpon, "id");
			s.name = (String) getValue(objectSpon, "name");
			s.description = (String) getValue(objectSpon, "description");
			s.photo = gson.toJson(getValue(objectSpon, "photo"));
			s.url = (String) getValue(objectSpon, "url");
			s.socialNets = gson.toJson(getValue(objectSpon, "social_nets"));
			s.email = (String) getValue(objectSpon, "email");
			s.mapDocument = gson.toJson(getValue(objectSpon, "map_document"));
			s.banner = gson.toJson(getValue(objectSpon, "banner"));
			s.tags = gson.toJson(getValue(objectSpon, "tags"));
			s.appEventId = appEvent.id;
			s.position = getIntValue(objectSpon,"position");
			sponsors.add(s);
		}
	}
	
	/**
	 * Join rows use setSpeakerId rather than setItemId, unlike most other Tag2* records; every
	 * speaker must carry a tags array.
	 */
	private void parseSpeakers(ArrayList<Speaker> speakers, ArrayList<Tag2Speaker> tag2Speakers, AppEvent event, Object obArray) {
		ArrayList<LinkedTreeMap<String, Object>> obArray0 = (ArrayList<LinkedTreeMap<String, Object>>) obArray;
		if ( obArray0 == null) {
			return;
		}

		for (LinkedTreeMap<String, Object> objectSpeaker : obArray0) {
			Speaker s = new Speaker();
			s.parseFromLinkedTreeMap(objectSpeaker, event);
			speakers.add(s);
			Object obArraySpea = BaseParser.getValue(objectSpeaker, "tags");
			ArrayList<LinkedTreeMap<String, Object>> obArraySpea0 = (ArrayList<LinkedTreeMap<String, Object>>) obArraySpea;

			for (LinkedTreeMap<String, Object> tag : obArraySpea0) {
				Tag2Speaker tag2Speaker = new Tag2Speaker();
				tag2Speaker.setTagId((String)BaseParser.getValue(tag, "id"));
				tag2Speaker.setSpeakerId(s.id);
				tag2Speaker.setAppEventId(event.id);
				tag2Speakers.add(tag2Speaker);
			}
		}
	}
	
	/**
	 * The Document parses itself, then one Tag2Document per entry in its tags array links the tag
	 * id to document.id and the event id.
	 */
	private void parseDocuments(ArrayList<Document> documents, ArrayList<Tag2Document> tag2Documents, AppEvent appEvent, Object docsObject) {
		ArrayList<LinkedTreeMap<String, Object>> docsObject0 = (ArrayList<LinkedTreeMap<String, Object>>) docsObject;
		if ( docsObject0 == null) {
			return;
		}
		
		for (LinkedTreeMap<String, Object> objectDocument : docsObject0) {
			Document document = new Document();
			document.parseFromLinkedTreeMap(objectDocument, appEvent);
			documents.add(document);
			Object objectTags = BaseParser.getValue(objectDocument, "tags");
			ArrayList<LinkedTreeMap<String, Object>> objectTags0 = (ArrayList<LinkedTreeMap<String, Object>>) objectTags;
			
			for (LinkedTreeMap<String, Object> t : objectTags0) {
				Tag2Document tag2Document = new Tag2Document();
				tag2Document.setTagId((String)BaseParser.getValue(t, "id"));
				tag2Document.setItemId(document.id);
				tag2Document.setAppEventId(appEvent.id);
				tag2Documents.add(tag2Document);
            }
		}
	}
	
	/**
	 * The model Map is fully qualified because java.util.Map is also imported. Each map gets one
	 * Tag2Map row per tag entry.
	 */
	private void parseMaps(ArrayList<com.valreren.app.model.Map> maps,ArrayList<Tag2Map> tag2Maps, AppEvent appEvent, Object map) {
		ArrayList<LinkedTreeMap<String, Object>> map0 = (ArrayList<LinkedTreeMap<String, Object>>) map;
		if ( map0 == null) {
			return;
		}

		for (LinkedTreeMap<String, Object> objectMap : map0) {
			com.valreren.app.model.Map m = new com.valreren.app.model.Map();
			m.parseFromLinkedTreeMap(objectMap, appEvent);
			maps.add(m);
			Object arrayTags = BaseParser.getValue(objectMap, "tags");
			ArrayList<LinkedTreeMap<String, Object>> arrayTags0 = (ArrayList<LinkedTreeMap<String, Object>>) arrayTags;

			for (LinkedTreeMap<String, Object> t : arrayTags0) {
				Tag2Map tag2Map = new Tag2Map();
				tag2Map.setTagId((String)BaseParser.getValue(t, "id"));
				tag2Map.setItemId(m.id);
				tag2Map.setAppEventId(appEvent.id);
				tag2Maps.add(tag2Map);
			}
		}
	}

	/**
	 * The Page parses itself, then one Tag2Page row per tag entry links the tag to page.id and the
	 * event id.
	 */
	private void parsePages(ArrayList<Page> pages, ArrayList<Tag2Page> tag2Pages, AppEvent appEvent, Object obArray) {
		ArrayList<LinkedTreeMap<String, Object>> obArray0 = (ArrayList<LinkedTreeMap<String, Object>>) obArray;
		if ( obArray0 == null) {
			return;
		}
		for (LinkedTreeMap<String, Object> objectPage : obArray0) {
			Page page = new Page();
			page.parseFromLinkedTreeMap(objectPage, appEvent);
			pages.add(page);
			Object obTagArray = BaseParser.getValue(objectPage, "tags");
			ArrayList<LinkedTreeMap<String, Object>> obTagArray0 = (ArrayList<LinkedTreeMap<String, Object>>) obTagArray;

			for (LinkedTreeMap<String, Object> tag : obTagArray0) {
				Tag2Page tag2Page = new Tag2Page();
				tag2Page.setTagId((String)BaseParser.getValue(tag, "id"));
				tag2Page.setItemId(page.id);
				tag2Page.setAppEventId(appEvent.id);
				tag2Pages.add(tag2Page);
            }
		}
	}

	/**
	 * Notifications parse themselves against the event; no tag join rows are built.
	 */
	private void parseNotifications(ArrayList<Notification> notifications, AppEvent appEvent, Object array) {
		ArrayList<LinkedTreeMap<String, Object>> array0 = (ArrayList<LinkedTreeMap<String, Object>>) array;
		if ( array0 == null) {
			return;
		}
		
		for (LinkedTreeMap<String, Object> objectNotification : array0) {
			Notification h = new Notification();
			h.parseFromLinkedTreeMap(objectNotification, appEvent);
			notifications.add(h);
		}
		
		
	}
	
	/**
	 * Builds the tag definitions themselves from the data's tag key; join rows come from each
	 * item's own tags array.
	 */
	private void parseTags2(ArrayList<Tag2> tags2, AppEvent appEvent, Object arrayTags) {
		ArrayList<LinkedTreeMap<String, Object>> arrayTags0 = (ArrayList<LinkedTreeMap<String, Object>>) arrayTags;
		if ( arrayTags0 == null) {
			return;
		}

		for (LinkedTreeMap<String, Object> objectTag : arrayTags0) {
			Tag2 t = new Tag2();
			t.parseFromLinkedTreeMap(objectTag, appEvent);
			tags2.add(t);
		}
	}
	
	/**
	 * Join rows use setAgendaItemId. Each agenda item must carry a tags array, giving one
	 * Tag2AgendaItem per entry.
	 */
	private void parseAgenda(ArrayList<AgendaItem> agendaItems, ArrayList<Tag2AgendaItem> tag2AgendaItems, AppEvent appEvent, Object array) {
		ArrayList<LinkedTreeMap<String, Object>> array0 = (ArrayList<LinkedTreeMap<String, Object>>) array;
		if ( array0 == null) {
			return;
		}
		
		for (LinkedTreeMap<String, Object> objectAgenda : array0) {
			AgendaItem agendaItem = new AgendaItem();
			agendaItem.parseFromLinkedTreeMap(objectAgenda, appEvent);
			agendaItems.add(agendaItem);

			Object objectTags = BaseParser.getValue(objectAgenda, "tags");
			ArrayList<LinkedTreeMap<String, Object>> objectTags0 = (ArrayList<LinkedTreeMap<String, Object>>) objectTags;

			for (LinkedTreeMap<String, Object> t : objectTags0) {
				Tag2AgendaItem tag2AgendaItem = new Tag2AgendaItem();
				tag2AgendaItem.setTagId((String)BaseParser.getValue(t, "id"));
				tag2AgendaItem.setAgendaItemId(agendaItem.id);
				tag2AgendaItem.setAppEventId(appEvent.id);
				tag2AgendaItems.add(tag2AgendaItem);
			}
		}
	}
	
	/**
	 * Surveys parse themselves against the event; no tag join rows are built.
	 */
	private void parseSurveys(ArrayList<Survey> surveys, AppEvent appEvent, Object array) {
		ArrayList<LinkedTreeMap<String, Object>> array0 = (ArrayList<LinkedTreeMap<String, Object>>) array;
		if ( array0 == null) {
			return;
		}
		
		for (LinkedTreeMap<String, Object> objectSurvey : array0) {
			Survey s = new Survey();
			s.parseFromLinkedTreeMap(objectSurvey, appEvent);
			surveys.add(s);
		}

	}
	
	/**
	 * Each GenericItem parses itself, then one Tag2GenericItem per tag entry links the tag to
	 * gi.id and the event id.
	 */
	private void parseGenericItems(ArrayList<GenericItem> genericItems, ArrayList<Tag2GenericItem> tag2GenericItems, AppEvent appEvent, Object array) {
		ArrayList<LinkedTreeMap<String, Object>> array0 = (ArrayList<LinkedTreeMap<String, Object>>) array;
		if ( array0 == null) {
			return;
		}

		for (LinkedTreeMap<String, Object> objectGeneric : array0) {
			GenericItem gi = new GenericItem();
			gi.parseFromLinkedTreeMap(objectGeneric, appEvent);
			genericItems.add(gi);
			Object objectTag = BaseParser.getValue(objectGeneric,"tags");
			ArrayList<LinkedTreeMap<String, Object>> objectTag0 = (ArrayList<LinkedTreeMap<String, Object>>) objectTag;

			for (LinkedTreeMap<String, Object> t : objectTag0) {
				Tag2GenericItem tag2GenericItem = new Tag2GenericItem();
				tag2GenericItem.setTagId((String)BaseParser.getValue(t,"id"));
				tag2GenericItem.setItemId(gi.id);
				tag2GenericItem.setAppEventId(appEvent.id);
				tag2GenericItems.add(tag2GenericItem);
            }
		}
	}
	
	/**
	 * Each Exhibitor parses itself, then one Tag2Exhibitor per tag entry links the tag to e.id and
	 * the event id.
	 */
	private void parseExhibitors(ArrayList<Exhibitor> exhibitors, ArrayList<Tag2Exhibitor> tag2Exhibitors, AppEvent appEvent, Object array) {
		ArrayList<LinkedTreeMap<String, Object>> array0 = (ArrayList<LinkedTreeMap<String, Object>>) array;
		if ( array0 == null) {
			return;
		}

		for (LinkedTreeMap<String, Object> object : array0) {
			Exhibitor e = new Exhibitor();
			e.parseFromLinkedTreeMap(object, appEvent);
			exhibitors.add(e);
			Object objectTags = BaseParser.getValue(object, "tags");
			ArrayList<LinkedTreeMap<String, Object>> array5 = (ArrayList<LinkedTreeMap<String, Object>>) objectTags;
			
			for (LinkedTreeMap<String, Object> t : array5) {
				Tag2Exhibitor tag2Exhibitor = new Tag2Exhibitor();
				tag2Exhibitor.setTagId((String)BaseParser.getValue(t, "id"));
				tag2Exhibitor.setItemId(e.id);
				tag2Exhibitor.setAppEventId(appEvent.id);
				tag2Exhibitors.add(tag2Exhibitor);
			}
		}	
	}
	
}
