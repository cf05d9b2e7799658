/*
 * Carries the result of a profile update: the parser that holds the returned Attendee, the
 * Register data that was sent, and an optional file that deleteFile can remove afterwards.
 */
package com.valreren.app.event;

import com.valreren.app.model.Attendee;
import com.valreren.app.parser.UpdateProfileParser;
import com.valreren.app.profile.Register;

import java.io.File;

public class UpdateProfileEvent {
    UpdateProfileParser updateProfileParser;

    Register profileObject;

    File file;

    public UpdateProfileEvent(UpdateProfileParser updateProfileParser, Register profileObject, File file) {
        this.updateProfileParser = updateProfileParser;
        this.profileObject = profileObject;
        this.file = file;
    }

    /**
     * Null or unwritable files are left alone, and a failed delete is not reported because its
     * boolean result is ignored.
     */
    public void deleteFile() {
        if (file != null) {
            if (file.canWrite()) {
                file.delete();
            }
        }
    }

    /**
     * Delegates to the parser on each call, so the result is whatever the parser currently holds.
     */
    public Attendee getAttendee() {
        return updateProfileParser.getAttendee();
    }

    public Register getProfileObject() {
        return profileObject;
    }

    public UpdateProfileParser getUpdateProfileParser() {
        return updateProfileParser;
    }
}
