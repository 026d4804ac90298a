/*
 * Drives the account screen against the local forum server through sign-in, sign-up, refused
 * sign-in and sign-out, checking the account card's rows and whether the toolbar search item is
 * visible. ALICE holds the account card's texts for the signed-in sample member: the member's name
 * first, then that member's rows. Some tests start a second MainActivity or replace the app's
 * SessionStore to check what a fresh start of the app shows from stored state.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ucretsiz.g.internet.R;
import com.wellaren.ForumTestSupport;
import com.wellaren.activity.MainActivity;
import com.wellaren.manager.SessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The account screen against the stand-in forum, signing in, up and out. */
@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest extends ForumTestSupport {
	private static final List<String> ALICE = Arrays.asList("alice", "Messages", "Conversations", "Profile", "Settings", "Sign out");

	private static boolean searchShown(Activity activity) {
		// Reads the search item from the options menu that the activity's shadow holds; guests are
		// expected not to see it.
		return shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible();
	}

	@Test
	public void aGuestSeesSignInSignUpPeopleAndStatistics() throws Exception {
		startForum();
		MainActivity main = startApp();

		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), texts(main.findViewById(R.id.card_account)));
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), texts(main.findViewById(R.id.card_forum)));
		assertFalse(searchShown(main));
	}

	@Test
	public void noSignUpRowWhenTheForumHasSignUpOff() throws Exception {
		// Only the signUpEnabled line of the sample data is replaced; with it off the Sign up row
		// is gone and Sign in stays.
		startForum("forum.signUpEnabled=0");

		assertEquals(Arrays.asList("Account", "Sign in"), texts(startApp().findViewById(R.id.card_account)));
	}

	@Test
	public void signingInShowsTheMemberAndTheirRows() throws Exception {
		startForum();
		MainActivity main = startApp();

		Activity form = submit(main, "Sign in", "alice", "alice-pass");

		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals(ALICE, texts(main.findViewById(R.id.card_account)));
		assertTrue(searchShown(main));
	}

	@Test
	public void aWrongPasswordOrNoUserNameShowsTheForumsMessageAndStaysGuest() throws Exception {
		startForum();
		MainActivity main = startApp();

		// A refused submit leaves the form open, so isFinishing is false and submit sends no
		// result back. The toast shows the forum's failure message unchanged.
		assertFalse(submit(main, "Sign in", "alice", "wrong").isFinishing());
		assertEquals("Wrong user name or password.", ShadowToast.getTextOfLatestToast());
		// An empty user name gives a different message from a wrong password. After both attempts
		// the card still shows the guest rows.
		assertFalse(submit(main, "Sign in", "", "alice-pass").isFinishing());
		assertEquals("Enter your user name.", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), texts(main.findViewById(R.id.card_account)));
	}

	@Test
	public void signingUpSignsInAsTheNewMember() throws Exception {
		startForum();
		MainActivity main = startApp();

		submit(main, "Sign up", "erin", "erin-pass", "erin@example.org");

		assertEquals("erin", texts(main.findViewById(R.id.card_account)).get(0));
		// After sign-up alone, with no separate sign-in, the account of module 1 must already be
		// signed in.
		assertTrue(this.app.sessionStore.getAccount(1).isSignedIn());
	}

	@Test
	public void signingOutForgetsTheMemberAndTheirStoredCredentials() throws Exception {
		startForum();
		MainActivity main = startApp();
		submit(main, "Sign in", "alice", "alice-pass");
		// A new start of the app signs in again with the stored credentials.
		this.app.sessionStore = new SessionStore(this.app.configManager);
		// The replaced SessionStore holds no session in memory, so the signed-in card that follows
		// can only come from the stored credentials.
		main = startApp();
		assertEquals(ALICE, texts(main.findViewById(R.id.card_account)));

		tap(main, "Sign out");
		// Sign out asks for confirmation first. Only the dialog's positive button signs out, and
		// settle lets the sign-out call and the screen's update finish.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), texts(main.findViewById(R.id.card_account)));
		assertFalse(searchShown(main));
		// The stored user name is gone, so the fresh SessionStore made next has nothing to sign in
		// with, and the new screen shows the guest rows.
		assertNull(this.app.credentialStore.getUserName(this.app.sessionStore.getAccount(1)));
		this.app.sessionStore = new SessionStore(this.app.configManager);
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), texts(startApp().findViewById(R.id.card_account)));
	}
}
