/*
 * Posts an edit of the attendee's profile, sending only the fields of the Register object that are
 * non-null, so fields left unset are absent from the request. A photo, when present, is sent as
 * base64 data with a mime type taken from its path. The raw response goes through
 * UpdateProfileParser, and the parser is returned with the profile object and photo file in an
 * UpdateProfileEvent.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.UpdateProfileEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.UpdateProfileParser;
import com.valreren.app.profile.Register;
import com.valreren.app.utils.FileUtils;
import com.valreren.app.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Task para actualizar el profile
 * 
 */
public class ApiProfileUpdateTask extends ApiTask
{

    // ======================================================================
    // Fields
    // ======================================================================
    Register profileObject;
    /**
     * Stays null when the Register has no photo, which makes createDataList skip the photo pairs.
     */
    File file;

    // ======================================================================
    // Ctor
    // ======================================================================
    public ApiProfileUpdateTask(ApiTaskListener apiTaskListener, Register profileObject)
    {
        super(apiTaskListener);
        this.profileObject = profileObject;
        if (profileObject.getPhoto() != null)
            file = profileObject.getPhoto();
    }

    // ======================================================================
    // Custom methods
    // ======================================================================
    /**
     * Obtiene una lista con los datos necesarios para la consulta
     */
    private List<NameValuePair> createDataList()
    {
        List<NameValuePair> listaParametros = valrerenContext.getBasicData(null);

        if (profileObject.getEmail() != null)
            listaParametros.add(new BasicNameValuePair("attendee[email]", profileObject.getEmail()));

        if (profileObject.getName() != null)
            listaParametros.add(new BasicNameValuePair("attendee[name]", profileObject.getName()));

        if (profileObject.getPassword() != null)
            listaParametros.add(new BasicNameValuePair("attendee[password]", profileObject.getPassword()));

        // Company is also dropped when it is blank after trimming, so "  " is not sent; a
        // non-blank value is sent untrimmed.
        if (profileObject.getCompany() != null && profileObject.getCompany().trim().length() > 0)
            listaParametros.add(new BasicNameValuePair("attendee[company]", profileObject.getCompany()));

        if (profileObject.getTitle() != null)
            listaParametros.add(new BasicNameValuePair("attendee[title]", profileObject.getTitle()));

        if (profileObject.getBio() != null)
            listaParametros.add(new BasicNameValuePair("attendee[bio]", profileObject.getBio()));

        if (profileObject.getWeb() != null)
            listaParametros.add(new BasicNameValuePair("attendee[url]", profileObject.getWeb()));


        // If encoding the file throws IOException the stack trace is printed and the update is
        // still sent, without the photo data pair.
        try
        {
            if (file != null)
            {
                // The data pair is added only after fileToBase64 returns, so a failed read adds
                // neither photo pair.
                listaParametros.add(new BasicNameValuePair("attendee[photo][data]", FileUtils.fileToBase64(file)));
                listaParametros.add(new BasicNameValuePair("attendee[photo][mime_type]", Tools.getMimeType(file.getAbsolutePath())));
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Each network has a fixed index from 1 to 6, and its type and url pairs share that index
        // so the server can match them; unset networks leave gaps, so sending only Facebook uses
        // index 3 alone.
        if (profileObject.getSocialNetTwitter() != null)
        {
            listaParametros.add(new BasicNameValuePair("attendee[social_nets][1][type]", "twitter"));
            listaParametros.add(new BasicNameValuePair("attendee[social_nets][1][url]", profileObject.getSocialNetTwitter()));
        }

        if (profileObject.getSocialNetLinkedin() != null)
        {
            listaParametros.add(new BasicNameValuePair("attendee[social_nets][2][type]", "linkedin"));
            listaParametros.add(new BasicNameValuePair("attendee[social_nets][2][url]", profileObject.getSocialNetLinkedin()));
        }

        if (profileObject.getSocialNetFacebook() != null)
        {
            listaParametros.add(new BasicNameValuePair("attendee[social_nets][3][type]", "facebook"));
            listaParametros.add(new BasicNameValuePair("attendee[social_nets][3][url]", profileObject.getSocialNetFacebook()));
        }

        if (profileObject.getSocialNetInstagram() != null)
        {
            listaParametros.add(new BasicNameValuePair("attendee[social_nets][4][type]", "instagram"));
            listaParametros.add(new BasicNameValuePair("attendee[social_nets][4][url]", profileObject.getSocialNetInstagram()));
        }

        if (profileObject.getSocialNetYoutube() != null)
        {
            listaParametros.add(new BasicNameValuePair("attendee[social_nets][5][type]", "youtube"));
            listaParametros.add(new BasicNameValuePair("attendee[social_nets][5][url]", profileObject.getSocialNetYoutube()));
        }

        if (profileObject.getSocialNetOther() != null)
        {
            listaParametros.add(new BasicNameValuePair("attendee[social_nets][6][type]", "other"));
            listaParametros.add(new BasicNameValuePair("attendee[social_nets][6][url]", profileObject.getSocialNetOther()));
        }

        return listaParametros;
    }

    @Override
    protected Object doAction()
    {
        OAuth2Client oauthClient = valrerenContext.getApiManager().getClient();
        Token token = oauthClient.getGlobalAccessToken();
        String url = "/api/attendee/profile/update";

        List<NameValuePair> listaParametros = createDataList();

        String response = token.postResource(oauthClient, token, url, listaParametros);

        // The response is parsed here, but success or failure is left for the event's receiver to
        // inspect.
        UpdateProfileParser parser = new UpdateProfileParser(response);
        parser.parser();

        // The profile object and photo file travel with the parser result.
        return new UpdateProfileEvent(parser, profileObject, file);
    }

    @Override
    protected Integer getAction()
    {
        // Fixed action code for this task.
        return 15;
    }
}
