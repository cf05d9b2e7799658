/*
 * Gives the rest of the app one place to reach every ORMLite-backed repository without opening the
 * database up front. Each getter checks its cached field. On the first call it builds the
 * repository around the helper returned by getHelper, which gets the shared DatabaseHelper from
 * OpenHelperManager only when first needed. The helper and each repository are then reused by
 * every caller for as long as this manager lives. NotificationRepository is built with the cached
 * NotificationStatusRepository, so the two share one instance. releaseHelper returns the helper to
 * OpenHelperManager and clears only the helper field.
 */
package com.valreren.app.manager;

import android.content.Context;

import com.valreren.app.helper.DatabaseHelper;
import com.valreren.app.repository.AgendaRepository;
import com.valreren.app.repository.AppEventRepository;
import com.valreren.app.repository.AppRepository;
import com.valreren.app.repository.AttendeeEventRepository;
import com.valreren.app.repository.AttendeeRepository;
import com.valreren.app.repository.CategoryRepository;
import com.valreren.app.repository.CommunicationRepository;
import com.valreren.app.repository.DocumentRepository;
import com.valreren.app.repository.ExhibitorRepository;
import com.valreren.app.repository.FavouriteRepository;
import com.valreren.app.repository.GenericItemRepository;
import com.valreren.app.repository.MapRepository;
import com.valreren.app.repository.MatchItemRepository;
import com.valreren.app.repository.MessageRepository;
import com.valreren.app.repository.MessageThreadRepository;
import com.valreren.app.repository.NotificationRepository;
import com.valreren.app.repository.NotificationStatusRepository;
import com.valreren.app.repository.PageRepository;
import com.valreren.app.repository.SectionRepository;
import com.valreren.app.repository.SocialMediaRepository;
import com.valreren.app.repository.SpeakerRepository;
import com.valreren.app.repository.SponsorRepository;
import com.valreren.app.repository.SurveyAnswerRepository;
import com.valreren.app.repository.SurveyRepository;
import com.valreren.app.repository.Tag2AgendaItemRepository;
import com.valreren.app.repository.Tag2DocumentRepository;
import com.valreren.app.repository.Tag2ExhibitorRepository;
import com.valreren.app.repository.Tag2GenericItemRepository;
import com.valreren.app.repository.Tag2MapRepository;
import com.valreren.app.repository.Tag2PageRepository;
import com.valreren.app.repository.Tag2Repository;
import com.valreren.app.repository.Tag2SectionRepository;
import com.valreren.app.repository.Tag2SpeakerRepository;
import com.valreren.app.repository.Tag2VideoRepository;
import com.valreren.app.repository.TagAttendeeRepository;
import com.valreren.app.repository.TagRepository;
import com.valreren.app.repository.VideoRepository;
import com.j256.ormlite.android.apptools.OpenHelperManager;

public class DatabaseManager {
    /**
     * Holds the helper this manager has acquired. It is null before the first getHelper call and
     * again after releaseHelper, and both methods use that null to tell whether an acquisition is
     * outstanding.
     */
    protected DatabaseHelper databaseHelper = null;

    /**
     * Stored for getHelper, which hands it to OpenHelperManager; the constructor does nothing else
     * with it, so creating a DatabaseManager opens no database.
     */
    protected Context context = null;

    /**
     * Every repository field below starts null and is assigned by its getter on the first request,
     * then returned unchanged on every later request. No code in this class resets them, so they
     * keep the helper they were built with even after releaseHelper has run.
     */
    SpeakerRepository speakerRepository = null;
    SectionRepository sectionRepository = null;
    AgendaRepository agendaRepository = null;
    SponsorRepository sponsorRepository = null;
    ExhibitorRepository exhibitorRepository = null;
    SocialMediaRepository socialMediaRepository = null;
    MapRepository mapRepository = null;
    PageRepository pageRepository = null;
    NotificationRepository notificationRepository = null;
    /**
     * Also passed into NotificationRepository when that repository is built, so notification code
     * and status code work on one shared object.
     */
    NotificationStatusRepository notificationStatusRepository = null;
    AppEventRepository appEventRepository = null;
    DocumentRepository documentRepository = null;
    VideoRepository videoRepository = null;
    AppRepository appRepository = null;
    AttendeeRepository attendeeRepository = null;
    SurveyRepository surveyRepository = null;
    FavouriteRepository favouriteRepository = null;
    GenericItemRepository genericItemRepository = null;
    SurveyAnswerRepository surveyAnswerRepository = null;
    MessageThreadRepository messageThreadRepository = null;
    MessageRepository messageRepository = null;
    AttendeeEventRepository attendeeEventRepository = null;
    TagAttendeeRepository tagAttendeeRepository = null;
    TagRepository tagRepository = null;
    CategoryRepository categoryRepository = null;
    CommunicationRepository communicationRepository = null;
    Tag2Repository tag2Repository = null;
    Tag2SpeakerRepository tag2SpeakerRepository = null;
    Tag2AgendaItemRepository tag2AgendaItemRepository = null;
    Tag2ExhibitorRepository tag2ExhibitorRepository = null;
    Tag2MapRepository tag2MapRepository = null;
    Tag2VideoRepository tag2VideoRepository = null;
    Tag2PageRepository tag2PageRepository = null;
    Tag2DocumentRepository tag2DocumentRepository = null;
    Tag2SectionRepository tag2SectionRepository = null;
    Tag2GenericItemRepository tag2GenericItemRepository = null;
    MatchItemRepository matchItemRepository = null;

