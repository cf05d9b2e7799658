/*
 * Builds the fixed list of eight menu sections. Each one is public and has a type string, an icon
 * resource name and a position from 1 to 8. The list order differs from position order, since
 * Ponentes, at position 2, comes first.
 */
package com.valreren.app.mock;

import com.valreren.app.model.Section;

import java.util.ArrayList;

public class SectionMock {

    public static ArrayList<Section> getSections(){
        ArrayList<Section> sections = new ArrayList<Section>();

        // One variable is reused, but a new Section is made before every block, so each list entry
        // is a different object.
        Section s = new Section();
        s.id = "2";
        s.name = "Ponentes";
        s.isPublic  = true;
        s.type = "speakers";
        s.icon = "icon_type_speakers";
        s.position = 2;
        s.showDetail = true;
        sections.add(s);

        s = new Section();
        s.id = "1";
        s.name = "Agenda";
        s.isPublic  = true;
        s.type = "agenda";
        s.icon = "icon_type_agenda";
        s.position = 1;
        sections.add(s);
        // Set after the add yet still applied, because the list holds a reference to this same
        // object.
        s.showDetail = true;

        s = new Section();
        s.id = "3";
        s.name = "Sponsors";
        s.isPublic  = true;
        s.type = "sponsors";
        s.icon = "icon_type_sponsor";
        s.position = 3;
        s.showDetail = true;
        sections.add(s);

        s = new Section();
        s.id = "4";
        s.name = "Exhibitors";
        s.isPublic  = true;
        s.type = "exhibitor";
        s.icon = "icon_type_exhibitors";
        s.position = 4;
        s.showDetail = true;
        sections.add(s);

        s = new Section();
        s.id = "5";
        s.name = "Social Media";
        s.isPublic  = true;
        s.type = "social media";
        s.icon = "icon_type_social_media";
        s.position = 5;
        // This is the only section with showDetail false.
        s.showDetail = false;
        sections.add(s);

        s = new Section();
        s.id = "6";
        s.name = "Maps";
        s.isPublic  = true;
        s.type = "maps";
        s.icon = "icon_type_map";
        s.position = 6;
        s.showDetail = true;
        sections.add(s);

        s = new Section();
        // Maps, Info and Notifications all carry id 6, so only position and type tell these three
        // apart.
        s.id = "6";
        s.name = "Info";
        s.isPublic  = true;
        s.type = "info";
        s.icon = "icon_type_info";
        s.position = 7;
        s.showDetail = true;
        sections.add(s);

        s = new Section();
        s.id = "6";
        s.name = "Notifications";
        s.isPublic  = true;
        s.type = "notifications";
        s.icon = "icon_type_notifications";
        s.position = 8;
        s.showDetail = true;
        sections.add(s);

        return sections;
    }

}
