/*
 * Builds fixed agenda items in memory: one single item and a two-item list, each made through the
 * eight-argument factory. Dates are epoch milliseconds, and the map document, session and tags are
 * left as empty strings.
 */
package com.valreren.app.mock;

import com.valreren.app.model.AgendaItem;

import java.util.ArrayList;
import java.util.Date;

public class AgendaItemMock {

    public static AgendaItem getAgendaItem() {
        AgendaItem a = getAgendaItem(
                "1",
                "Recepción",
                new Date(1398931300000l),
                new Date(1398934800000l),
                "",
                "",
                "Registro de los asistentes y entrega de tarjetas identificativas",
                ""
        );

        return a;
    }
    public static ArrayList<AgendaItem> getAgendaItems() {
        ArrayList<AgendaItem> res = new ArrayList<AgendaItem>();

        // Added before id 1 although it starts when id 1 ends, so the list is not in time order;
        // id 1 runs 3,600,000 ms (one hour) and this item runs 5,400,000 ms (ninety minutes).
        res.add(getAgendaItem(
                "2",
                "¿Qué es Acmefest?",
                new Date(1398934800000l),
                new Date(1398940200000l),
                "",
                "",
                "Acmefest es una aplicaci&oacute;n m&oacute;vil para organizar cualquier tipo de evento, eventos sobre medicina hasta eventos pol&iacute;ticos..\nGracias a Acmefest desde cualquier lugar y en cualquier momento tendr&aacute;s la informaci&oacute;n necesaria del evento al que quieres asistir, como toda la lista de ponentes y asistentes.",
                ""
        ));

        res.add(getAgendaItem(
                "1",
                "Recepción",
                new Date(1398931200000l),
                new Date(1398934800000l),
                "",
                "",
                "Registro de los asistentes y entrega de tarjetas identificativas",
                ""
        ));

        return res;
    }

    /**
     * Copies each argument into the matching field with no checks, and text keeps its HTML
     * entities as given.
     */
    public static AgendaItem getAgendaItem(String id, String title, Date dateFrom, Date dateTo, String mapDocument, String session, String description, String tags) {
        AgendaItem a = new AgendaItem();
        a.id = id;
        a.title = title;

        a.dateFrom = dateFrom;
        a.dateTo = dateTo;
        a.mapDocument = mapDocument;
        a.session = session;
        a.description = description;
        a.tags = tags;

        return a;
    }

}