    /**
     * Only keeps the context; the helper and all repositories are created on demand by the
     * getters.
     */
    public DatabaseManager(Context context) {
        this.context = context;
    }

    /* Lazily created repositories */
    public AgendaRepository getAgendaRepository() {
        // Same lazy pattern as every getter that follows. The first call builds the repository
        // and, through getHelper, acquires the helper if none is held yet; later calls skip
        // construction and return the cached object. A repository built here wraps whichever
        // helper getHelper returns at that moment.
        if (agendaRepository == null) {
            this.agendaRepository = new AgendaRepository(getHelper());
        }
        return agendaRepository;
    }

    public AppEventRepository getAppEventRepository() {
        if (appEventRepository == null) {
            appEventRepository = new AppEventRepository(getHelper());
        }
        return appEventRepository;
    }

    public AppRepository getAppRepository() {
        if (appRepository == null) {
            appRepository = new AppRepository(getHelper());
        }
        return appRepository;
    }

    public AttendeeEventRepository getAttendeeEventRepository() {
        if (attendeeEventRepository == null) {
            attendeeEventRepository = new AttendeeEventRepository(getHelper());
        }
        return attendeeEventRepository;
    }

    public AttendeeRepository getAttendeeRepository() {
        if (attendeeRepository == null) {
            attendeeRepository = new AttendeeRepository(getHelper());
        }
        return attendeeRepository;
    }

    public CategoryRepository getCategoryRepository() {
        if (categoryRepository == null) {
            categoryRepository = new CategoryRepository(getHelper());
        }
        return categoryRepository;
    }

    public CommunicationRepository getCommunicationRepository() {
        if (communicationRepository == null) {
            communicationRepository = new CommunicationRepository(getHelper());
        }
        return communicationRepository;
    }

    public DocumentRepository getDocumentRepository() {
        if (documentRepository == null) {
            documentRepository = new DocumentRepository(getHelper());
        }
        return documentRepository;
    }

    public ExhibitorRepository getExhibitorRepository() {
        if (exhibitorRepository == null) {
            exhibitorRepository = new ExhibitorRepository(getHelper());
        }
        return exhibitorRepository;
    }

    public FavouriteRepository getFavouriteRepository() {
        if (favouriteRepository == null) {
            favouriteRepository = new FavouriteRepository(getHelper());
        }
        return favouriteRepository;
    }

    public GenericItemRepository getGenericItemRepository() {
        if (genericItemRepository == null) {
            genericItemRepository = new GenericItemRepository(getHelper());
        }
        return genericItemRepository;
    }

    public DatabaseHelper getHelper() {
        // OpenHelperManager.getHelper hands out one shared DatabaseHelper per process and counts
        // each call as a use. Caching the result means this manager counts as a single use however
        // many repositories it builds, so one releaseHelper call balances it.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this.context, DatabaseHelper.class);
        }

