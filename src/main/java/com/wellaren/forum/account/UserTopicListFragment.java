/*
 * Loads a user's topic titles from the fragment's arguments: module id, user name, user id and
 * ARG_DISPLAY_MODE. The mode must be set, because getUserTopics sends mode.name(); a null mode
 * throws, and the screen ends as the empty view.
 */
package com.wellaren.forum.account;

import android.os.Bundle;

import com.wellaren.context.ForumConstants;
import com.wellaren.forum.ForumListFragment;
import com.wellaren.manager.SessionStore;

import java.util.List;

/** The titles of the topics that a user started or replied to, as ARG_DISPLAY_MODE says. */
public final class UserTopicListFragment extends ForumListFragment {
	@Override
	protected SessionStore.ServiceResult<List<String>> load(Bundle arguments) throws Exception {
		return this.appContext.sessionStore.getUserTopics(arguments.getLong("ARG_MODULE_ID"),
				arguments.getString("ARG_USER_NAME"), arguments.getString("ARG_USER_ID"),
				(ForumConstants.DisplayMode) arguments.getSerializable("ARG_DISPLAY_MODE"));
	}
}
