/*
 * Provides one fixed map record, alone or in a one-element list, through a nine-argument factory
 * that copies each argument into its field.
 */
package com.valreren.app.mock;

import com.valreren.app.model.Map;

import java.util.ArrayList;

public class MapMock {

    public static Map getMap() {
        // Coordinates are kept as strings, not numbers; the image JSON sets every size key except
        // real to null, and tags is a JSON array with one entry.
        Map m = getMap(
                "535d57a2790f63f47600000f",
                "¿Cómo llegar?",
                "C&oacute;mo llegar al Palacio de Cristal, Paseo Chopera, 10, 28045 Madrid.",
                "{\"real\":\"\",\"list\":null,\"detail_big\":null,\"detail_medium\":null,\"detail_medium_rect\":null,\"detail_small\":null,\"detail_carousel\":null,\"list_uncropped\":null}",
                "40.3933976",
                "-3.698558",
                "Paseo Chopera, 10, 28045 Madrid",
                "[\"Acmefest\"]",
                1
       );

        return m;
    }
    /**
     * Wildcard list type, so callers cast elements to Map, which is the app's model class and not
     * java.util.Map.
     */
    public static ArrayList<?> getMaps(){
        ArrayList<Map> maps = new ArrayList<Map>();

        maps.add(getMap());

        return maps;
    }

    public static Map getMap(String id, String name, String description, String image, String latitude, String longitude, String address, String tags, Integer position) {
        Map map = new Map();
        map.id = id;
        map.name = name;
        map.description = description;
        map.image = image;
        map.latitude = latitude;
        map.longitude = longitude;
        map.address = address;
        map.tags = tags;
        map.position = position;

        return  map;
    }
}
