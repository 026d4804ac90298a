package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the forum server that the app talks to, which can't be had here. A plain JDK
 * HttpServer on loopback that keeps a small forum in memory, loaded from a properties file (see
 * forum-data.properties beside this folder), and computes every answer from what it holds. Each
 * call is a form POST to /ACTION; each answer is JSON: {"success": ..., "message": ..., "data": ...}.
 * Usage: java forumserver.ForumServer PORT DATA_FILE
 */
public final class ForumServer {
	private static final class Member {
		String id, name, password, email, displayName, avatarUrl;
		long registeredOn, lastActivity;
		List<String> following = new ArrayList<>();
		Map<String, String> fields = new TreeMap<>();
	}

	private static final class Topic {
		String title, authorId;
		List<String[]> replies = new ArrayList<>(); // author id, text
	}

	private final Map<String, String> settings = new LinkedHashMap<>();
	private final List<Member> members = new ArrayList<>();
	private final List<Topic> topics = new ArrayList<>();
	private final List<String[]> messages = new ArrayList<>(); // from id, to id, subject
	private final List<String[]> conversations = new ArrayList<>(); // title, member ids
	private final Map<String, String> sessions = new HashMap<>(); // token, member id
	private final Map<String, Long> guests = new HashMap<>(); // host, last call
	private final HttpServer server;

	private ForumServer(int port, Properties data) throws IOException {
		for (String key : Arrays.asList("signUpEnabled", "peopleEnabled", "peopleHidden", "guestSearchEnabled",
				"messageEnabled", "conversationEnabled")) {
			this.settings.put(key, data.getProperty("forum." + key, "0"));
		}
		for (int i = 1; data.containsKey("member." + i + ".name"); i++) {
			String prefix = "member." + i + ".";
			Member member = new Member();
			member.id = String.valueOf(i);
			member.name = data.getProperty(prefix + "name");
			member.password = data.getProperty(prefix + "password");
			member.email = data.getProperty(prefix + "email");
			member.displayName = data.getProperty(prefix + "displayName");
			member.avatarUrl = data.getProperty(prefix + "avatarUrl");
			member.registeredOn = Instant.parse(data.getProperty(prefix + "registeredOn")).toEpochMilli();
			member.lastActivity = Instant.parse(data.getProperty(prefix + "lastActivity")).toEpochMilli();
			member.following.addAll(ids(data.getProperty(prefix + "following", "")));
			for (String key : data.stringPropertyNames()) {
				if (key.startsWith(prefix + "field.")) {
					member.fields.put(key.substring(prefix.length() + 6), data.getProperty(key));
				}
			}
			this.members.add(member);
		}
		for (int i = 1; data.containsKey("topic." + i + ".title"); i++) {
			Topic topic = new Topic();
			topic.title = data.getProperty("topic." + i + ".title");
			topic.authorId = data.getProperty("topic." + i + ".author");
			this.topics.add(topic);
		}
		for (int i = 1; data.containsKey("reply." + i + ".topic"); i++) {
			this.topics.get(Integer.parseInt(data.getProperty("reply." + i + ".topic")) - 1).replies
					.add(new String[] { data.getProperty("reply." + i + ".author"), data.getProperty("reply." + i + ".text") });
		}
		for (int i = 1; data.containsKey("message." + i + ".subject"); i++) {
			this.messages.add(new String[] { data.getProperty("message." + i + ".from"),
					data.getProperty("message." + i + ".to"), data.getProperty("message." + i + ".subject") });
		}
		for (int i = 1; data.containsKey("conversation." + i + ".title"); i++) {
			this.conversations.add(new String[] { data.getProperty("conversation." + i + ".title"),
					data.getProperty("conversation." + i + ".members") });
		}
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.server.createContext("/", this::handle);
	}

