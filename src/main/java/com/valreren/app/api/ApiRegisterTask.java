/*
 * Creates a new attendee account from a Register object. Unlike the profile update, most fields
 * are added even when their getter returns null; only company is filtered, and the photo pairs are
 * added only when a photo exists. The response is parsed by RegisterParser and returned with the
 * Register object and photo file in a RegisterEvent.
 */
package com.valreren.app.api;

import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.event.RegisterEvent;
import com.valreren.app.oauth.OAuth2Client;
import com.valreren.app.oauth.Token;
import com.valreren.app.parser.RegisterParser;
import com.valreren.app.profile.Register;
import com.valreren.app.utils.FileUtils;
import com.valreren.app.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Task para registrar un asistente
 * 
 * @uml.dependency supplier="com.valreren.app.api.ApiTask"
 */
public class ApiRegisterTask extends ApiTask
{

    // ======================================================================
    // Fields
    // ======================================================================
    Register register;
    /**
     * Null when the Register has no photo; createDataList then sends no photo pairs.
     */
    File file;

    // ======================================================================
    // Ctor
    // ======================================================================
    public ApiRegisterTask(ApiTaskListener apiTaskListener, Register register)
    {
        super(apiTaskListener);
        this.register = register;
        if (register.getPhoto() != null)
            file = this.register.getPhoto();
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

        // Email, password and name are always added, whatever their values.
        listaParametros.add(new BasicNameValuePair("attendee[email]", register.getEmail()));
        listaParametros.add(new BasicNameValuePair("attendee[password]", register.getPassword()));
        listaParametros.add(new BasicNameValuePair("attendee[name]", register.getName()));

        // Company is skipped when null or blank after trimming; title, bio and url that follow are
        // added unconditionally.
        if (register.getCompany() != null && register.getCompany().trim().length() > 0)
            listaParametros.add(new BasicNameValuePair("attendee[company]", register.getCompany()));
        listaParametros.add(new BasicNameValuePair("attendee[title]", register.getTitle()));
        listaParametros.add(new BasicNameValuePair("attendee[bio]", register.getBio()));
        listaParametros.add(new BasicNameValuePair("attendee[url]", register.getWeb()));

        // An IOException while encoding the photo is printed and registration continues without
        // the photo data.
        try
        {
            if (file != null)
            {
                listaParametros.add(new BasicNameValuePair("attendee[photo][data]", FileUtils.fileToBase64(file)));
                listaParametros.add(new BasicNameValuePair("attendee[photo][mime_type]", Tools.getMimeType(file.getAbsolutePath())));
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // All six networks are always sent with fixed indices 1 to 6, each with its type and
        // whatever url the getter returns.
        listaParametros.add(new BasicNameValuePair("attendee[social_nets][1][type]", "twitter"));
        listaParametros.add(new BasicNameValuePair("attendee[social_nets][1][url]", register.getSocialNetTwitter()));

        listaParametros.add(new BasicNameValuePair("attendee[social_nets][2][type]", "linkedin"));
        listaParametros.add(new BasicNameValuePair("attendee[social_nets][2][url]", register.getSocialNetLinkedin()));

        listaParametros.add(new BasicNameValuePair("attendee[social_nets][3][type]", "facebook"));
        listaParametros.add(new BasicNameValuePair("attendee[social_nets][3][url]", register.getSocialNetFacebook()));

        listaParametros.add(new BasicNameValuePair("attendee[social_nets][4][type]", "instagram"));
        listaParametros.add(new BasicNameValuePair("attendee[social_nets][4][url]", register.getSocialNetInstagram()));

        listaParametros.add(new BasicNameValuePair("attendee[social_nets][5][type]", "youtube"));
        listaParametros.add(new BasicNameValuePair("attendee[social_nets][5][url]", register.getSocialNetYoutube()));

        listaParametros.add(new BasicNameValuePair("attendee[social_nets][6][type]", "other"));
        listaParametros.add(new BasicNameValuePair("attendee[social_nets][6][url]", register.getSocialNetOther()));

        return listaParametros;
    }

    @Override
    protected Object doAction()
    {
        OAuth2Client oauthClient = valrerenContext.getApiManager().getClient();
        Token token = oauthClient.getGlobalAccessToken();
        String url = "/api/attendee/create";

        List<NameValuePair> listaParametros = createDataList();

        String response = token.postResource(oauthClient, token, url, listaParametros);

        RegisterParser parser = new RegisterParser(response);
        parser.parser();

        // Success is not checked here; the parser is handed on with the Register object and file.
        return new RegisterEvent(parser, register, file);
    }

    @Override
    protected Integer getAction()
    {
        // Fixed action code for this task.
        return 6;
    }
}
