/*
 * Holds the values of a user registration: personal details, a password and its repeat, an
 * optional photo file and one link per social network. It is a plain mutable holder with one
 * getter and one setter per field and no validation. Checks such as matching passwords or required
 * fields must therefore happen in whatever code reads it. An instance can start empty or be
 * prefilled from an existing Attendee.
 */
package com.valreren.app.profile;

import com.valreren.app.model.Attendee;

import java.io.File;

public class Register {

    String bio;
    String company;
    String email;
    String name;
    String password;
    /**
     * A local File rather than a URL string, unlike the photo fields in the parsed responses.
     */
    File photo;
    /**
     * Held separately from password; this class never compares the two.
     */
    String repeatPassword;
    String socialNetFacebook;
    String socialNetInstagram;
    String socialNetLinkedin;
    String socialNetOther;
    String socialNetTwitter;
    String socialNetYoutube;
    String title;
    String web;

    public Register() {
        super();
    }

    /**
     * Prefills from an attendee: email, name, title and bio are copied, and the attendee's url
     * becomes web. Company, photo, both passwords and every social link stay null and must be set
     * separately. Passing null throws NullPointerException on the first field read.
     */
    public Register(Attendee attendee) {
        this.email = attendee.email;
        this.name = attendee.name;
        this.title = attendee.title;
        this.bio = attendee.bio;
        this.web = attendee.url;
    }

    public String getBio() {
        return bio;
    }

    public String getCompany() {
        return company;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public File getPhoto() {
        return photo;
    }

    public String getRepeatPassword() {
        return repeatPassword;
    }

    public String getSocialNetFacebook() {
        return socialNetFacebook;
    }

    public String getSocialNetInstagram() {
        return socialNetInstagram;
    }

    public String getSocialNetLinkedin() {
        return socialNetLinkedin;
    }

    public String getSocialNetOther() {
        return socialNetOther;
    }

    public String getSocialNetTwitter() {
        return socialNetTwitter;
    }

    public String getSocialNetYoutube() {
        return socialNetYoutube;
    }

    public String getTitle() {
        return title;
    }

    public String getWeb() {
        return web;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoto(File photo) {
        this.photo = photo;
    }

    public void setRepeatPassword(String repeatPassword) {
        this.repeatPassword = repeatPassword;
    }

    public void setSocialNetFacebook(String socialNetFacebook) {
        this.socialNetFacebook = socialNetFacebook;
    }

    public void setSocialNetInstagram(String socialNetInstagram) {
        this.socialNetInstagram = socialNetInstagram;
    }

    public void setSocialNetLinkedin(String socialNetLinkedin) {
        this.socialNetLinkedin = socialNetLinkedin;
    }

    public void setSocialNetOther(String socialNetOther) {
        this.socialNetOther = socialNetOther;
    }

    public void setSocialNetTwitter(String socialNetTwitter) {
        this.socialNetTwitter = socialNetTwitter;
    }

    public void setSocialNetYoutube(String socialNetYoutube) {
        this.socialNetYoutube = socialNetYoutube;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeb(String web) {
        this.web = web;
    }
}
