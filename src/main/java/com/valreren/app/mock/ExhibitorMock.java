/*
 * Supplies one fixed exhibitor, alone or in a one-element list, built through a ten-argument
 * factory. Rich fields arrive as ready-made text: the description is HTML with entities and
 * line-break tags, while photo, map document, tags and social networks are JSON strings stored as
 * they are, with no parsing here.
 */
package com.valreren.app.mock;

import com.valreren.app.model.Exhibitor;

import java.util.ArrayList;

public class ExhibitorMock {
    /**
     * Assigns arguments to fields one to one in parameter order, so the long positional call in
     * getExhibitor must keep that order; position is a boxed Integer and may be null.
     */
    public static Exhibitor getExhibitor(String id, String name, String description, String photo, String url, String email, String mapDocument, String tags, String socialNets, Integer position) {
        // Starts from the no-argument constructor, so fields not assigned below keep whatever
        // defaults Exhibitor sets.
        Exhibitor e = new Exhibitor();
        e.id = id;
        e.name = name;
        e.description = description;
        e.photo = photo;
        e.url = url;
        e.email = email;
        e.mapDocument = mapDocument;
        e.tags = tags;
        e.socialNets = socialNets;
        e.position = position;

        return e;
    }

    /**
     * Declared as a wildcard list, so callers must cast elements to Exhibitor.
     */
    public static ArrayList<?> getExhibitors() {
        ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();

        // Each call builds a new exhibitor, so repeated calls return separate objects with the
        // same field values.
        exhibitors.add(getExhibitor());

        return exhibitors;
    }
    public static Exhibitor getExhibitor() {
        // Arguments in order: id, name, an HTML description whose breaks carry both a line-break
        // tag and a newline, a photo JSON mapping each image size key (real, list, the detail
        // variants, carousel, list_uncropped) to a URL, website, email, map document JSON, tags as
        // an empty JSON array, social networks as a JSON array with one icon and url entry, and
        // position 1.
        Exhibitor exhibitor = getExhibitor("535d55ef790f63f57600001d", "Acmefest", "Acmefest es una plataforma que permite a los organizadores de eventos y conferencias crear y administrar aplicaciones m&oacute;viles para sus eventos.<br />\n" +
                "<br />\n" +
                "Acmefest permite crear y publicar una app m&oacute;vil nativa para iOS y Android y una aplicaci&oacute;n web m&oacute;vil para el resto de dispositivos y sistemas operativos. Todo a partir de los mismos datos, pudiendo elegir el Administrador del evento el dise&ntilde;o, icono y colores de las aplicaciones.<br />\n" +
                "<br />\n" +
                "Acmefest incrementa los beneficios de tu evento gracias a la esponsorizaci&oacute;n. Los patrocinadores podr&aacute;n esponsorizar la aplicaci&oacute;n a cambio de publicidad en la misma, incluyendo la posibilidad del env&iacute;o de mensajes push a los dispositivos desde el Backend Web de los Administradores. Los expositores podr&aacute;n aparecer en una secci&oacute;n propia con su identidad y la localizaci&oacute;n en el evento o conferencia.",
                "{\"real\":\"https://mobile.acmefest.example/images/acmefestmulti/80cbd64c57341e58b5de46685075f0e8dc4dc771.jpg\",\"list\":\"https://mobile.acmefest.example/media/acmefestmulti/media/cache/list_xhdpi/images/acmefestmulti/80cbd64c57341e58b5de46685075f0e8dc4dc771.jpg\",\"detail_big\":\"https://mobile.acmefest.example/media/acmefestmulti/media/cache/detail_big_xhdpi/images/acmefestmulti/80cbd64c57341e58b5de46685075f0e8dc4dc771.jpg\",\"detail_medium\":\"https://mobile.acmefest.example/media/acmefestmulti/media/cache/detail_medium_xhdpi/images/acmefestmulti/80cbd64c57341e58b5de46685075f0e8dc4dc771.jpg\",\"detail_medium_rect\":\"https://mobile.acmefest.example/media/acmefestmulti/media/cache/detail_medium_rect_xhdpi/images/acmefestmulti/80cbd64c57341e58b5de46685075f0e8dc4dc771.jpg\",\"detail_small\":\"https://mobile.acmefest.example/media/acmefestmulti/media/cache/detail_small_xhdpi/images/acmefestmulti/80cbd64c57341e58b5de46685075f0e8dc4dc771.jpg\",\"detail_carousel\":\"https://mobile.acmefest.example/media/acmefestmulti/media/cache/carousel_xhdpi/images/acmefestmulti/80cbd64c57341e58b5de46685075f0e8dc4dc771.jpg\",\"list_uncropped\":\"https://mobile.acmefest.example/media/acmefestmulti/media/cache/list_uncropped_xhdpi/images/acmefestmulti/80cbd64c57341e58b5de46685075f0e8dc4dc771.jpg\"}",
                "http://acmefest.example",
                "info@acmefest.example",
                "{\"id\":\"535d65ee790f631577000016\",\"name\":\"Zona de expositores\",\"description\":\"Zona de expositores\",\"image\":{\"real\":\"https://mobile.acmefest.example/images/acmefestmulti/a7e2da06e93f204412830ec6f5b75aae4457d7d3.png\",\"list\":\"https://mobile.acmefest.example/media/acmefestmulti/media/cache/list_xhdpi/images/acmefestmulti/a7e2da06e93f204412830ec6f5b75aae4457d7d3.png\",\"detail_big\":\"https://mobile.acmefest.example/media/acmefestmulti/media/cache/detail_big_xhdpi/images/acmefestmulti/a7e2da06e93f204412830ec6f5b75aae4457d7d3.png\",\"detail_medium\":\"https://mobile.acmefest.example/media/acmefestmulti/media/cache/detail_medium_xhdpi/images/acmefestmulti/a7e2da06e93f204412830ec6f5b75aae4457d7d3.png\",\"detail_medium_rect\":\"https://mobile.acmefest.example/media/acmefestmulti/media/cache/detail_medium_rect_xhdpi/images/acmefestmulti/a7e2da06e93f204412830ec6f5b75aae4457d7d3.png\",\"detail_small\":\"https://mobile.acmefest.example/media/acmefestmulti/media/cache/detail_small_xhdpi/images/acmefestmulti/a7e2da06e93f204412830ec6f5b75aae4457d7d3.png\",\"detail_carousel\":\"https://mobile.acmefest.example/media/acmefestmulti/media/cache/carousel_xhdpi/images/acmefestmulti/a7e2da06e93f204412830ec6f5b75aae4457d7d3.png\",\"list_uncropped\":\"https://mobile.acmefest.example/media/acmefestmulti/media/cache/list_uncropped_xhdpi/images/acmefestmulti/a7e2da06e93f204412830ec6f5b75aae4457d7d3.png\"},\"latitude\":null,\"longitude\":null,\"address\":null,\"position\":5,\"tags\":[]}",
                "[]",
                "[{\"icon\":\"twitter\",\"url\":\"http://twitter.com/acmefest_app\"}]",
                1
        );
        // The map document embeds a whole map record with its own id, name, description,
        // image-size object, null latitude, longitude and address, position 5 and empty tags; that
        // position belongs to the map and is separate from the exhibitor's position 1.
        return exhibitor;
    }
}
