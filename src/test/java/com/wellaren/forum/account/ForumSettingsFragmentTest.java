/*
 * Tests the forum settings screen. The signature preference is stored under a key that ends in the
 * module id, so each module keeps its own, and the screen finishes at once when no module id is
 * given. signature finds that preference in the settings fragment by its full key.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.ForumTestSupport;
import com.wellaren.activity.forum.ForumSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The module's settings, reached from the signed-in account screen. */
@RunWith(RobolectricTestRunner.class)
public class ForumSettingsFragmentTest extends ForumTestSupport {
	private static EditTextPreference signature(Activity settings, long moduleId) {
		ForumSettingsFragment fragment = (ForumSettingsFragment) ((AppCompatActivity) settings).getSupportFragmentManager()
				.getFragments().get(0);
		return (EditTextPreference) fragment.findPreference("FORUM_SETTINGS_SIGNATURE_" + moduleId);
	}

	private Activity openSettings(long moduleId) throws Exception {
		return open(new Intent(this.app, ForumSettingsActivity.class).putExtra("ARG_MODULE_ID", moduleId));
	}

	@Test
	public void theSignatureIsKeptPerModule() throws Exception {
		// A value is first stored under the key with no module id, so the null for module 2 below
		// shows that the per-module key does not fall back to it.
		PreferenceManager.getDefaultSharedPreferences(this.app).edit().putString("FORUM_SETTINGS_SIGNATURE", "shared").commit();
		startForum();
		submit(startApp(), "Sign in", "alice", "alice-pass");
		Activity settings = tap(startApp(), "Settings");

		// setText persists the value to the default shared preferences, which the next assertion
		// reads.
		signature(settings, 1).setText("Cheers, alice");

		assertEquals("Cheers, alice",
				PreferenceManager.getDefaultSharedPreferences(this.app).getString("FORUM_SETTINGS_SIGNATURE_1", null));
		// A newly opened screen for module 1 reads the saved value back, while module 2's screen,
		// below, sees nothing.
		assertEquals("Cheers, alice", signature(openSettings(1), 1).getText());
		assertNull(signature(openSettings(2), 2).getText());
	}

	@Test
	public void settingsWithoutAModuleFinish() throws Exception {
		assertTrue(open(new Intent(this.app, ForumSettingsActivity.class)).isFinishing());
	}
}
