/*
 * Read-only attendee record with id, name, title and a nested photo of two image strings. Nothing
 * here assigns the fields, so getters return null unless the object is filled from outside, and
 * Photo.getUrl returns the list field.
 */
package com.valreren.app.next.api.entities;

public class Attendee
{
    private String id;
    private String name;
    private Photo photo;
    private String title;


    public String getId()
    {
        return id;
    }


    public String getName()
    {
        return name;
    }


    public Photo getPhoto()
    {
        return photo;
    }


    public String getTitle()
    {
        return title;
    }


    public static class Photo
    {
        private String detail_medium_rect;
        private String list;


        public String getDetailMediumRect()
        {
            return detail_medium_rect;
        }


        public String getUrl()
        {
            return list;
        }
    }
}
