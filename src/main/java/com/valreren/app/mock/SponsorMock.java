/*
 * Builds a fixed Sponsor record for use wherever real sponsor data is not wanted, for example in
 * tests or previews. The eleven-argument getSponsor copies each argument into the matching field
 * of a new Sponsor without checking or changing it. getSponsors passes one hard-coded record
 * through that factory and returns it in a new list. The no-argument getSponsor sets the same
 * values directly, so the two copies must be kept in step by hand. Nothing is shared between
 * calls, and each call returns new objects.
 */
package com.valreren.app.mock;

import com.valreren.app.model.Sponsor;

import java.util.ArrayList;

public class SponsorMock {

    /**
     * Arguments are matched by position: id, name, description, photo, url, socialNets, email,
     * mapDocument, banner, tags, position. Ten of them are Strings, so passing two in the wrong
     * order still compiles and fills the wrong fields. Unlike the speaker factory, socialNets
     * comes before email here.
     */
    public static Sponsor getSponsor(String id, String name, String description,
            String photo,
            String url, String socialNets,
            String email, String mapDocument, String banner, String tags, Integer position) {
        Sponsor item = new Sponsor();

        item.id = id;
        item.name = name;
        item.description = description;
        // photo and banner (set below) hold raw JSON text that maps size keys such as real, list
        // and detail_big to image URLs. Nothing here parses or validates that text.
        item.photo = photo;
        item.url = url;
        // A null socialNets is stored as null, and the fixtures below pass null here. Any code
        // reading this field has to handle a missing value.
        item.socialNets = socialNets;
        item.email = email;
        // mapDocument is also null in both fixtures, so only the absent case of this field is
        // covered by this data.
        item.mapDocument = mapDocument;
        item.banner = banner;
        item.tags = tags;
        // position is a boxed Integer, so null is kept as null rather than turned into zero.
        item.position = position;

        return item;

    }

    /**
     * The declared element type is a wildcard, so callers read the elements as Object and need a
     * cast to use them as Sponsor. The list itself is built as an ArrayList of Sponsor.
     */
    public static ArrayList<?> getSponsors() {
        ArrayList<Sponsor> result = new ArrayList<Sponsor>();
        // The two null literals fall on the sixth and eighth parameters, which are socialNets and
        // mapDocument. The second long JSON string is the banner, and it uses a different image
        // set from the photo string just before it.
        result.add(SponsorMock
                .getSponsor(
                        "535d547d790f630977000014",
                        "Foot Locker",
                        "Foot Locker es un calzado deportivo l&iacute;der a nivel mundial y minorista de ropa. Sus tiendas ofrecen lo &uacute;ltimo en productos de alto rendimiento deportivo, fabricado principalmente por las principales marcas deportivas. Foot Locker ofrece productos para una amplia variedad de actividades, incluyendo baloncesto, correr y entrenamiento. Sus 1.911 tiendas est&aacute;n ubicadas en 21 pa&iacute;ses, incluyendo 1.171 en los Estados Unidos, Puerto Rico, las Islas V&iacute;rgenes de EE.UU., Guam y, 129 en Canad&aacute;, 518 en Europa, y un combinado 93 en Australia y Nueva Zelanda. Las tiendas nacionales tienen un promedio de venta de 2400 $ y las tiendas internacionales tienen un promedio de venta de 1500 $..",
                        "{\"real\":\"https://media.example/images/multi/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\",\"list\":\"https://media.example/media/multi/media/cache/list_xhdpi/images/multi/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\",\"detail_big\":\"https://media.example/media/multi/media/cache/detail_big_xhdpi/images/multi/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\",\"detail_medium\":\"https://media.example/media/multi/media/cache/detail_medium_xhdpi/images/multi/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\",\"detail_medium_rect\":\"https://media.example/media/multi/media/cache/detail_medium_rect_xhdpi/images/multi/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\",\"detail_small\":\"https://media.example/media/multi/media/cache/detail_small_xhdpi/images/multi/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\",\"detail_carousel\":\"https://media.example/media/multi/media/cache/carousel_xhdpi/images/multi/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\",\"list_uncropped\":\"https://media.example/media/multi/media/cache/list_uncropped_xhdpi/images/multi/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\"}",
                        "http://footlocker.com",
                        null,
                        "footlocker@footlocker.com",
                        null,
                        "{\"real\":\"https://media.example/images/multi/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\",\"list\":\"https://media.example/media/multi/media/cache/list_xhdpi/images/multi/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\",\"detail_big\":\"https://media.example/media/multi/media/cache/detail_big_xhdpi/images/multi/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\",\"detail_medium\":\"https://media.example/media/multi/media/cache/detail_medium_xhdpi/images/multi/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\",\"detail_medium_rect\":\"https://media.example/media/multi/media/cache/detail_medium_rect_xhdpi/images/multi/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\",\"detail_small\":\"https://media.example/media/multi/media/cache/detail_small_xhdpi/images/multi/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\",\"detail_carousel\":\"https://media.example/media/multi/media/cache/carousel_xhdpi/images/multi/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\",\"list_uncropped\":\"https://media.example/media/multi/media/cache/list_uncropped_xhdpi/images/multi/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\"}",
                        "[\"Oro\"]",
                        1));
        // The returned list always contains exactly one sponsor, so paging, sorting or empty-list
        // behaviour is not exercised by it.
        return result;
    }

