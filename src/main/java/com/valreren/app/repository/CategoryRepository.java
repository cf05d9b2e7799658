/*
 * Queries an event's categories within a section. Top-level categories have no parent; child
 * categories have a parent and level 2. Lists come back sorted by title, and getAllByFilter
 * results are sorted by title too through the overridden hook.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Category;
import com.valreren.app.model.Section;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class CategoryRepository extends BaseRepository
{
    public CategoryRepository(DatabaseHelper db){
        super(db, Category.class);
    }

    /**
     * Returns the first top-level category of the section for the event, or null. There is no
     * ordering, so the database decides which one is first. section must not be null.
     */
    public Category findFirstCategory(String appEventId, Section section)
    {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq(BaseRepository.APP_EVENT_ID_FIELD, appEventId);
            where.and().isNull("parent");
            where.and().eq("sectionId", section.id);
            queryBuilder.setWhere(where);
            queryBuilder.limit(new Long(1));
            List list = dao.query(queryBuilder.prepare());

            if(list.size() > 0){
                return (Category) list.get(0);
            }
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Sorts getAllByFilter results by title, ascending.
     */
    protected void getAllByFilterCustomPost(QueryBuilder qb) {
        qb.orderBy("title", true);
    }
    /**
     * Returns the level-2 child categories of the section, alphabetically by title. appEvent and
     * section must not be null.
     */
    public List getCategoriesBySection(AppEvent appEvent, Section section)
    {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq(BaseRepository.APP_EVENT_ID_FIELD, appEvent.id);
            where.and().isNotNull("parent");
            where.and().eq("sectionId", section.id);
            where.and().eq("level", 2);
            queryBuilder.setWhere(where);
            queryBuilder.orderBy("title", true);
            PreparedQuery preparedQuery = queryBuilder.prepare();
            return dao.query(preparedQuery);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }
}