        return databaseHelper;
    }

    public MapRepository getMapRepository() {
        if (mapRepository == null) {
            mapRepository = new MapRepository(getHelper());
        }
        return mapRepository;
    }

    public MatchItemRepository getMatchItemRepository() {
        if (matchItemRepository == null) {
            matchItemRepository = new MatchItemRepository(getHelper());
        }
        return matchItemRepository;
    }

    public MessageRepository getMessageRepository() {
        if (messageRepository == null) {
            messageRepository = new MessageRepository(getHelper());
        }
        return messageRepository;
    }

    public MessageThreadRepository getMessageThreadRepository() {
        if (messageThreadRepository == null) {
            messageThreadRepository = new MessageThreadRepository(getHelper());
        }
        return messageThreadRepository;
    }

    public NotificationRepository getNotificationRepository() {
        if (notificationRepository == null) {
            // getNotificationStatusRepository runs first and creates the status repository if
            // needed, so this repository gets the same instance that
            // getNotificationStatusRepository returns to other callers. Example: calling
            // getNotificationRepository before anything else acquires the helper, then builds the
            // status repository, then this one.
            notificationRepository = new NotificationRepository(getHelper(), getNotificationStatusRepository());
        }
        return notificationRepository;
    }

    public NotificationStatusRepository getNotificationStatusRepository() {
        if (notificationStatusRepository == null) {
            // May run as a side effect of getNotificationRepository; whichever call comes first
            // creates the single instance that both paths use.
            notificationStatusRepository = new NotificationStatusRepository(getHelper());
        }
        return notificationStatusRepository;
    }

    public PageRepository getPageRepository() {
        if (pageRepository == null) {
            pageRepository = new PageRepository(getHelper());
        }
        return pageRepository;
    }

    public SectionRepository getSectionRepository() {
        if (sectionRepository == null) {
            sectionRepository = new SectionRepository(getHelper());
        }
        return sectionRepository;
    }

    public SocialMediaRepository getSocialMediaRepository() {
        if (socialMediaRepository == null) {
            socialMediaRepository = new SocialMediaRepository(getHelper());
        }

        return socialMediaRepository;
    }

    public SpeakerRepository getSpeakerRepository() {
        if (speakerRepository == null) {
            speakerRepository = new SpeakerRepository(getHelper());
        }
        return speakerRepository;
    }

    public SponsorRepository getSponsorRepository() {
        if (sponsorRepository == null) {
            sponsorRepository = new SponsorRepository(getHelper());
        }
        return sponsorRepository;
    }

    public SurveyAnswerRepository getSurveyAnswerRepository() {
        if (surveyAnswerRepository == null) {
            surveyAnswerRepository = new SurveyAnswerRepository(getHelper());
        }
        return surveyAnswerRepository;
    }

    public SurveyRepository getSurveyRepository() {
        if (surveyRepository == null) {
            surveyRepository = new SurveyRepository(getHelper());
        }

        return surveyRepository;
    }

    public Tag2AgendaItemRepository getTag2AgendaItemRepository() {
        if (tag2AgendaItemRepository == null) {
            tag2AgendaItemRepository = new Tag2AgendaItemRepository(getHelper());
        }
        return tag2AgendaItemRepository;
    }

    public Tag2DocumentRepository getTag2DocumentRepository() {
        if (tag2DocumentRepository == null) {
            tag2DocumentRepository = new Tag2DocumentRepository(getHelper());
        }
        return tag2DocumentRepository;
    }

    public Tag2ExhibitorRepository getTag2ExhibitorRepository() {
        if (tag2ExhibitorRepository == null) {
            tag2ExhibitorRepository = new Tag2ExhibitorRepository(getHelper());
        }
        return tag2ExhibitorRepository;
    }

    public Tag2GenericItemRepository getTag2GenericItemRepository() {
        if (tag2GenericItemRepository == null) {
            tag2GenericItemRepository = new Tag2GenericItemRepository(getHelper());
        }
        return tag2GenericItemRepository;
    }

    public Tag2MapRepository getTag2MapRepository() {
        if (tag2MapRepository == null) {
            tag2MapRepository = new Tag2MapRepository(getHelper());
        }
        return tag2MapRepository;
    }

    public Tag2PageRepository getTag2PageRepository() {
        if (tag2PageRepository == null) {
            tag2PageRepository = new Tag2PageRepository(getHelper());
        }
        return tag2PageRepository;
    }

    public Tag2Repository getTag2Repository() {
        if (tag2Repository == null) {
            tag2Repository = new Tag2Repository(getHelper());
        }
        return tag2Repository;
    }

    public Tag2SectionRepository getTag2SectionRepository() {
        if (tag2SectionRepository == null) {
            tag2SectionRepository = new Tag2SectionRepository(getHelper());
        }
        return tag2SectionRepository;
    }

    public Tag2SpeakerRepository getTag2SpeakerRepository() {
        if (tag2SpeakerRepository == null) {
            tag2SpeakerRepository = new Tag2SpeakerRepository(getHelper());
        }
        return tag2SpeakerRepository;
    }

    public Tag2VideoRepository getTag2VideoRepository() {
        if (tag2VideoRepository == null) {
            tag2VideoRepository = new Tag2VideoRepository(getHelper());
        }
        return tag2VideoRepository;
    }

    public TagAttendeeRepository getTagAttendeeRepository() {
        if (tagAttendeeRepository == null) {
            tagAttendeeRepository = new TagAttendeeRepository(getHelper());
        }
        return tagAttendeeRepository;
    }

    public TagRepository getTagRepository() {
        if (tagRepository == null) {
            tagRepository = new TagRepository(getHelper());
        }
        return tagRepository;
    }

    public VideoRepository getVideoRepository() {
        if (videoRepository == null) {
            videoRepository = new VideoRepository(getHelper());
        }

        return videoRepository;
    }

    /**
     * Balances the one OpenHelperManager acquisition made by getHelper. When no helper is held it
     * does nothing, so repeated calls never release the shared count more than once.
     */
    public void releaseHelper() {
        if (this.databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            // Clearing the field makes a later getHelper call acquire the helper again rather than
            // reuse a reference that has been handed back.
            this.databaseHelper = null;
        }
    }
}
