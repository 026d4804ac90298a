/*
 * Lists the forum's members by user name for the intent's ARG_MODULE_ID module.
 * PeopleListFragment's load, which ForumListFragment runs in the background, calls
 * SessionStore.getPeople and shows one name per line.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaren.forum.ForumListFragment;
import com.wellaren.manager.SessionStore;

import java.util.List;

public final class ForumPeopleActivity extends ForumFragmentActivity {
	@Override
	protected Fragment createFragment() {
		return new PeopleListFragment();
	}

	public static final class PeopleListFragment extends ForumListFragment {
		@Override
		protected SessionStore.ServiceResult<List<String>> load(Bundle arguments) throws Exception {
			return this.appContext.sessionStore.getPeople(arguments.getLong("ARG_MODULE_ID"));
		}
	}
}
