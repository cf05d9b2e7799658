/*
 * Supplies the root URL that ApiClient reads each time it builds Retrofit.
 */
package com.valreren.app.network;

public interface BaseUrlProvider {

    String getBaseUrl();

}
