/*
 * Tests the list screens reached from the signed-in account screen and from the toolbar search,
 * against the sample forum data. signedIn signs in through the form, then starts a fresh
 * MainActivity so the account screen shows the signed-in rows. search sets the toolbar
 * SearchView's query with submit true, which makes the app start the search screen, and then opens
 * that screen.
 */
package com.wellaren.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.SearchView;

import com.ucretsiz.g.internet.R;
import com.wellaren.ForumTestSupport;
import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Search, people, messages and conversations, opened from the account screen. */
@RunWith(RobolectricTestRunner.class)
public class ForumListFragmentTest extends ForumTestSupport {
	private MainActivity signedIn() throws Exception {
		startForum();
		submit(startApp(), "Sign in", "alice", "alice-pass");
		return startApp();
	}

	private Activity search(MainActivity main, String query) throws Exception {
		((SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.menu_search).getActionView()).setQuery(query, true);
		return open(shadowOf(this.app).getNextStartedActivity());
	}

	@Test
	public void theToolbarSearchListsTopicsWhoseTitleOrRepliesHoldTheQuery() throws Exception {
		MainActivity main = signedIn();

		// The query is in upper case, so this also shows that matching ignores case. The second
		// title does not hold the word, so it is listed because of text in its replies.
		assertEquals(Arrays.asList("Best hiking trails", "Camera recommendations"), lines(search(main, "HIKING").getWindow().getDecorView()));
		Activity nothing = search(main, "volcano");
		assertTrue(nothing.findViewById(R.id.list_empty).isShown());
	}

	@Test
	public void peopleListsTheMembersWithOneWhoJustSignedUp() throws Exception {
		startForum();
		MainActivity main = startApp();
		// Signs up as a guest without signing in first; in the sample data People is open to
		// guests, and the new member comes last in the list.
		submit(main, "Sign up", "erin", "erin-pass", "erin@example.org");

		assertEquals(Arrays.asList("alice", "bob", "carol", "dave", "erin"), lines(tap(main, "People").getWindow().getDecorView()));
	}

	@Test
	public void messagesListOnlyTheSignedInMembersMessages() throws Exception {
		assertEquals(Arrays.asList("bob: Meetup on Saturday"), lines(tap(signedIn(), "Messages").getWindow().getDecorView()));
	}

	@Test
	public void conversationsListOnlyTheSignedInMembersConversations() throws Exception {
		assertEquals(Arrays.asList("Trip planning"), lines(tap(signedIn(), "Conversations").getWindow().getDecorView()));
	}
}
