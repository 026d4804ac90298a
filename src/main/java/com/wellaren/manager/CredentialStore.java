/*
 * Stores and reads each module's user name and password in the default SharedPreferences, under a
 * prefix plus the Account's moduleId; for example, module 42's name is kept under
 * FORUM_USER_NAME_42. Writes use apply, so they return at once and are saved asynchronously.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.wellaren.data.forum.Account;

/**
 * Keeps each forum module's user name and password in the app's preferences. A null value removes
 * the stored one.
 */
public final class CredentialStore {
	private final SharedPreferences preferences;

	public CredentialStore(Context context) {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getUserName(Account account) {
		// Gives null when nothing is stored for the module.
		return this.preferences.getString("FORUM_USER_NAME_" + account.moduleId, null);
	}

	public String getPassword(Account account) {
		return this.preferences.getString("FORUM_PASSWORD_" + account.moduleId, null);
	}

	public void setUserName(Account account, String userName) {
		this.preferences.edit().putString("FORUM_USER_NAME_" + account.moduleId, userName).apply();
	}

	public void setPassword(Account account, String password) {
		this.preferences.edit().putString("FORUM_PASSWORD_" + account.moduleId, password).apply();
	}
}
