/*
 * Lists the signed-in user's messages for the intent's ARG_MODULE_ID module, one "sender: subject"
 * line each, through MessageListFragment, which ForumListFragment loads in the background via
 * SessionStore.getMessages.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaren.forum.ForumListFragment;
import com.wellaren.manager.SessionStore;

import java.util.List;

public final class ForumMessageActivity extends ForumFragmentActivity {
	@Override
	protected Fragment createFragment() {
		return new MessageListFragment();
	}

	public static final class MessageListFragment extends ForumListFragment {
		@Override
		protected SessionStore.ServiceResult<List<String>> load(Bundle arguments) throws Exception {
			return this.appContext.sessionStore.getMessages(arguments.getLong("ARG_MODULE_ID"));
		}
	}
}
