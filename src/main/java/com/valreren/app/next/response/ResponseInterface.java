/*
 * Marker interface with no members, shared by response types such as StatusResponse.
 */
package com.valreren.app.next.response;

public interface ResponseInterface {
}
