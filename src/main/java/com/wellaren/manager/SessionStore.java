/*
 * Client for the forum's form-post API. Each public method goes through call or list: the form
 * gets the module's session token, is posted to the action path resolved against the configured
 * forum address, and the JSON envelope is parsed into a ServiceResult. A Reader or Line turns the
 * data part into the method's type. The per-module Account is shared state: loadForumInfo,
 * loadUser and signOut write into it, and every call reads its token, so calls made after loadUser
 * carry the session that loadUser set.
 */
package com.wellaren.manager;

import com.wellaren.context.ForumConstants;
import com.wellaren.data.ProfileRow;
import com.wellaren.data.forum.Account;
import com.wellaren.data.forum.ForumProfile;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.util.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The app's session with the forum of each module: one Account per module, and the user name and
 * password that the next sign-in uses. Every call posts a form to the forum's address and reads its
 * JSON answer, {"success": ..., "message": ..., "data": ...}. Calls block: run them off the UI
 * thread.
 */
public final class SessionStore {
	/**
	 * success and message come from the answer. data is filled only when success is true and the
	 * answer has data; otherwise it stays null.
	 */
	public static final class ServiceResult<T> {
		public boolean success;
		public String message;
		public T data;
	}

	/** The credentials that loadUser signs in with. */
	public String userName;
	public String password;

	private final ConfigManager configManager;
	/**
	 * Only getAccount touches this map, and that method is synchronized.
	 */
	private final Map<Long, Account> accounts = new HashMap<>();

	public SessionStore(ConfigManager configManager) {
		this.configManager = configManager;
	}

	/** The same Account for a module every time, so all screens see one state. */
	public synchronized Account getAccount(long moduleId) {
		// Creates the Account on first use, so an unknown module id gives a blank Account, never
		// null.
		Account account = this.accounts.get(moduleId);
		if (account == null) {
			account = new Account(moduleId);
			this.accounts.put(moduleId, account);
		}
		return account;
	}

	public void loadForumInfo(long moduleId) throws IOException, JSONException {
		// optString with a null default leaves a missing flag null, which Account reads as false.
		ServiceResult<Account.ForumInfo> result = call(moduleId, "forum", data -> {
			JSONObject json = (JSONObject) data;
			Account.ForumInfo info = new Account.ForumInfo();
			info.signUpEnabled = json.optString("signUpEnabled", null);
			info.peopleEnabled = json.optString("peopleEnabled", null);
			info.peopleHidden = json.optString("peopleHidden", null);
			info.guestSearchEnabled = json.optString("guestSearchEnabled", null);
			info.messageEnabled = json.optString("messageEnabled", null);
			info.conversationEnabled = json.optString("conversationEnabled", null);
			return info;
		});
		// A failed call sets forumInfo to null, so an earlier answer is dropped and every flag
		// reads as off.
		getAccount(moduleId).forumInfo = result.data;
	}

	public boolean hasCredentials() {
		// Only the user name is checked; a null password still counts as having credentials.
		return this.userName != null;
	}

	public void setCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	/** Signs in with the session's credentials; the account's user is the forum's answer. */
	public ServiceResult<Account.User> loadUser(long moduleId) throws IOException, JSONException {
		Account account = getAccount(moduleId);
		// Without credentials no request is sent, and the result is empty: success is false, there
		// is no message, and the account's user is left as it was.
		if (!hasCredentials()) {
			return new ServiceResult<>();
		}
		ServiceResult<Account.User> result = call(moduleId, "login", data -> {
			JSONObject json = (JSONObject) data;
			// The token is stored as the data is read, before the user. getString throws if userId
			// or userName is missing, so the call fails with a JSONException after the token has
			// been set.
			account.token = json.getString("token");
			Account.User user = new Account.User();
			user.userId = json.getString("userId");
			user.userName = json.getString("userName");
			user.avatarUrl = json.optString("avatarUrl", null);
			return user;
		}, "userName", this.userName, "password", this.password);
		// A failed login leaves data null, which signs the account out locally.
		account.user = result.data;
		return result;
	}

	/** Ends the forum's session; the account is signed out whatever the forum answers. */
	public boolean signOut(long moduleId) {
		Account account = getAccount(moduleId);
		try {
			// Without a token no request is sent and false is returned. The finally block clears
			// token and user in every case, including when the call throws.
			return account.token != null && call(moduleId, "logout", data -> data).success;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		} finally {
			account.token = null;
			account.user = null;
		}
	}

	public ServiceResult<Object> signUp(long moduleId, String userName, String password, String email)
			throws IOException, JSONException {
		// The answer's data is kept as the raw JSON value, unread.
		return call(moduleId, "signup", data -> data, "userName", userName, "password", password, "email", email);
	}

	public ServiceResult<ForumProfile> getUserProfile(long moduleId, String userName, String userId)
			throws IOException, JSONException {
		return call(moduleId, "profile", data -> {
			JSONObject json = (JSONObject) data;
			ForumProfile profile = new ForumProfile();
			profile.displayName = json.optString("displayName", null);
			profile.avatarUrl = json.optString("avatarUrl", null);
			// The has checks keep absent fields null instead of giving a default, and dates are
			// read as milliseconds since the epoch.
			profile.online = json.has("online") ? json.getBoolean("online") : null;
			profile.lastActivity = json.has("lastActivity") ? new Date(json.getLong("lastActivity")) : null;
			profile.registeredOn = json.has("registeredOn") ? new Date(json.getLong("registeredOn")) : null;
			profile.postCount = integer(json, "postCount");
			profile.followingCount = integer(json, "followingCount");
			profile.followerCount = integer(json, "followerCount");
			JSONArray fields = json.optJSONArray("customFields");
			if (fields != null) {
				profile.customFields = new ArrayList<>();
				for (int i = 0; i < fields.length(); i++) {
					ProfileRow row = new ProfileRow();
					row.label = fields.getJSONObject(i).optString("label", null);
					row.value = fields.getJSONObject(i).optString("value", null);
					profile.customFields.add(row);
				}
			}
			return profile;
		}, "userName", userName, "userId", userId);
	}

