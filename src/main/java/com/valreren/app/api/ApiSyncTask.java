/*
 * Downloads a full copy of an event and reinstalls it locally inside one database transaction. It
 * first looks up any stored copy, posts the sync request, and builds SyncParser2 from the response
 * map. Within the transaction it uninstalls the old copy if there was one, creates the new event
 * row and installs the content through the app event manager. The transaction is marked successful
 * only when all of these steps finish without an exception.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.SynAppEventEvent;
import com.valreren.app.model.AppEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.SyncParser;
import com.valreren.app.parser.SyncParser2;
import com.valreren.app.repository.BaseRepository;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Task para sincronizar todo el evento
 * 
 */
public class ApiSyncTask extends ApiTask
{
    // ======================================================================
    // Fields
    // ======================================================================
    AppEvent appEvent;

    // ======================================================================
    // Ctor
    // ======================================================================
    public ApiSyncTask(ApiTaskListener apiTaskListener, AppEvent appEvent)
    {
        super(apiTaskListener);
        this.appEvent = appEvent;
    }

    @Override
    protected Object doAction()
    {
        // The updating flag is set before the sync starts and cleared when it ends, even on an
        // exception.
        ValrerenContext.setIsUpdating(true);
        try
        {
        OAuth2Client oauthClient = valrerenContext.getApiManager().getClient();
        Token token = oauthClient.getGlobalAccessToken();
        BaseRepository appEventRepository = valrerenContext.getDatabaseManager().getAppEventRepository();
        // Looked up before the request; its presence alone decides whether an uninstall is needed.
        AppEvent previousAppEvent = (AppEvent) appEventRepository.findOneById(appEvent.id);
        setProgress(100, 1);
        List<NameValuePair> listaParametros = valrerenContext.getBasicData(appEvent);
        Map response = token.postResource2(oauthClient, token, String.format("/api/sync/sync/%s", appEvent.id), listaParametros);
        SyncParser2 parser = new SyncParser2(response);
        // The server's copy of the event is flagged as downloaded before it is stored.
        parser.content.data.event.downloaded = true;
        appEventRepository.beginTransaction();
        // The preview code is copied from the local event over the server copy's value.
        parser.content.data.event.previewCode = appEvent.previewCode;
        try
        {
            // On a first sync there is no stored copy, so nothing is uninstalled.
            if (previousAppEvent != null)
            {
                valrerenContext.getAppEventManager().uninstallAppEvent(appEvent);
            }
            appEventRepository.create(parser.content.data.event);
            SyncParser parser2 = new SyncParser();
            parser2.content = parser.content;
            // The same content is wrapped in a SyncParser because installAppEvent takes that type.
            valrerenContext.getAppEventManager().installAppEvent(parser2, false, this);
            appEventRepository.setTransactionSuccessful();
        }
        finally
        {
            // Runs whether the steps succeeded or threw, so the transaction is always ended.
            appEventRepository.endTransaction();
        }
        // Returns the newly stored event.
        return new SynAppEventEvent(parser.content.data.event);
        }
        finally
        {
            ValrerenContext.setIsUpdating(false);
        }

    }

    @Override
    protected Integer getAction()
    {
        // Fixed action code for this task.
        return 1;
    }
}
