/*
 * Stand-in for the Facebook SDK 3.x Response: the answer to a Graph request, a graph object or
 * an error.
 */
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class Response {
	private final GraphUser graphObject;
	private final FacebookRequestError error;

	Response(final JSONObject body, FacebookRequestError error) {
		this.error = error;
		this.graphObject = body == null ? null : new GraphUser() {
			public JSONObject getInnerJSONObject() {
				return body;
			}

			public String getId() {
				return body.optString("id", null);
			}
		};
	}

	public FacebookRequestError getError() {
		return error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	GraphUser getGraphUser() {
		return graphObject;
	}

	@Override
	public String toString() {
		return "{Response: graphObject: " + (graphObject == null ? null : graphObject.getInnerJSONObject()) + ", error: " + error + "}";
	}
}
