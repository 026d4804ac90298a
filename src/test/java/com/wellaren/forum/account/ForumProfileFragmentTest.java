/*
 * Tests the profile screen: its three tabs, the stats card built from the forum's profile answer,
 * the topic tabs, an unknown member, the toolbar search and refresh. openProfile opens a profile
 * directly from module 1 and a user name. topics moves the pager to its last page, then finds,
 * among the pager fragment's children, the UserTopicListFragment whose display mode argument
 * matches, and reads its list.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;

import com.ucretsiz.g.internet.R;
import com.wellaren.ForumTestSupport;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.context.ForumConstants;
import com.wellaren.manager.SessionStore;
import com.wellaren.util.DateFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** The profile screen's three tabs. */
@RunWith(RobolectricTestRunner.class)
public class ForumProfileFragmentTest extends ForumTestSupport {
	private Activity openProfile(String userName) throws Exception {
		return open(new Intent(this.app, ForumProfileActivity.class).putExtra("ARG_MODULE_ID", 1L)
				.putExtra("ARG_USER_NAME", userName));
	}

	/** The titles that the user topic tab of the mode lists. */
	private static List<String> topics(Activity profile, ForumConstants.DisplayMode mode) {
		((ViewPager) profile.findViewById(R.id.pager)).setCurrentItem(2);
		// Page 2 is the last tab. ViewPager keeps one page on each side by default, so pages 1 and
		// 2, the two topic tabs, both exist once settle has run.
		settle();
		// The activity's first fragment is taken to be the one that hosts the pager; the tabs are
		// its child fragments.
		Fragment pager = ((AppCompatActivity) profile).getSupportFragmentManager().getFragments().get(0);
		for (Fragment tab : pager.getChildFragmentManager().getFragments()) {
			if (tab instanceof UserTopicListFragment && tab.getArguments().getSerializable("ARG_DISPLAY_MODE") == mode) {
				return lines(tab.getView());
			}
		}
		// null when no tab of that mode exists, which makes the calling assertEquals fail.
		return null;
	}

	@Test
	public void theProfileRowShowsTheSignedInMembersProfileInThreeTabs() throws Exception {
		startForum();
		submit(startApp(), "Sign in", "alice", "alice-pass");
		// A new MainActivity after sign-in shows the signed-in rows, Profile among them, and
		// tapping that row opens the member's own profile.
		Activity profile = tap(startApp(), "Profile");

		assertEquals(Arrays.asList("Profile", "Started by", "Replies"), texts(profile.findViewById(R.id.tabs)));
		List<String> card = texts(profile.findViewById(R.id.card_profile_stats));
		// The expected date goes through the app's own formatter in the default time zone, so the
		// check holds in any zone the test runs in.
		String registered = DateFormatter.formatDateTime(this.app, Date.from(Instant.parse("2023-04-02T09:30:00Z")),
				TimeZone.getDefault());
		// card.get(4) is compared with itself because last activity changes with every call to the
		// forum; only its place on the card is checked.
		assertEquals(Arrays.asList("Alice Yilmaz", "Online", "Yes", "Last activity", card.get(4), "Registered on", registered,
				"Posts", "2", "Following", "2", "Followers", "1", "About", "Hiker, photographer...", "Location", "Izmir"), card);
	}

	@Test
	public void theTopicTabsListWhatEachMemberStartedAndRepliedTo() throws Exception {
		startForum();
		submit(startApp(), "Sign in", "alice", "alice-pass");
		Activity alice = tap(startApp(), "Profile");
		Activity bob = openProfile("bob");

		// Started by lists topics the member wrote; Replies lists topics the member replied to, so
		// one topic can appear for different members under different tabs.
		assertEquals(Arrays.asList("Welcome to the forum"), topics(alice, ForumConstants.DisplayMode.StartedBy));
		assertEquals(Arrays.asList("Best hiking trails"), topics(alice, ForumConstants.DisplayMode.RepliedBy));
		assertEquals(Arrays.asList("Best hiking trails"), topics(bob, ForumConstants.DisplayMode.StartedBy));
		assertEquals(Arrays.asList("Welcome to the forum", "Camera recommendations"),
				topics(bob, ForumConstants.DisplayMode.RepliedBy));
	}

	@Test
	public void aMemberTheForumDoesNotKnowShowsTheEmptyViewAndTheForumsMessage() throws Exception {
		startForum();
		Activity profile = openProfile("nobody");

		assertTrue(profile.findViewById(R.id.empty).isShown());
		// For a member the forum does not know, the empty view shows and the toast carries the
		// forum's failure text.
		assertEquals("No such member.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aQuerySubmittedOnTheProfileOpensTheForumSearch() throws Exception {
		startForum();
		Activity profile = openProfile("bob");

		((SearchView) shadowOf(profile).getOptionsMenu().findItem(R.id.menu_search).getActionView()).setQuery("hiking", true);

		Intent search = shadowOf(this.app).getNextStartedActivity();
		assertEquals(ForumSearchActivity.class.getName(), search.getComponent().getClassName());
		// The query reaches the search screen as the ARG_SEARCH_QUERY extra; the intent is only
		// checked here, not opened.
		assertEquals("hiking", search.getStringExtra("ARG_SEARCH_QUERY"));
	}

	@Test
	public void refreshReloadsTheProfile() throws Exception {
		startForum();
		Activity profile = openProfile("bob");
		// subList(1, 3) picks the Online label and its value, which follow the display name; it
		// reads No while that member has no session.
		assertEquals(Arrays.asList("Online", "No"), texts(profile.findViewById(R.id.card_profile_stats)).subList(1, 3));
		// A second SessionStore signs that member in with the forum directly, outside any screen,
		// so the forum now counts them online; the open profile shows this only after refresh.
		SessionStore bob = new SessionStore(this.app.configManager);
		bob.setCredentials("bob", "bob-pass");
		bob.loadUser(1);

		shadowOf(profile).clickMenuItem(R.id.menu_refresh);
		settle();

		assertEquals(Arrays.asList("Online", "Yes"), texts(profile.findViewById(R.id.card_profile_stats)).subList(1, 3));
	}
}
