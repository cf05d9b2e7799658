/*
 * Lets a list of exhibitor items be handled as one response object.
 */
package com.valreren.app.next.api.entities;

import com.valreren.app.next.response.ResponseInterface;

import java.util.ArrayList;

public class ExhibitorListResponse extends ArrayList<ExhibitorResponseItem> implements ResponseInterface {
}
