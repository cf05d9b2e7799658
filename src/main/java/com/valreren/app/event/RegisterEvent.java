/*
 * Bundles a registration parser's result with the submitted Register data and an optional file,
 * and exposes the status code and credentials to receivers.
 */
package com.valreren.app.event;

import com.valreren.app.parser.RegisterParser;
import com.valreren.app.profile.Register;

import java.io.File;

public class RegisterEvent {
    public static final int ACCOUNT_CREATED_SUCCESSFUL = 1;
    public static final int ACCOUNT_CREATED_SUCCESSFUL_AND_NEEDS_CONFIRM = 2;

    RegisterParser registerParser;

    Register register;

    File file;

    public RegisterEvent(RegisterParser registerParser, Register register, File file) {
        this.registerParser = registerParser;
        this.register = register;
        this.file = file;
    }

    /**
     * Removes the file only when the reference is non-null and the file is writable; the result of
     * delete is ignored, so a failed delete goes unreported.
     */
    public void deleteFile() {
        if (file != null) {
            if (file.canWrite()) {
                file.delete();
            }
        }
    }

    public String getPassword() {
        return register.getPassword();
    }

    public int getStatusCode() {
        // Reads the code straight from the parser's statusData, so that object must be filled in
        // before this is called.
        return registerParser.statusData.code;
    }

    public String getUsername() {
        // The registration email is what gets returned as the username.
        return register.getEmail();
    }
}
