/*
 * Wraps the ValrerenApi Retrofit interface so callers get ready-to-run Call objects that carry a
 * bearer token and share one on-disk HTTP cache. Each public call method builds a fresh Retrofit
 * and OkHttpClient through buildRetrofit and buildHttpClient. All of those clients plug in the
 * same httpCache, so a response cached by one call is visible to the others, and clearCache
 * empties them all. The base URL is read from the provider each time a Retrofit is built.
 */
package com.valreren.app.network;

import android.content.Context;

import com.valreren.app.next.api.entities.Attendee;
import com.valreren.app.next.api.entities.AttendeeProfile;
import com.valreren.app.next.api.entities.ExhibitorListResponse;
import com.valreren.app.next.api.entities.ExhibitorResponseItem;
import com.valreren.app.next.api.entities.Meeting;
import com.valreren.app.next.api.entities.MeetingForeplay;
import com.valreren.app.next.api.entities.MeetingOnlineRoom;
import com.valreren.app.next.api.entities.Meetings;
import com.valreren.app.next.api.entities.MeetingsAvailability;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private final BaseUrlProvider baseUrlProvider;
    private final Context context;
    private final String accessToken;
    /**
     * One 20 MiB cache (20 × 1024 × 1024 = 20,971,520 bytes) in the app cache directory, created
     * once per ApiClient and shared by every client it builds.
     */
    private final Cache httpCache;

    public ApiClient(BaseUrlProvider baseUrlProvider, Context context, String accessToken) {
        this.baseUrlProvider = baseUrlProvider;
        this.context = context;
        this.accessToken = accessToken;
        this.httpCache = new Cache(context.getCacheDir(), 20 * 1024 * 1024);
    }

    /**
     * accessToken must be non-null, because String.concat throws NullPointerException on null, and
     * this runs inside the interceptor when a request executes.
     */
    private String getAuthorizationHeader() {
        return "Bearer ".concat(accessToken);
    }

    private OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.cache(httpCache);
        // Added as a network interceptor so it rewrites the server's response before the cache
        // stores it; an application interceptor would only change the copy handed to Retrofit.
        builder.addNetworkInterceptor(new CacheControlInterceptor());
        builder.addInterceptor(new ContextInterceptor(context));
        // header() replaces any Authorization header already on the request instead of adding a
        // second one.
        builder.addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder()
                        .header("Authorization", getAuthorizationHeader())
                        .build()));
        return builder.build();
    }

    private Retrofit buildRetrofit() {
        // Lenient Gson accepts JSON that strict parsing rejects, such as unquoted names.
        Gson gson = new GsonBuilder().setLenient().create();
        // Retrofit rejects a base URL whose path does not end in '/', so the provider must supply
        // the trailing slash.
        return new Retrofit.Builder()
                .baseUrl(baseUrlProvider.getBaseUrl())
                .client(buildHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Every request method follows this pattern: it builds a new Retrofit and client, so a changed
     * base URL applies on the next call, and it returns a Call that has not run yet.
     */
    public Call<ResponseBody> saveMeetingAvailability(ArrayList<String> intervalIds, String intervalProcessing) {
        return buildRetrofit().create(ValrerenApi.class).saveMeetingAvailability(intervalIds, intervalProcessing);
    }

    public Call<AttendeeProfile> getAttendeeProfile() {
        return buildRetrofit().create(ValrerenApi.class).getAttendeeProfile();
    }

    public Call<ArrayList<Attendee>> getAttendees(String appEvent, ArrayList<String> attendeeIds) {
        return buildRetrofit().create(ValrerenApi.class).getAttendees(appEvent, attendeeIds);
    }

    public Call<ResponseBody> skipMeetingAvailability() {
        return buildRetrofit().create(ValrerenApi.class).skipMeetingAvailability();
    }

    public Call<MeetingsAvailability> getAvailability() {
        return buildRetrofit().create(ValrerenApi.class).getMeetingAvailability();
    }

    public Call<MeetingForeplay> getMeetingForeplay(String receiverId) {
        return buildRetrofit().create(ValrerenApi.class).getMeetingForeplay(receiverId);
    }

    public Call<MeetingOnlineRoom> getMeetingOnlineRoom(String meetingId) {
        return buildRetrofit().create(ValrerenApi.class).getMeetingOnlineRoom(meetingId);
    }

    public Call<Meetings> getMeetings() {
        return buildRetrofit().create(ValrerenApi.class).getMeetings();
    }

    public Call<Meeting> requestMeeting(String receiverId, String startTime) {
        return buildRetrofit().create(ValrerenApi.class).requestMeeting(receiverId, startTime);
    }

    public Call<ResponseBody> cancelMeeting(String meetingId) {
        return buildRetrofit().create(ValrerenApi.class).cancelMeeting(meetingId);
    }

    public Call<ResponseBody> updateMeetingNote(String meetingId, String noteText) {
        return buildRetrofit().create(ValrerenApi.class).saveMeetingNote(meetingId, noteText);
    }

    public Call<ExhibitorResponseItem> getExhibitor(String appEvent, String exhibitorId) {
        return buildRetrofit().create(ValrerenApi.class).getExhibitor(appEvent, exhibitorId);
    }

    public Call<ExhibitorListResponse> listExhibitors(String appEvent) {
        return buildRetrofit().create(ValrerenApi.class).listExhibitors(appEvent);
    }

    /**
     * Evicts every cached response shared by this client's calls; an IOException is printed and
     * swallowed, so the caller gets no failure signal.
     */
    public void clearCache() {
        try {
            httpCache.evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
