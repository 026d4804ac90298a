package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellaren.context.ApplicationContext;

import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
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
	protected ApplicationContext app;
	protected ForumServer forum;

	@Before
	public void setUpApp() {
		this.app = (ApplicationContext) RuntimeEnvironment.getApplication();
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
		String data = new String(Files.readAllBytes(Paths.get("stubs/forum-data.properties")), StandardCharsets.UTF_8);
		for (String setting : settings) {
			data = data.replaceAll("(?m)^" + setting.substring(0, setting.indexOf('=') + 1).replace(".", "\\.") + ".*$", setting);
		}
		Path file = Files.createTempFile("forum", ".properties");
		Files.write(file, data.getBytes(StandardCharsets.UTF_8));
		this.forum = ForumServer.start(0, file.toString());
		this.app.configManager.config.ForumUrl = this.forum.url();
	}

	/** Points the app at a loopback port where nothing listens. */
	protected void noForum() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			this.app.configManager.config.ForumUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
	}

	/** Runs what the UI thread has queued, and so the results of finished tasks. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the shown text views under the view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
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
