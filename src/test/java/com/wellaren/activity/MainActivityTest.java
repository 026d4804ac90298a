/*
 * Checks the account screen when the configured forum can't be reached. Only the rows that need no
 * forum answer show, and the progress view is hidden once the failed load has finished.
 */
package com.wellaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ucretsiz.g.internet.R;
import com.wellaren.ForumTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ForumTestSupport {
	@Test
	public void withNoForumTheAccountScreenOffersSignInAndStatistics() throws Exception {
		noForum();
		MainActivity activity = startApp();

		assertEquals(Arrays.asList("Account", "Sign in"), texts(activity.findViewById(R.id.card_account)));
		assertEquals(Arrays.asList("Forum", "Statistics"), texts(activity.findViewById(R.id.card_forum)));
		assertFalse(activity.findViewById(R.id.progress).isShown());
	}
}
