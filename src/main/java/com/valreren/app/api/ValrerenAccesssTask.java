/*
 * Registers an attendee's access at a checkpoint with two blocking Volley calls: a
 * client-credentials token request, then a POST to the checkpoint's accesses endpoint with that
 * token as a Bearer header. doAction returns true on success and false when either call fails with
 * HTTP 422. It returns null when interrupted, or when the error carries another status or no
 * response at all.
 */
package com.valreren.app.api;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valreren.app.api.listener.ApiTaskListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class ValrerenAccesssTask extends ApiTask {

	private final String valrerenAccessApiKey;
	private final String valrerenAccessApiSecret;
	private final String qrID;
	private final String valrerenAccessId;

	public ValrerenAccesssTask(ApiTaskListener valrerenActivity, String valrerenAccessApiKey, String valrerenAccessApiSecret, String qrID, String valrerenAccessId) {
		super(valrerenActivity);
		this.valrerenAccessApiKey = valrerenAccessApiKey;
		this.valrerenAccessApiSecret = valrerenAccessApiSecret;
		this.qrID = qrID;
		this.valrerenAccessId = valrerenAccessId;
	}

	@Override
	protected Object doAction() {
        Gson gson = new Gson();

		RequestQueue queue = Volley.newRequestQueue(valrerenContext.getContext());
		// One RequestFuture serves as both success and error listener, and get() blocks until
		// either arrives.
		RequestFuture<String> future = RequestFuture.newFuture();
		StringRequest tokenRequest = new StringRequest(Request.Method.POST, valrerenContext.getConfigString(ApiConst.ACCESS_SERVICE_URL, "https://api.access-service.example") + "/oauth/v2/token", future, future) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("client_id", valrerenAccessApiKey);
				params.put("client_secret", valrerenAccessApiSecret);
				params.put("grant_type", "client_credentials");
				return params;
			}
		};
		queue.add(tokenRequest);
		try {
			String accessString = future.get();
			final AccessResponse accessResponse = gson.fromJson(accessString, AccessResponse.class);
			// A fresh future is needed because the first one has already completed with the token
			// response.
			future = RequestFuture.newFuture();
			final StringRequest accessRequest = new StringRequest(Request.Method.POST, valrerenContext.getConfigString(ApiConst.ACCESS_SERVICE_URL, "https://api.access-service.example") + String.format("/checkpoint/%s/accesses", qrID), future, future) {
				@Override
				public Map<String, String> getHeaders() {
					Map<String, String> headers = new HashMap<>();
					headers.put("Authorization", "Bearer " + accessResponse.access_token);
					return headers;
				}

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<>();
					params.put("attendee_id", valrerenAccessId);
					return params;
				}
			};
			queue.add(accessRequest);

			String result = future.get();
			return true;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
			// A 422 from either request becomes false; other errors fall through to the null
			// return below.
			VolleyError cause = (VolleyError) e.getCause();
			if (cause.networkResponse != null && cause.networkResponse.statusCode == 422) {
				return false;
			}
		} finally {
			// Stops the queue created for this call on every path, including the returns inside
			// try.
			queue.stop();
		}
		return null;
	}

	@Override
	protected Integer getAction() {
		return 47;
	}

	/**
	 * Gson fills access_token from the token response field of the same name.
	 */
	private class AccessResponse {
		String access_token;
	}
}
