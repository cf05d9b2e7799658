package com.valreren.app.api;

import android.database.Cursor;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.AttendeeSynEvent;
import com.valreren.app.manager.AttendeeManager;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Attendee;
import com.valreren.app.model.AttendeeEvent;
import com.valreren.app.model.Tag;
import com.valreren.app.model.TagAttendee;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.gson.AttendeeListParser;
import com.valreren.app.repository.AttendeeEventRepository;
import com.valreren.app.repository.AttendeeRepository;
import com.valreren.app.repository.BaseRepository;
import com.valreren.app.repository.TagAttendeeRepository;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Tarea de sincronización de asistentes.
 */
public class ApiAttendeeSyncTask extends ApiTask {

	AppEvent appEvent;

	public ApiAttendeeSyncTask(ApiTaskListener listener, AppEvent ev) {
		super(listener);
		appEvent = ev;
	}

	@Override
	protected Object doAction() {
		OAuth2Client valrerenClient = valrerenContext.getApiManager().getClient();
		Token globalToken =  valrerenClient.getGlobalAccessToken();	
		List<NameValuePair>  data = valrerenContext.getBasicData(appEvent);


		String response = globalToken.postResource(valrerenClient, globalToken, String.format("/api/attendee/%s/list", appEvent.id), data);

		AttendeeListParser parserAttendees = new Gson().fromJson(response, AttendeeListParser.class);


		//Lista de los identificadores que se mantienen para borrar los que ya no estén
		ArrayList<String> ids = new ArrayList<>();
		
		AttendeeManager attendeeManager = valrerenContext.getAttendeeManager();
		AttendeeRepository repoAttendee = valrerenContext.getDatabaseManager().getAttendeeRepository();
		AttendeeEventRepository repoAttendeeEvent = valrerenContext.getDatabaseManager().getAttendeeEventRepository();

		//Creo esta array para quando filtre los asistentes que estan modificados hacer findByIds
		//para obtener UNICAMENTE los que estan en base de datos.
		ArrayList<String> attendeesModifiedAfter = new ArrayList<>();
		HashMap<String, AttendeeListParser.Attendee> hashMapAttendeeWS = new HashMap<String, AttendeeListParser.Attendee>();

		// la fecha tal cual sale de base de datos o null
		Date lastUpdateDateFromdb = attendeeManager.findLastUpdatedAtDate(appEvent);
		
		// la fecha de la base de datos en milisegundos o 0 si la fecha es null
		Long lastUpdateDate = lastUpdateDateFromdb != null ? lastUpdateDateFromdb.getTime() : 0;

		//En este mapa se guardan todos los atendees del array
		HashMap<String, AttendeeListParser.Attendee> partialHashMapAttendees = new HashMap<>();
		HashMap<String, Tag> hashTags = new HashMap<>();


		//iteramos sobre cada item del servicio web
		Boolean atLeastOne = false;
		for(AttendeeListParser.Attendee attendee : parserAttendees.content){
			hashMapAttendeeWS.put(attendee.id, attendee);
			ids.add(attendee.id);
			// Solo metemos los atendees que realmente se hayan modificado para guardar en BD
			if(attendee.getUpdatedAtMiliseconds() > lastUpdateDate) {
				attendeesModifiedAfter.add(attendee.id);
				atLeastOne = true;
			}
			partialHashMapAttendees.put(attendee.id, attendee);
		}
		// If nothing changed, the work below is skipped and only the event links are pruned.
		if (atLeastOne){
			//cuando tenemos solo los que hemos sincronizado los buscamos en base de datos
			List<Attendee> attendees = repoAttendee.findByIds(null, attendeesModifiedAfter, null);

			ArrayList<String> modifiedAttendees = new ArrayList<>();
			//creamos la transaccion
			repoAttendee.beginTransaction();
			try{
				for (Attendee attendeeDB : (ArrayList<Attendee>)attendees){

					Attendee attendeeUpdated = new Attendee();
					attendeeUpdated.fromAttendeeParsed( hashMapAttendeeWS.get(attendeeDB.id));

					
					//actualizamos el item con los datos del servicio web
					repoAttendee.update(attendeeUpdated);

					//buscamos el atendeEvent en base de datos
					AttendeeEvent attendeeEvent = repoAttendeeEvent.findByAttendeeAndAppEvent(appEvent, attendeeUpdated.id);
					if (attendeeEvent == null){
						attendeeEvent = new AttendeeEvent();
						attendeeEvent.populateByEventAndAttendee(appEvent, attendeeUpdated);
						repoAttendeeEvent.create(attendeeEvent);
					}else {
						//TODO actualizamos si ha cambiado algo.
						repoAttendeeEvent.update(attendeeEvent);
					}
					modifiedAttendees.add(attendeeDB.id);
					//eliminamos del hashmap los items que ya hemos actualizado
					hashMapAttendeeWS.remove(attendeeDB.id);
				}

				TagAttendeeRepository tagAttendeeRepository = valrerenContext.getDatabaseManager().getTagAttendeeRepository();
				BaseRepository tagRepository = valrerenContext.getDatabaseManager().getTagRepository();

				// Tag links for the whole event are cleared once, then rebuilt from every attendee
				// in the response, not only the modified ones.
				if(modifiedAttendees.size() > 0){
					tagAttendeeRepository.deleteInAttendeeIds(appEvent.id);
				}

				for (HashMap.Entry<String, AttendeeListParser.Attendee> entry : partialHashMapAttendees.entrySet()) {
					//tenemos una lista de todos tags del servicio web.
					for (final  Object objTag : entry.getValue().tags){
						LinkedTreeMap<String,String> tag = (LinkedTreeMap<String,String>) objTag;
						String idTag = tag.get("id");
						String nameTag= tag.get("name");
						Tag newTag = new Tag(idTag,nameTag,appEvent.id);
						//ya tenemos todos los tags, ahora para poner la informacion en la tabla de AttendeeTag

						TagAttendee tagAttendee = new TagAttendee(newTag,new Attendee(){{
							id = entry.getValue().id;
						}});
						tagAttendeeRepository.create(tagAttendee);
						hashTags.put(newTag.getId(),newTag);
					}
				}

				// Tags are gathered in a map keyed by id, so each tag is created once even when
				// many attendees share it.
				for (HashMap.Entry<String, Tag> entry : hashTags.entrySet()) {
					tagRepository.create((Tag) entry.getValue());
				}

				repoAttendee.setTransactionSuccessful();
			}finally {
				repoAttendee.endTransaction();
			} 

			//TODO si el tamaño sigue siendo mayor que 0, es que hay
			//	que crear todos los asistentes que quedan.
			Cursor cursor = repoAttendee.getDB().query("attendee", new String [] {  "_id" }, null, null, null, null, null);
			ArrayList<String> allAttendees = new ArrayList<>();
			try {
				while (cursor.moveToNext()){
					allAttendees.add(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}

			for (HashMap.Entry<String, AttendeeListParser.Attendee> entry : hashMapAttendeeWS.entrySet()) {
				if(!allAttendees.contains(entry.getValue().id)){
					Attendee attendee = new Attendee();
					AttendeeEvent attendeeEvent = new AttendeeEvent();
					attendee.fromAttendeeParsed(entry.getValue());
					repoAttendee.create(attendee);        
					attendeeEvent.populateByEventAndAttendee(appEvent, attendee);
					repoAttendeeEvent.create(attendeeEvent);
				}
	    	}
		}

        //borramos todos los attendeeEvent que no estén en al lista
        attendeeManager.deleteAttendeeEvents(appEvent, ids);

		return new AttendeeSynEvent();
	}

	@Override
	protected Integer getAction() {
		return 4;
	}
}
