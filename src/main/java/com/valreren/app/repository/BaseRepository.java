/*
 * Generic ORMLite data access for one model class, chosen by the Class passed to the constructor;
 * each subclass builds its own queries on top of it. Most reads restrict rows to an event through
 * the appEventId column and let Filter objects add conditions to the same Where before the query
 * runs. getAllByFilter also calls a hook so that subclasses can add an ordering. Writes pass
 * through hookSearch so that searchable models can set their search field first. Transaction
 * methods forward to the helper's writable SQLite database: callers pair beginTransaction with
 * endTransaction and call setTransactionSuccessful in between to keep the changes. Every
 * SQLException is logged and turned into null, 0 or no action.
 */
package com.valreren.app.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valreren.app.filter.Filter;
import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.SearchableInterface;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseRepository<T> {
    protected DatabaseHelper db;
    /**
     * DAO for clazz. It stays null when the constructor's getDao call fails, since the exception
     * is only logged.
     */
    Dao dao;
    /**
     * The raw Class is used both to obtain the DAO and to drop the table.
     */
    Class clazz;
    /**
     * Column names shared by the queries here and in subclasses.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_TAGS = "tags";
    public static final String APP_EVENT_ID_FIELD = "appEventId";
    public static final String CATEGORY_ID_FIELD = "categoryId";

    public BaseRepository(DatabaseHelper db, Class clazz){
        try {
            this.db = db;
            this.clazz = clazz;
            dao = db.getDao(clazz);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
    }

    /**
     * Lets a model fill its search data from its own fields before it is written. create and
     * update call it; delete does not.
     */
    private void hookSearch(Object object)
    {
        if(object instanceof SearchableInterface){
            SearchableInterface searchable = (SearchableInterface)object;
            searchable.setSearchField();
        }
    }

    public void beginTransaction(){
        getDB().beginTransaction();
    }

    /**
     * Counts rows in the whole table, not in one event. Returns 0 both for an empty table and for
     * a failed query.
     */
    public long count(){
        try{
            return dao.queryBuilder().countOf();
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
            return 0;
        }
    }

    /**
     * Returns the number of rows ORMLite reports as created, or 0 on failure.
     */
    public int create(Object object){
        try{
            hookSearch(object);
            return dao.create(object);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
            return 0;
        }
    }

    public void delete(Object object){
        try{
            dao.delete(object);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
    }

    /**
     * Deletes every row of the table, since there is no Where. Returns the deleted count, or null
     * on failure.
     */
    public Integer deleteAll(){
        try{
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            return dao.delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
            return null;
        }
    }

    /**
     * appEvent must not be null, because its id is read directly. Only the rows of that event are
     * deleted.
     */
    public Integer deleteByAppEvent(AppEvent appEvent){
        try{
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            Where where = deleteBuilder.where();
            where.eq(BaseRepository.APP_EVENT_ID_FIELD, appEvent.id);
            deleteBuilder.setWhere(where);

            return dao.delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
            return null;
        }
    }

    /**
     * Keeps only the rows whose _id is in ids: for example, ids [a, b] over rows a, b and c
     * deletes c. Returns the count, or null on failure.
     */
    public Integer deleteNotInIds(ArrayList<String> ids){
        try{
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            Where where = deleteBuilder.where();
            where.notIn(BaseRepository.KEY_ID, ids);
            deleteBuilder.setWhere(where);

            return dao.delete(deleteBuilder.prepare());
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
            return null;
        }
    }

    /**
     * The true argument tells ORMLite to ignore errors, such as the table not existing.
     */
    public void dropTable(){
        try{
            TableUtils.dropTable(this.db.getConnectionSource(), clazz, true);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
    }

    public void endTransaction(){
        getDB().endTransaction();
    }

    /**
     * Returns the rows of the event whose _id is in ids, narrowed further by each filter in turn.
     * For example, appEventId "e1" with ids [a, b] gives rows a and b of e1 that pass the filters.
     * A null filter map adds no conditions. Returns null on failure.
     */
    public List findByIds(String appEventId, ArrayList<String> ids, HashMap<String,Filter> filters) {
        try{
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq("appEventId", appEventId).and().in(BaseRepository.KEY_ID, ids);
            if(filters!=null){
                Iterator it = filters.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry)it.next();
                    Filter filter = (Filter)pairs.getValue();
                    filter.applyFilter(where);
                }
            }
            queryBuilder.setWhere(where);
            PreparedQuery preparedQuery = queryBuilder.prepare();
            return dao.query(preparedQuery);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Returns a single row, or null for an empty table or an error. There is no ordering, so the
     * database decides which row comes back.
     */
    public Object findOne(){
        try{
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.limit(new Long(1));

            if(dao.query(queryBuilder.prepare()).size() !=0){
                return dao.query(queryBuilder.prepare()).get(0);
            }
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Returns the row with the given _id, or null. limit 1 stops after the first match.
     */
    public T findOneById(String id) {
        try{
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq(BaseRepository.KEY_ID, id);
            queryBuilder.setWhere(where);
            queryBuilder.limit(new Long(1));
            List list = dao.query(queryBuilder.prepare());

            if(list.size() > 0){
                return (T) list.get(0);
            }
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Returns all rows of one event, in no set order.
     */
    public List<?> getAll(String appEventId)
    {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq(BaseRepository.APP_EVENT_ID_FIELD, appEventId);
            queryBuilder.setWhere(where);
            PreparedQuery preparedQuery = queryBuilder.prepare();
            return dao.query(preparedQuery);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Returns the rows that match both the event and the categoryId column.
     */
    public List<?> getAllByCategory(String appEventId, String categoryId){
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq(BaseRepository.APP_EVENT_ID_FIELD, appEventId).and().eq(BaseRepository.CATEGORY_ID_FIELD, categoryId);
            queryBuilder.setWhere(where);
            PreparedQuery preparedQuery = queryBuilder.prepare();
            return dao.query(preparedQuery);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Works like findByIds without the id list. After the filters run, getAllByFilterCustomPost
     * lets a subclass change the builder, for example to add an ordering, before the query is
     * prepared.
     */
    public List<?> getAllByFilter(String appEventId, HashMap<String,Filter> filters) {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq(BaseRepository.APP_EVENT_ID_FIELD, appEventId);
            if(filters!=null){
                Iterator it = filters.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry)it.next();
                    Filter filter = (Filter)pairs.getValue();
                    filter.applyFilter(where);
                }
            }
            queryBuilder.setWhere(where);
            // Must run before prepare so that the subclass's changes reach the SQL.
            getAllByFilterCustomPost(queryBuilder);
            PreparedQuery preparedQuery = queryBuilder.prepare();
            return dao.query(preparedQuery);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Uses the same conditions as getAllByFilter but skips the subclass hook. It returns the raw
     * Android Cursor behind the ORMLite iterator instead of mapped objects. The cast holds only
     * when the DAO runs on the Android connection source. The iterator is not closed here, so the
     * returned cursor stays open for the caller.
     */
    public Cursor getAllByFilterCursor(String appEventId, HashMap<String,Filter> filters) {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq(BaseRepository.APP_EVENT_ID_FIELD, appEventId);
            if(filters!=null){
                Iterator it = filters.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry)it.next();
                    Filter filter = (Filter)pairs.getValue();
                    filter.applyFilter(where);
                }
            }
            queryBuilder.setWhere(where);
            CloseableIterator iterator = dao.iterator(queryBuilder.prepare());
            AndroidDatabaseResults results = (AndroidDatabaseResults)iterator.getRawResults();
            return results.getRawCursor();
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Returns the distinct tags of all rows of the event. Each row must implement TagInterface.
     */
    public List<?> getAllTags(String appEventId)
    {
        return tagsOf(getAll(appEventId));
    }

    /**
     * Works like getAllTags but is limited to one category.
     */
    public List<?> getAllTagsByCategory(String appEventId, String categoryId)
    {
        return tagsOf(getAllByCategory(appEventId, categoryId));
    }

    /**
     * The distinct tags of the rows. The getters return null on a database error, in which case
     * an empty tag list is returned.
     */
    private static List<?> tagsOf(List<?> list)
    {
        if (list == null) {
            return new ArrayList<String>();
        }
        // The set drops duplicates: rows tagged [x, y] and [y] give [x, y], in no fixed order.
        Set<String> tags = new HashSet<String>();
        Iterator<?> it = list.iterator();
        while (it.hasNext()) {
            // The cast throws ClassCastException if the model does not implement TagInterface.
            BaseRepository.TagInterface object = (BaseRepository.TagInterface)it.next();
            Iterator<String> itTags = object.getTagsObject().iterator();
            while (itTags.hasNext())
            {
                tags.add(itTags.next());
            }
        }
        return new ArrayList<String>(tags);
    }

    /**
     * The base version returns the event's tags whatever the category. GenericItemRepository adds
     * a section-aware variant.
     */
    public List<?> getAllTagsForFilter(String appEventId, String categoryId)
    {
        return getAllTags(appEventId);
    }

    /**
     * Returns the rows with no appEventId, that is, rows not tied to any event.
     */
    public List<?> getAllWithOutEvent(){
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.isNull(BaseRepository.APP_EVENT_ID_FIELD);
            queryBuilder.setWhere(where);
            PreparedQuery preparedQuery = queryBuilder.prepare();
            return dao.query(preparedQuery);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Synchronized so that callers obtain the helper's writable database one at a time. Every
     * transaction method goes through it.
     */
    public synchronized SQLiteDatabase getDB(){
        return db.getWritableDatabase();
    }

    public Dao getDao(){
        return this.dao;
    }

    public void setTransactionSuccessful(){
        getDB().setTransactionSuccessful();
    }

    public void update(Object object)
    {
        try {
            hookSearch(object);
            dao.update(object);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
    }

    /**
     * Forwards to SQLiteDatabase.yieldIfContendedSafely, which can let other threads use the
     * database partway through a long transaction.
     */
    public void yieldIfContendedSafely(){
        getDB().yieldIfContendedSafely();
    }



    /**
     * Models with tags implement this so that the tag methods can read their list.
     */
    public interface TagInterface
    {
        public ArrayList<String> getTagsObject();
    }

    /**
     * Hook called by getAllByFilter(appEventId, filters) before the query is prepared. It is empty
     * here; subclasses override it to add an ordering.
     */
    protected void getAllByFilterCustomPost(QueryBuilder qb) {}
    /**
     * Returns every row of the table, across all events.
     */
    public List<?> getAll(){
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();

            return dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }
    /**
     * Ignores categoryId and returns the tags of all rows in the table.
     */
    public List<?> getAllTagsForFilter(String categoryId)
    {
        return getAllTags();
    }
    public List<?> getAllTags()
    {
        return tagsOf(getAll());
    }
    /**
     * Filtered query over the whole table. The isNotNull condition on _id gives the filters a base
     * Where that does not depend on any event. This variant also passes the QueryBuilder to each
     * filter, so the filter receives the builder itself as well as the Where.
     */
    public List<?> getAllByFilter(HashMap<String,Filter> filters) {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.isNotNull(BaseRepository.KEY_ID);
            if(filters!=null){
                Iterator it = filters.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry)it.next();
                    Filter filter = (Filter)pairs.getValue();
                    filter.applyFilter(queryBuilder, where);
                }
            }
            queryBuilder.setWhere(where);
            PreparedQuery preparedQuery = queryBuilder.prepare();
            return dao.query(preparedQuery);
        } catch (SQLException e) {
            Tools.logErrorMessage(e.getMessage());
        }
        return null;
    }
}