	public ServiceResult<ForumStatistics> getStatistics(long moduleId) throws IOException, JSONException {
		return call(moduleId, "statistics", data -> {
			JSONObject json = (JSONObject) data;
			ForumStatistics statistics = new ForumStatistics();
			statistics.totalThreads = integer(json, "totalThreads");
			statistics.totalPosts = integer(json, "totalPosts");
			statistics.totalMembers = integer(json, "totalMembers");
			statistics.activeMembers = integer(json, "activeMembers");
			statistics.totalOnline = integer(json, "totalOnline");
			statistics.guestOnline = integer(json, "guestOnline");
			return statistics;
		});
	}

	/** The titles of the topics that the user started or replied to. */
	public ServiceResult<List<String>> getUserTopics(long moduleId, String userName, String userId,
			ForumConstants.DisplayMode mode) throws IOException, JSONException {
		// Each mode is sent as its enum name, StartedBy or RepliedBy. A null userName or userId is
		// left out of the form.
		return list(moduleId, "topics", item -> item.getString("title"), "userName", userName, "userId", userId,
				"mode", mode.name());
	}

	/** The titles of the topics whose title or replies hold the query. */
	public ServiceResult<List<String>> search(long moduleId, String query) throws IOException, JSONException {
		return list(moduleId, "search", item -> item.getString("title"), "query", query);
	}

	public ServiceResult<List<String>> getPeople(long moduleId) throws IOException, JSONException {
		return list(moduleId, "people", item -> item.getString("userName"));
	}

	/** The signed-in user's messages, each as sender and subject. */
	public ServiceResult<List<String>> getMessages(long moduleId) throws IOException, JSONException {
		// For example, from "alpha" with subject "beta" gives the line "alpha: beta".
		return list(moduleId, "messages", item -> item.getString("from") + ": " + item.getString("subject"));
	}

	public ServiceResult<List<String>> getConversations(long moduleId) throws IOException, JSONException {
		return list(moduleId, "conversations", item -> item.getString("title"));
	}

	private interface Reader<T> {
		/**
		 * Turns the answer's data value, a JSONObject or JSONArray depending on the action, into
		 * the result type.
		 */
		T read(Object data) throws JSONException;
	}

	private interface Line {
		String of(JSONObject item) throws JSONException;
	}

	private static Integer integer(JSONObject json, String name) throws JSONException {
		// Integer rather than int, so a missing key gives null; getInt throws if the value can't
		// be read as a number.
		return json.has(name) ? Integer.valueOf(json.getInt(name)) : null;
	}

	private ServiceResult<List<String>> list(long moduleId, String action, Line line, String... params)
			throws IOException, JSONException {
		return call(moduleId, action, data -> {
			// A list action must answer with a JSON array as its data; any other value fails this
			// cast.
			JSONArray items = (JSONArray) data;
			List<String> lines = new ArrayList<>();
			for (int i = 0; i < items.length(); i++) {
				// Each item must be an object with the field that the Line reads, and one bad item
				// fails the whole list.
				lines.add(line.of(items.getJSONObject(i)));
			}
			return lines;
		}, params);
	}

	/**
	 * Posts the name/value pairs and the account's session to the module's forum. The answer's data
	 * is read only when the call succeeded.
	 */
	private <T> ServiceResult<T> call(long moduleId, String action, Reader<T> reader, String... params)
			throws IOException, JSONException {
		String token = getAccount(moduleId).token;
		// The token is always the first field and is empty when signed out. URLEncoder turns a
		// token of "a b" into "token=a+b".
		StringBuilder form = new StringBuilder("token=").append(token != null ? URLEncoder.encode(token, "UTF-8") : "");
		// params are name/value pairs, and an odd count throws ArrayIndexOutOfBoundsException. A
		// null value drops its pair, so optional fields are not sent. Names are written without
		// encoding.
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] != null) {
				form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
		}
		// The action is resolved as a relative path against ForumUrl. When the base path ends in a
		// slash the action is appended; otherwise it replaces the base's last path segment.
		HttpURLConnection connection = (HttpURLConnection) new URL(new URL(this.configManager.config.ForumUrl), action)
				.openConnection();
		// Connecting may take up to 5 seconds and each read up to 10; a timeout reaches the caller
		// as an IOException.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// setDoOutput makes this a POST, and the body is written and closed before the answer is
		// read.
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		JSONObject json;
		// getInputStream throws an IOException for an HTTP error status, so such answers never
		// reach JSON parsing; the connection is released either way.
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			json = new JSONObject(scanner.next());
		} finally {
			connection.disconnect();
		}
		ServiceResult<T> result = new ServiceResult<>();
		// A missing success reads as false and a missing message as null.
		result.success = json.optBoolean("success");
		result.message = json.optString("message", null);
		// Data is read only on success, so a Reader never sees an error answer's data; a success
		// without data leaves data null.
		if (result.success && json.has("data")) {
			result.data = reader.read(json.get("data"));
		}
		return result;
	}
}
