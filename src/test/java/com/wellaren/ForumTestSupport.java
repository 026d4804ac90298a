/*
 * Base for the app's Robolectric tests: before each test it takes the application object and makes
 * AsyncTasks run on the thread that starts them, and after each test it stops any forum server the
 * test started. A test first points the app's config at a forum with startForum or noForum. It
 * then starts screens with startApp or open, drives them with tap and submit, and reads them back
 * with texts and lines. Every driver calls settle after acting, so work queued on the main looper,
 * including task results posted back to it, has run before the test looks at the views.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ucretsiz.g.internet.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;

import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * What the app's tests share: the app as Robolectric starts it, pointed at a stand-in forum on a
 * free loopback port, with background tasks run in their order as they are started.
 */
public abstract class ForumTestSupport {
	/**
	 * The Robolectric application cast to the app's own class; tests reach its configManager,
	 * sessionStore and credentialStore through it.
	 */
	protected ApplicationContext app;
	/**
	 * Null until startForum runs, which stopForum checks, so tests that use noForum or no forum
	 * need no cleanup of their own.
	 */
	protected ForumServer forum;

	@Before
	public void setUpApp() {
		this.app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// With Runnable::run as the executor, each task's background work runs synchronously
		// inside execute, so calls to the forum are done before execute returns; only the
		// main-thread callbacks wait for settle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopForum() {
		if (this.forum != null) {
			this.forum.stop();
		}
	}

	/** Starts the forum with the sample data, each "key=value" given replacing that key's line. */
	protected void startForum(String... settings) throws IOException {
		// The relative path resolves against the working directory, so the tests must run from the
		// folder that holds stubs.
		String data = new String(Files.readAllBytes(Paths.get("stubs/forum-data.properties")), StandardCharsets.UTF_8);
		for (String setting : settings) {
			// Worked example: "forum.signUpEnabled=0" keeps "forum.signUpEnabled=" as the prefix,
			// escapes its dot to give the pattern ^forum\.signUpEnabled=.*$ in multiline mode, and
			// swaps that whole line for the setting. A key with no line in the data changes
			// nothing.
			data = data.replaceAll("(?m)^" + setting.substring(0, setting.indexOf('=') + 1).replace(".", "\\.") + ".*$", setting);
		}
		// ForumServer.start reads its data from a path, so the edited text is written to a new
		// temp file on each call.
		Path file = Files.createTempFile("forum", ".properties");
		Files.write(file, data.getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the system pick a free port; url() reports the one taken, and the app's
		// config is pointed there before any screen starts.
		this.forum = ForumServer.start(0, file.toString());
		this.app.configManager.config.ForumUrl = this.forum.url();
	}

	/** Points the app at a loopback port where nothing listens. */
	protected void noForum() throws IOException {
		// Binding port 0 finds a free port; closing the socket at the end of the try leaves that
		// port with nothing listening, so the app's calls fail to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			this.app.configManager.config.ForumUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
	}

	/** Starts the app as its launcher does and lets the account screen load. */
	protected static MainActivity startApp() {
		// setup() takes the activity through create, start, resume and visible; settle then lets
		// the account screen's loads, whose results come back through the main looper, finish.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	/** Opens the activity of the intent as Android would. */
	protected static Activity open(Intent intent) throws ClassNotFoundException {
		// The class comes from the name in the intent's component, so the intent must name its
		// activity explicitly; an implicit intent has no component here.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Taps the shown text's row, and opens the screen that the row starts from the app, if any. */
	protected Activity tap(Activity activity, String text) throws ClassNotFoundException {
		// find gives null when no shown text view holds exactly this text, and the loop below then
		// throws a NullPointerException.
		View view = find(activity.getWindow().getDecorView(), text);
		// Rows can put the click listener on a container around the label, so this climbs to the
		// nearest parent that has one. It assumes such a parent exists below the window's root.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		settle();
		// null when the tap started no activity, in which case tap returns null instead of a
		// screen.
		Intent started = shadowOf(this.app).getNextStartedActivity();
		return started == null ? null : open(started);
	}

	/** Fills the sign-in or sign-up form that the row opens and submits it; an OK result goes back. */
	protected Activity submit(MainActivity main, String row, String... values) throws ClassNotFoundException {
		tap(main, row);
		// started carries the form's intent as the account screen started it for a result.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		Activity form = open(started.intent);
		// Values fill these fields in order: two values fill user name and password for sign-in,
		// and a third fills the email for sign-up. More than three would run past the array.
		int[] fields = { R.id.user_name, R.id.password, R.id.email };
		for (int i = 0; i < values.length; i++) {
			((EditText) form.findViewById(fields[i])).setText(values[i]);
		}
		form.findViewById(R.id.submit).performClick();
		settle();
		// A finishing form means the submit was accepted. Robolectric does not pass the result
		// between separately built activities, so it is handed to the main activity by hand, with
		// no data intent. A refused submit leaves the form open and the main screen unchanged.
		if (form.isFinishing()) {
			shadowOf(main).receiveResult(started.intent, shadowOf(form).getResultCode(), null);
			settle();
		}
		return form;
	}

	/**
	 * Depth first, children in index order, so the first matching view in that order wins; a match
	 * under a hidden parent is skipped, because isShown checks every ancestor.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs what the UI thread has queued, and so the results of finished tasks. */
	public static void settle() {
		// Idles the paused main looper, running every message due now, including ones posted while
		// it runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The lines that a list screen's list shows. */
	public static List<String> lines(View root) {
		List<String> lines = new ArrayList<>();
		// Items are cast to String, so this serves only lists whose adapter holds strings; a list
		// with no adapter yet yields an empty list.
		ListAdapter adapter = ((ListView) root.findViewById(R.id.list)).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			lines.add((String) adapter.getItem(i));
		}
		return lines;
	}

	/** The texts of the shown text views under the view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// Returns early for invisible or gone views, so nothing under a hidden view is counted;
		// text views with empty text are also left out.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
