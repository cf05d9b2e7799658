/*
 * Provides one placeholder page, alone or in a one-element list, through a six-argument factory
 * that copies each argument into its field.
 */
package com.valreren.app.mock;

import com.valreren.app.model.Page;

import java.util.ArrayList;

public class PageMock {

    public static Page getPage() {
        // Title and html hold the literal words title and html, the url points to an external
        // site, tags is empty and position is 1.
        Page p = getPage(
                "51bae6bc790f634271000000",
                "title",
                "html",
                "http://www.google.es",
                "",
                1);
        return p;
    }

    public static ArrayList<?> getPages(){
        ArrayList<Page> pages = new ArrayList<Page>();

        pages.add(getPage());

        return pages;
    }

    public static Page getPage(String id, String title, String html, String url, String tags, Integer position) {
        Page page = new Page();

        page.id = id;
        page.title = title;
        page.html = html;
        page.url = url;
        page.tags = tags;
        page.position = position;

        return page;
    }
}
