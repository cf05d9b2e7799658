/*
 * Sorts generic items by position in filtered lists and builds tag lists that can be limited to
 * the tags a section lists.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.GenericItem;
import com.valreren.app.model.Section;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GenericItemRepository extends BaseRepository
{
    public GenericItemRepository(DatabaseHelper db){
        super(db, GenericItem.class);
    }

    /**
     * Orders getAllByFilter results by position, ascending.
     */
    protected void getAllByFilterCustomPost(QueryBuilder qb) {
        qb.orderBy("position", true);
    }

    /**
     * A section with no tags of its own gets all of the event's tags. Otherwise only item tags
     * that the section also lists are kept: section tags [a, b] with items tagged [a, c] and [b]
     * give [a, b].
     */
    public List<?> getAllTagsForFilter(Section section, String appEventId, String categoryId)
    {
        if(section.getTagsObject().size() == 0){
            return super.getAllTagsForFilter(appEventId, categoryId);
        }
        return getAllTags(section, appEventId);
    }

    public ArrayList<?> getAllTags(Section section, String appEventId)
    {
        // Walks every item of the event and collects the tags into a set, so each tag appears
        // once.
        List<?> list = getAll(appEventId);
        Set<String> tags = new HashSet<String>();
        Iterator<?> it = list.iterator();
        while (it.hasNext()) {
            BaseRepository.TagInterface object = (BaseRepository.TagInterface)it.next();
            Iterator<String> itTags = object.getTagsObject().iterator();
            while (itTags.hasNext())
            {
                String tag = itTags.next();
                if(isTagInSection(section, tag))
                {
                    tags.add(tag);
                }
            }
        }
        return new ArrayList<String>(tags);
    }

    /**
     * Scans the list with equals, so matching is case sensitive.
     */
    private boolean isTagInSection(Section section, String tag)
    {
        Iterator<String> it = section.getTagsObject().iterator();
        while (it.hasNext())
        {
            String element = it.next();
            if(element.equals(tag))
            {
                return true;
            }
        }
        return false;
    }

}