	/** Starts a forum on loopback; port 0 picks a free one. */
	public static ForumServer start(int port, String dataFile) throws IOException {
		Properties data = new Properties();
		try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			data.load(reader);
		}
		ForumServer forum = new ForumServer(port, data);
		forum.server.start();
		return forum;
	}

	public String url() {
		return "http://127.0.0.1:" + this.server.getAddress().getPort() + "/";
	}

	public void stop() {
		this.server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Forum at " + start(Integer.parseInt(args[0]), args[1]).url());
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		try (InputStream in = exchange.getRequestBody(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		String answer;
		synchronized (this) {
			answer = json(answer(exchange.getRequestURI().getPath().substring(1), form,
					exchange.getRemoteAddress().getAddress().getHostAddress()));
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Map<String, Object> answer(String action, Map<String, String> form, String host) {
		long now = System.currentTimeMillis();
		Member me = member(this.sessions.get(form.get("token")), null);
		if (me == null) {
			this.guests.put(host, now);
		} else {
			me.lastActivity = now;
		}
		String userName = form.get("userName");
		switch (action) {
		case "forum":
			return ok(this.settings);
		case "login": {
			Member member = member(null, userName);
			if (userName == null || userName.isEmpty()) {
				return fail("Enter your user name.");
			}
			if (member == null || !member.password.equals(form.get("password"))) {
				return fail("Wrong user name or password.");
			}
			String token = UUID.randomUUID().toString();
			this.sessions.put(token, member.id);
			member.lastActivity = now;
			return ok(map("token", token, "userId", member.id, "userName", member.name, "avatarUrl", member.avatarUrl));
		}
		case "logout":
			return this.sessions.remove(form.get("token")) != null ? ok(null) : fail("You are not signed in.");
		case "signup": {
			if (!on("signUpEnabled")) {
				return fail("Sign-up is closed.");
			}
			if (userName == null || userName.isEmpty() || form.get("password") == null || form.get("password").isEmpty()) {
				return fail("Enter a user name and a password.");
			}
			if (member(null, userName) != null) {
				return fail("That user name is taken.");
			}
			Member member = new Member();
			member.id = String.valueOf(this.members.size() + 1);
			member.name = userName;
			member.password = form.get("password");
			member.email = form.get("email");
			member.registeredOn = now;
			member.lastActivity = now;
			this.members.add(member);
			return ok(null);
		}
		case "profile": {
			Member member = member(form.get("userId"), userName);
			if (member == null) {
				return fail("No such member.");
			}
			int followers = 0;
			for (Member other : this.members) {
				followers += other.following.contains(member.id) ? 1 : 0;
			}
			List<Object> fields = new ArrayList<>();
			for (Map.Entry<String, String> field : member.fields.entrySet()) {
				fields.add(map("label", field.getKey(), "value", field.getValue()));
			}
			return ok(map("displayName", member.displayName, "avatarUrl", member.avatarUrl, "online",
					this.sessions.containsValue(member.id), "lastActivity", member.lastActivity, "registeredOn",
					member.registeredOn, "postCount", posts(member.id), "followingCount", member.following.size(),
					"followerCount", followers, "customFields", fields));
		}
		case "statistics": {
			int replies = 0, active = 0, guestsOnline = 0;
			for (Topic topic : this.topics) {
				replies += topic.replies.size();
			}
			for (Member member : this.members) {
				active += posts(member.id) > 0 ? 1 : 0;
			}
			for (long last : this.guests.values()) {
				guestsOnline += now - last < 15 * 60 * 1000 ? 1 : 0;
			}
			return ok(map("totalThreads", this.topics.size(), "totalPosts", this.topics.size() + replies, "totalMembers",
					this.members.size(), "activeMembers", active, "totalOnline",
					new LinkedHashSet<>(this.sessions.values()).size(), "guestOnline", guestsOnline));
		}
		case "topics": {
			Member member = member(form.get("userId"), userName);
			if (member == null) {
				return fail("No such member.");
			}
			boolean startedBy = "StartedBy".equals(form.get("mode"));
			List<Object> titles = new ArrayList<>();
			for (Topic topic : this.topics) {
				boolean replied = false;
				for (String[] reply : topic.replies) {
					replied |= reply[0].equals(member.id);
				}
				if (startedBy ? topic.authorId.equals(member.id) : replied) {
					titles.add(map("title", topic.title));
				}
			}
			return ok(titles);
		}
		case "search": {
			String query = form.get("query");
			if (me == null && !on("guestSearchEnabled")) {
				return fail("Sign in to search.");
			}
			if (query == null || query.isEmpty()) {
				return fail("Enter something to search for.");
			}
			List<Object> titles = new ArrayList<>();
			for (Topic topic : this.topics) {
				boolean found = contains(topic.title, query);
				for (String[] reply : topic.replies) {
					found |= contains(reply[1], query);
				}
				if (found) {
					titles.add(map("title", topic.title));
				}
			}
			return ok(titles);
		}
		case "people": {
			if (on("peopleHidden")) {
				return fail("The member list is hidden.");
			}
			if (me == null && !on("peopleEnabled")) {
				return fail("Sign in to see the members.");
			}
			List<Object> people = new ArrayList<>();
			for (Member member : this.members) {
				people.add(map("userId", member.id, "userName", member.name));
			}
			return ok(people);
		}
		case "messages":
		case "conversations": {
			if (me == null) {
				return fail("Sign in first.");
			}
			if (!on(action.equals("messages") ? "messageEnabled" : "conversationEnabled")) {
				return fail("This forum has no " + action + ".");
			}
			List<Object> items = new ArrayList<>();
			if (action.equals("messages")) {
				for (String[] message : this.messages) {
					if (message[1].equals(me.id)) {
						items.add(map("from", member(message[0], null).name, "subject", message[2]));
					}
				}
			} else {
				for (String[] conversation : this.conversations) {
					if (ids(conversation[1]).contains(me.id)) {
						items.add(map("title", conversation[0]));
					}
				}
			}
			return ok(items);
		}
		default:
			return fail("Unknown call: " + action);
		}
	}

	private boolean on(String setting) {
		return "1".equals(this.settings.get(setting));
	}

	/** The member with the id, or else with the name; null when none. */
	private Member member(String id, String name) {
		for (Member member : this.members) {
			if (id != null ? member.id.equals(id) : member.name.equals(name)) {
				return member;
			}
		}
		return null;
	}

	private int posts(String memberId) {
		int posts = 0;
		for (Topic topic : this.topics) {
			posts += topic.authorId.equals(memberId) ? 1 : 0;
			for (String[] reply : topic.replies) {
				posts += reply[0].equals(memberId) ? 1 : 0;
			}
		}
		return posts;
	}

	private static boolean contains(String text, String query) {
		return text.toLowerCase().contains(query.toLowerCase());
	}

	private static List<String> ids(String list) {
		return list.isEmpty() ? new ArrayList<>() : Arrays.asList(list.split(","));
	}

	private static Map<String, Object> ok(Object data) {
		return map("success", true, "data", data);
	}

	private static Map<String, Object> fail(String message) {
		return map("success", false, "message", message);
	}

	/** A JSON object of the name/value pairs; a null value is left out. */
	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				map.put((String) pairs[i], pairs[i + 1]);
			}
		}
		return map;
	}

	private static String json(Object value) {
		StringBuilder out = new StringBuilder();
		if (value instanceof Map) {
			out.append('{');
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
			}
			return out.append('}').toString();
		}
		if (value instanceof Collection) {
			out.append('[');
			for (Object item : (Collection<?>) value) {
				out.append(out.length() > 1 ? "," : "").append(json(item));
			}
			return out.append(']').toString();
		}
		if (value instanceof String) {
			out.append('"');
			for (char c : ((String) value).toCharArray()) {
				out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			return out.append('"').toString();
		}
		return String.valueOf(value);
	}
}
