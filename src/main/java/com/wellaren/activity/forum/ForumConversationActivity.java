/*
 * Lists forum conversations. The activity hosts ConversationListFragment, whose load passes the
 * intent's ARG_MODULE_ID extra (0 when missing) to SessionStore.getConversations and shows one
 * title per line.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaren.forum.ForumListFragment;
import com.wellaren.manager.SessionStore;

import java.util.List;

public final class ForumConversationActivity extends ForumFragmentActivity {
	@Override
	protected Fragment createFragment() {
		return new ConversationListFragment();
	}

	public static final class ConversationListFragment extends ForumListFragment {
		@Override
		protected SessionStore.ServiceResult<List<String>> load(Bundle arguments) throws Exception {
			return this.appContext.sessionStore.getConversations(arguments.getLong("ARG_MODULE_ID"));
		}
	}
}