    /**
     * Produces the same values as the single element of getSponsors, but assigns fields directly
     * instead of calling the factory method.
     */
    public static Sponsor getSponsor() {
        Sponsor item = new Sponsor();

        // The id here is a 24-character hex string, unlike the short numeric id of the speaker
        // fixture. Code that handles ids sees both formats across the two fixtures.
        item.id = "535d547d790f630977000014";
        item.name = "Foot Locker";
        // The description contains HTML entities such as &iacute; and &aacute;, which checks that
        // the text is rendered as markup rather than shown raw.
        item.description = "Foot Locker es un calzado deportivo l&iacute;der a nivel mundial y minorista de ropa. Sus tiendas ofrecen lo &uacute;ltimo en productos de alto rendimiento deportivo, fabricado principalmente por las principales marcas deportivas. Foot Locker ofrece productos para una amplia variedad de actividades, incluyendo baloncesto, correr y entrenamiento. Sus 1.911 tiendas est&aacute;n ubicadas en 21 pa&iacute;ses, incluyendo 1.171 en los Estados Unidos, Puerto Rico, las Islas V&iacute;rgenes de EE.UU., Guam y, 129 en Canad&aacute;, 518 en Europa, y un combinado 93 en Australia y Nueva Zelanda. Las tiendas nacionales tienen un promedio de venta de 2400 $ y las tiendas internacionales tienen un promedio de venta de 1500 $..";
        item.photo = "{\"real\":\"https://media.example/images/multi/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\",\"list\":\"https://media.example/media/multi/media/cache/list_xhdpi/images/multi/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\",\"detail_big\":\"https://media.example/media/multi/media/cache/detail_big_xhdpi/images/multi/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\",\"detail_medium\":\"https://media.example/media/multi/media/cache/detail_medium_xhdpi/images/multi/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\",\"detail_medium_rect\":\"https://media.example/media/multi/media/cache/detail_medium_rect_xhdpi/images/multi/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\",\"detail_small\":\"https://media.example/media/multi/media/cache/detail_small_xhdpi/images/multi/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\",\"detail_carousel\":\"https://media.example/media/multi/media/cache/carousel_xhdpi/images/multi/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\",\"list_uncropped\":\"https://media.example/media/multi/media/cache/list_uncropped_xhdpi/images/multi/69f45b979239eb4256e3732bfa52ef46fa9521a3.jpg\"}";
        item.url = "http://footlocker.com";
        // The explicit null assignments repeat the factory's default so that the field list
        // visibly matches the argument order of getSponsor.
        item.socialNets = null;
        item.email = "footlocker@footlocker.com";
        item.mapDocument = null;
        item.banner = "{\"real\":\"https://media.example/images/multi/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\",\"list\":\"https://media.example/media/multi/media/cache/list_xhdpi/images/multi/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\",\"detail_big\":\"https://media.example/media/multi/media/cache/detail_big_xhdpi/images/multi/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\",\"detail_medium\":\"https://media.example/media/multi/media/cache/detail_medium_xhdpi/images/multi/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\",\"detail_medium_rect\":\"https://media.example/media/multi/media/cache/detail_medium_rect_xhdpi/images/multi/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\",\"detail_small\":\"https://media.example/media/multi/media/cache/detail_small_xhdpi/images/multi/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\",\"detail_carousel\":\"https://media.example/media/multi/media/cache/carousel_xhdpi/images/multi/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\",\"list_uncropped\":\"https://media.example/media/multi/media/cache/list_uncropped_xhdpi/images/multi/29c16f888d73db5bccdb837f935c449d72bba86d.jpg\"}";
        // tags is a JSON array with a single string, which gives tag-rendering code a one-element
        // case.
        item.tags = "[\"Oro\"]";
        // A position of 1 matches the value passed in getSponsors.
        item.position = 1;

        return item;
    }

}
