/*
 * Lists the titles of topics that match a search. SearchListFragment reads ARG_MODULE_ID and
 * ARG_SEARCH_QUERY from the intent's extras and passes them to SessionStore.search; a missing
 * query is left out of the request.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaren.forum.ForumListFragment;
import com.wellaren.manager.SessionStore;

import java.util.List;

public final class ForumSearchActivity extends ForumFragmentActivity {
	@Override
	protected Fragment createFragment() {
		return new SearchListFragment();
	}

	public static final class SearchListFragment extends ForumListFragment {
		@Override
		protected SessionStore.ServiceResult<List<String>> load(Bundle arguments) throws Exception {
			return this.appContext.sessionStore.search(arguments.getLong("ARG_MODULE_ID"), arguments.getString("ARG_SEARCH_QUERY"));
		}
	}
}
