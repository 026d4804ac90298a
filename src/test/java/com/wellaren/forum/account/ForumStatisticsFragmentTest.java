/*
 * Tests the statistics screen: the counts card as a guest sees it with the sample data, a refresh
 * after a sign-up made directly through a SessionStore, and the empty view when nothing listens at
 * the forum's address.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ucretsiz.g.internet.R;
import com.wellaren.ForumTestSupport;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.manager.SessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The forum's counts. */
@RunWith(RobolectricTestRunner.class)
public class ForumStatisticsFragmentTest extends ForumTestSupport {
	@Test
	public void theStatisticsRowShowsTheForumsCountsAndRefreshCountsNewMembers() throws Exception {
		startForum();
		Activity statistics = tap(startApp(), "Statistics");

		assertEquals(Arrays.asList("Statistics", "Threads", "3", "Posts", "6", "Members", "4", "Active members", "3",
				"Online", "0", "Guests online", "1"), texts(statistics.findViewById(R.id.card_statistics_stats)));

		// The sign-up goes to the forum for module 1 outside any screen, so only the refresh can
		// bring the new member count into view.
		new SessionStore(this.app.configManager).signUp(1, "erin", "erin-pass", "erin@example.org");
		shadowOf(statistics).clickMenuItem(R.id.menu_refresh);
		settle();

		// Worked example: the card starts with its title, then label and value pairs: Statistics
		// at 0, Threads at 1 and 2, Posts at 3 and 4. So Members sits at 5 and its value at 6, and
		// subList(5, 7) picks those two.
		assertEquals(Arrays.asList("Members", "5"), texts(statistics.findViewById(R.id.card_statistics_stats)).subList(5, 7));
	}

	@Test
	public void withNoForumTheEmptyViewShows() throws Exception {
		noForum();
		// The failed load must show the empty view and hide the counts card.
		Activity statistics = open(new Intent(this.app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L));

		assertTrue(statistics.findViewById(R.id.empty).isShown());
		assertFalse(statistics.findViewById(R.id.card_statistics_stats).isShown());
	}
}
