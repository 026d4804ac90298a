/*
 * Runs the app under Robolectric for a manual look. It starts the forum from ForumTestSupport and
 * prints its URL, then starts MainActivity and prints the screen's title and each text that texts
 * collects from the window's view tree.
 */
package com.wellaren;

import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host would, against the stand-in forum with the sample data, and prints
 * what the first screen shows. Not a test: the default test run leaves it out (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends ForumTestSupport {
	@Test
	public void start() throws Exception {
		startForum();
		System.out.println("Forum: " + this.forum.url());
		MainActivity activity = startApp();
		System.out.println("Screen: " + activity.getTitle());
		for (String text : texts(activity.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
