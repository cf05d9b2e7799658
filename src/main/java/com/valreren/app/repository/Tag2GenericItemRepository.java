/*
 * Binds the tag link queries to generic items and adds a findAllTag2 variant. That variant keeps
 * only the event's generic-item tags that are also attached to a given section.
 */
package com.valreren.app.repository;

import com.valreren.app.adapter.TagMenuAdapter;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.Section;
import com.valreren.app.model.Tag2;
import com.valreren.app.model.Tag2GenericItem;

import java.util.ArrayList;
import java.util.List;

public class Tag2GenericItemRepository extends Tag2EntityBaseRepository {

    public Tag2GenericItemRepository(DatabaseHelper databaseHelper) {
        super(databaseHelper, Tag2GenericItem.class);
    }

    public List<?> findAllTag2(Section mSection, String appEventId) {
        ArrayList<Tag2> tag2ArrayList = super.findAllTag2(appEventId);
        // When no tags are linked to generic items in this event, the result is null, as in the
        // base method.
        if(tag2ArrayList == null){
            return null;
        }

        // find Tag2 of the section
        List<TagMenuAdapter.TagMenuAdapterInterface> tag2InSectionArrayList = ValrerenContext.getInstance().getDatabaseManager()
                .getTag2SectionRepository().getTags(appEventId, mSection.id);

        // Keep only tags in common with section
        ArrayList newTag2ArrayList = new ArrayList<>();
        // When the section tag list is not null, only section tags whose id matches a generic-item
        // tag are kept, added as the section's objects and skipped if already in the result; when
        // that list is null, every generic-item tag is kept.
        for (Tag2 mTag2 : tag2ArrayList){
            if (tag2InSectionArrayList != null) {

                for (TagMenuAdapter.TagMenuAdapterInterface mTag2Section : tag2InSectionArrayList){
                    if (mTag2Section.getId().equals(mTag2.getId()) && !newTag2ArrayList.contains(mTag2Section)) {
                        newTag2ArrayList.add(mTag2Section);
                    }
                }
            } else {
                newTag2ArrayList.add(mTag2);
            }
        }

        return newTag2ArrayList;
    }

    /**
     * The column and table names below feed the inherited joins and item lookups.
     */
    @Override
    protected String getFieldName() {
        return "generic_item_id";
    }

    @Override
    protected String getTableName() {
        return "genericitem";
    }

    @Override
    protected String getTableEntityName() {
        return "tag2genericitem";
    }


}
