/*
 * Answers the inherited createFragment hook with a new ForumStatisticsFragment, built afresh on
 * every call.
 */
package com.wellaren.activity.forum;

import android.support.v4.app.Fragment;

import com.wellaren.forum.account.ForumStatisticsFragment;

public final class ForumStatisticsActivity extends ForumFragmentActivity {
	@Override
	protected Fragment createFragment() {
		return new ForumStatisticsFragment();
	}
}
