/*
 * Contract for an openable resource: its URL, filename, extension and suffix.
 */
package com.valreren.app.model;

public interface Openable {
    public String url();
    public String filename();
    public String getExtension();
    public String getSuffix();
}
