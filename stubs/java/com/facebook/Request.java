/*
 * Stand-in for the Facebook SDK 3.x Request: a Graph API request. Nothing answers it by itself:
 * a sent request waits in pending() until answer() says what the Graph API answered.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private static final List<Request> pending = new ArrayList<Request>();

	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				callback.onCompleted(response.getGraphUser(), response);
			}
		});
	}

	public static void executeBatchAsync(Request... requests) {
		for (Request request : requests) {
			request.executeAsync();
		}
	}

	public void executeAsync() {
		synchronized (pending) {
			pending.add(this);
		}
	}

	public String getGraphPath() {
		return graphPath;
	}

	public Bundle getParameters() {
		return parameters;
	}

	/** The requests sent and not answered yet, oldest first. */
	public static List<Request> pending() {
		return pending;
	}

	/** What the Graph API answered: the graph object, or else an error message. */
	public void answer(JSONObject graphObject, String errorMessage) {
		synchronized (pending) {
			pending.remove(this);
		}
		callback.onCompleted(new Response(graphObject, graphObject == null ? new FacebookRequestError(errorMessage) : null));
	}
}
