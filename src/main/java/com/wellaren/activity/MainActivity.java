/*
 * Launches the app: it colours the action bar from the config and puts a ForumAccountFragment for
 * the config's forum module into the content view. It rebuilds that fragment whenever a sign-in or
 * sign-up screen returns RESULT_OK, so the screen follows the shared account.
 */
package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;
import com.wellaren.manager.ConfigUtils;

/** The launcher: the account screen of the config's forum module. */
public final class MainActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtils.applyConfiguration(this);
		// After a configuration change the fragment manager restores the existing fragment, so a
		// new one is built only on first creation.
		if (savedInstanceState == null) {
			refreshMenu();
		}
	}

	/** Shows the account screen anew, with its menu, for the account's current state. */
	public void refreshMenu() {
		ForumAccountFragment fragment = new ForumAccountFragment();
		Bundle arguments = new Bundle();
		arguments.putLong("ARG_MODULE_ID", ((ApplicationContext) getApplication()).configManager.config.ForumModuleId);
		fragment.setArguments(arguments);
		// replace rather than add, so calling refreshMenu again swaps out the old fragment instead
		// of layering a new one over it.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	/** Sign in (3) and sign up (7) change the account: show its new state. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 3 || requestCode == 7) && resultCode == RESULT_OK) {
			refreshMenu();
		}
	}
}
