/*
 * Restricts rows to items linked to one or more tags in the current app event: for each tag title
 * the repository returns linked entities, and their item ids are matched against _id. Either
 * constructor sets the tag list and the repository, and the list is read only when applyFilter
 * runs.
 */
package com.valreren.app.filter;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.repository.Tag2EntityBaseRepository;
import com.valreren.app.repository.Tag2EntityInterface;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.sql.SQLException;

public class Tag2Filter extends Filter {

    /**
     * Starts empty for the single-tag constructor; the list constructor replaces it with the
     * caller's own list, so later changes the caller makes are seen here.
     */
    ArrayList<String> ids = new ArrayList<>();

    Tag2EntityBaseRepository repository;

    public Tag2Filter(Tag2EntityBaseRepository repository, String tagTitle) {
        ids.add(tagTitle);

        this.repository = repository;
    }

    @Override
    public void applyFilter(Where where) throws SQLException {
        ValrerenContext valrerenContext = ValrerenContext.getInstance();
        ArrayList<String> itemIds = new ArrayList<>();
        ArrayList<Tag2EntityInterface> entities;
        // Example: tags a and b, where a links items 1 and 2 and b links none, give _id IN (1, 2);
        // ids from all tags are merged and duplicates kept.
        for(String tag: ids) {
            // Looked up per tag with the current app event id read at apply time; a null or empty
            // result adds nothing.
            entities = repository.findAllByTag(valrerenContext.getCurrentAppEvent().id, tag);
            if(entities != null && entities.size() > 0) {
                for(Tag2EntityInterface entity: entities) {
                    itemIds.add(entity.getItemId());
                }
            }
        }
        // Placeholder id so that tags without items match nothing instead of everything
        if(ids.size() > 0 && itemIds.size() == 0) {
            itemIds.add("fake_tag");
        }
        // The list can be empty here only when no tags were given; then no condition is added and
        // every row passes.
        if(itemIds.size() > 0) {
            where.and().in("_id", itemIds);
        }
    }

    public Tag2Filter(Tag2EntityBaseRepository repository, ArrayList<String> ids) {
        this.ids = ids;

        this.repository = repository;
    }

    /**
     * Adds nothing; only the single-argument form applies the tags.
     */
    @Override
    public void applyFilter(QueryBuilder queryBuilder, Where where) {

    }

    /**
     * The tag list is not reported as a value.
     */
    @Override
    public String getValue() {
        return null;
    }
}
