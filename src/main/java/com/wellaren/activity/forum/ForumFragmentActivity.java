/*
 * Base for the forum screens. onCreate colours the action bar, asks the subclass for its fragment,
 * gives it the launching intent's extras as arguments and puts it in the content view.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.manager.ConfigUtils;

/** A forum screen that shows one fragment, with the intent's extras as its arguments. */
public abstract class ForumFragmentActivity extends AppCompatActivity {
	protected abstract Fragment createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtils.applyConfiguration(this);
		if (savedInstanceState == null) {
			Fragment fragment = createFragment();
			Bundle extras = getIntent().getExtras();
			// An empty Bundle rather than null, so fragments can read their arguments without a
			// null check; a missing key then gives 0 or null.
			fragment.setArguments(extras != null ? extras : new Bundle());
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		}
	}
}
