/*
 * Stores and reads Notification rows and keeps a matching NotificationStatus row through the
 * injected status repository. create inserts a notification only when its id is not stored yet,
 * then adds an unread status row for it, so a repeated create does nothing and returns 0. Event
 * lists are ordered newest first by dateSend through the post-filter hook. getLastNotification
 * picks the single newest notification for an event, or for notifications with no event.
 */
package com.valreren.app.repository;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Notification;
import com.valreren.app.model.NotificationStatus;
import com.valreren.app.utils.Tools;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class NotificationRepository extends BaseRepository{

    /**
     * Receives the unread status row created with each new notification.
     */
    NotificationStatusRepository notificationStatusRepository;

    public NotificationRepository(DatabaseHelper databaseHelper,
                                  NotificationStatusRepository notificationStatusRepository) {
        super(databaseHelper, Notification.class);
        this.notificationStatusRepository = notificationStatusRepository;
    }

    /**
     * Count all unread Notification
     *
     * @return
     */
    public int countNotRead() {
        // Counts rows whose isRead is false and returns 0 if the query fails, since the exception
        // is only printed.
        QueryBuilder<Notification, String> queryBuilder = this.dao.queryBuilder();
        long countOf = 0;
        try {
            queryBuilder.setWhere(queryBuilder.where().eq("isRead", false));
            countOf = queryBuilder.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return (int) countOf;
    }

    @Override
    public int create(Object object) {
        Notification mNotification = (Notification) object;
        // When a notification with this id already exists, both inserts are skipped and 0 is
        // returned instead of the base create's result.
        if(this.findOneById(mNotification.id) == null){
            int returnValue = super.create(object);

            NotificationStatus notificationStatus = new NotificationStatus();
            notificationStatus.notificationId = mNotification.id;
            notificationStatus.appEventId = mNotification.appEventId;
            notificationStatus.read = false;

            this.notificationStatusRepository.create(notificationStatus);

            return returnValue;
        }
        return 0;
    }

    @Override
    public List<Notification> getAll(String appEventId) {
        return (List<Notification>) super.getAll(appEventId);
    }

    @Override
    protected void getAllByFilterCustomPost(QueryBuilder queryBuilder) {
        queryBuilder.orderBy("dateSend", false);
    }

    @Override
    public List<Notification> getAllWithOutEvent() {
        return (List<Notification>) super.getAllWithOutEvent();
    }

    public Notification getLastNotification(AppEvent appEvent) {
        Notification notification = null;
        try {
            QueryBuilder<Notification, String> queryBuilder = this.dao.queryBuilder();

            // Where
            if(appEvent != null){
                queryBuilder.setWhere(queryBuilder.where().eq("appEventId", appEvent.id));
            }else{
                queryBuilder.setWhere(queryBuilder.where().isNull("appEventId"));
            }

            queryBuilder.orderBy("dateSend", false);
            // Only the newest row is needed; null is returned when no row matches or the query
            // fails.
            queryBuilder.limit(1l);
            List<Notification> notificationList = this.dao.query(queryBuilder.prepare());
            if(notificationList.size() > 0){
                notification = notificationList.get(0);
            }
        } catch (SQLException e) {
            Tools.logExceptionMessage(e);
        }

        return notification;
    }

    @Override
    public Notification findOneById(String id) {
        return (Notification) super.findOneById(id);
    }
}
