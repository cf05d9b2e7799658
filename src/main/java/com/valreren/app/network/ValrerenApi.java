/*
 * Declares the backend endpoints as Retrofit methods, and ApiClient creates the implementation.
 * Relative paths without a leading slash resolve under the base URL's path. GET methods marked
 * @CacheMaxAge get their response freshness rewritten by CacheControlInterceptor: 10 seconds by
 * default and 60 for the profile. Unmarked methods keep whatever caching headers the server sends.
 */
package com.valreren.app.network;

import com.valreren.app.next.api.entities.Attendee;
import com.valreren.app.next.api.entities.AttendeeProfile;
import com.valreren.app.next.api.entities.ExhibitorListResponse;
import com.valreren.app.next.api.entities.ExhibitorResponseItem;
import com.valreren.app.next.api.entities.Meeting;
import com.valreren.app.next.api.entities.MeetingForeplay;
import com.valreren.app.next.api.entities.MeetingOnlineRoom;
import com.valreren.app.next.api.entities.Meetings;
import com.valreren.app.next.api.entities.MeetingsAvailability;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ValrerenApi {

    /**
     * encoded = true inserts appEvent as given, without percent-encoding, so a '/' inside it
     * becomes a path separator.
     */
    @CacheMaxAge
    @GET("api/exhibitor/{app_event}/list")
    Call<ExhibitorListResponse> listExhibitors(
            @Path(value = "app_event", encoded = true) String appEvent);

    @CacheMaxAge
    @GET("api/exhibitor/{app_event}/exhibitor/{exhibitor_id}")
    Call<ExhibitorResponseItem> getExhibitor(
            @Path(value = "app_event", encoded = true) String appEvent,
            @Path(value = "exhibitor_id", encoded = true) String exhibitorId);

    @CacheMaxAge
    @GET("api/meetings")
    Call<Meetings> getMeetings();

    /**
     * A list query repeats the key once per element, e.g. [a, b] gives
     * ?attendee_ids[]=a&attendee_ids[]=b; an empty list adds no parameter.
     */
    @CacheMaxAge
    @GET("api/attendee/{app_event}/info/")
    Call<ArrayList<Attendee>> getAttendees(
            @Path(value = "app_event", encoded = true) String appEvent,
            @Query(value = "attendee_ids[]") ArrayList<String> attendeeIds);

    @CacheMaxAge
    @GET("api/meeting-availability")
    Call<MeetingsAvailability> getMeetingAvailability();

    @POST("api/skip-meeting-availability")
    Call<ResponseBody> skipMeetingAvailability();

    @FormUrlEncoded
    @POST("api/save-meeting-availability")
    Call<ResponseBody> saveMeetingAvailability(@Field("interval_ids[]") ArrayList<String> intervalIds, @Field("interval_processing") String intervalProcessing);

    @CacheMaxAge
    @GET("api/meeting-foreplay")
    Call<MeetingForeplay> getMeetingForeplay(@Query(value = "receiver_id") String receiverId);

    @FormUrlEncoded
    @POST("api/request-meeting")
    Call<Meeting> requestMeeting(@Field("receiver_id") String receiverId, @Field("start_time") String startTime);

    @FormUrlEncoded
    @POST("api/cancel-meeting")
    Call<ResponseBody> cancelMeeting(@Field("meeting_id") String meetingId);

    @FormUrlEncoded
    @POST("api/meeting-attendee-note")
    Call<ResponseBody> saveMeetingNote(@Field("meeting_id") String meetingId, @Field("note_text") String noteText);

    @GET("api/meeting-online-room")
    Call<MeetingOnlineRoom> getMeetingOnlineRoom(@Query(value = "meeting_id") String meetingId);

    @CacheMaxAge(maxAge = 60 /* = 1 min */)
    @GET("api/attendee/profile")
    Call<AttendeeProfile> getAttendeeProfile();
}
