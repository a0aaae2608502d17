/*
 * Stand-in for the Facebook Android SDK 3.x Request, with the Graph server that it asks. The Graph
 * data is the JSON file that the system property facebook.graph names (default
 * stubs/facebook.graph.json), an object per graph path. A GET answers the path's object with only
 * the fields that the "fields" parameter names (each element of its "data" for a list); a POST needs
 * publish_actions and stores its values under its path, for as long as the program runs.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class Request {
	private static String graphFile;
	private static JSONObject graph;

	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	final Callback callback;
	private Bundle parameters;
	private GraphObject graphObject;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, response -> callback.onCompleted(
				response.graphObject == null ? null : response.graphObject.cast(GraphUser.class), response));
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, HttpMethod.GET, response -> {
			List<GraphUser> users = null;
			if (response.graphObject != null) {
				users = new ArrayList<>();
				JSONArray data = (JSONArray) response.graphObject.getProperty("data");
				for (int i = 0; i < data.length(); i++) {
					users.add(GraphObject.Factory.create(data.optJSONObject(i)).cast(GraphUser.class));
				}
			}
			callback.onCompleted(users, response);
		});
	}

	public static Request newPostRequest(Session session, String graphPath, GraphObject graphObject, Callback callback) {
		Request request = new Request(session, graphPath, null, HttpMethod.POST, callback);
		request.graphObject = graphObject;
		return request;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/** Runs on the main thread, after this call has returned. */
	public static void executeBatchAsync(Request... requests) {
		new Handler(Looper.getMainLooper()).post(() -> new RequestBatch(requests).executeAndWait());
	}

	/** The Graph data, read again whenever facebook.graph names another file. */
	static JSONObject graph() {
		String file = System.getProperty("facebook.graph", "stubs/facebook.graph.json");
		if (!file.equals(graphFile)) {
			try {
				graph = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
			} catch (Exception e) {
				System.err.println("facebook.graph: " + e);
				graph = new JSONObject();
			}
			graphFile = file;
		}
		return graph;
	}

	Response execute() {
		if (session == null || !session.getState().isOpened()) {
			return new Response(null, new FacebookRequestError("An open session is required"));
		}
		try {
			if (httpMethod == HttpMethod.POST) {
				if (!session.getPermissions().contains("publish_actions")) {
					return new Response(null, new FacebookRequestError("(#200) Requires extended permission: publish_actions"));
				}
				JSONObject values = graphObject != null ? new JSONObject(graphObject.asMap()) : new JSONObject();
				for (String key : parameters.keySet()) {
					values.put(key, parameters.get(key));
				}
				graph().put(graphPath, values);
				return new Response(null, null);
			}
			JSONObject result = graph().optJSONObject(graphPath);
			if (result == null) {
				return new Response(null, new FacebookRequestError("Unknown path components: /" + graphPath));
			}
			String fields = parameters.getString("fields");
			if (fields != null) {
				JSONArray data = result.optJSONArray("data");
				if (data != null) {
					JSONArray filtered = new JSONArray();
					for (int i = 0; i < data.length(); i++) {
						filtered.put(keepFields(data.getJSONObject(i), fields));
					}
					result = new JSONObject().put("data", filtered);
				} else {
					result = keepFields(result, fields);
				}
			}
			return new Response(GraphObject.Factory.create(result), null);
		} catch (Exception e) {
			return new Response(null, new FacebookRequestError(e.toString()));
		}
	}

	/** A field's name ends at its first '.', as in picture.width(160). */
	private static JSONObject keepFields(JSONObject object, String fields) throws Exception {
		JSONObject kept = new JSONObject();
		for (String field : fields.split(",")) {
			String name = field.split("\\.")[0];
			if (object.has(name)) {
				kept.put(name, object.get(name));
			}
		}
		return kept;
	}
}
