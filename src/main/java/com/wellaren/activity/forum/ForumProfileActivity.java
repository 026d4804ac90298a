/*
 * Hosts a ForumProfilePagerFragment, which gets the launching intent's extras as its arguments.
 */
package com.wellaren.activity.forum;

import android.support.v4.app.Fragment;

import com.wellaren.forum.account.ForumProfilePagerFragment;

public final class ForumProfileActivity extends ForumFragmentActivity {
	@Override
	protected Fragment createFragment() {
		return new ForumProfilePagerFragment();
	}
}
