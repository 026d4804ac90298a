/*
 * Sign-up version of the sign-in screen. It shows the email field, and its submit first registers
 * the member. On success it falls through to the parent's sign-in with the same credentials;
 * otherwise it returns the failed sign-up result so that its message shows.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.view.View;

import com.ucretsiz.g.internet.R;
import com.wellaren.manager.SessionStore;

/** Signs up to the forum of ARG_MODULE_ID, then signs in as the new member. */
public final class ForumSignUpActivity extends ForumSignInActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.email).setVisibility(View.VISIBLE);
	}

	@Override
	protected SessionStore.ServiceResult<?> submit(String userName, String password, String email) throws Exception {
		SessionStore.ServiceResult<?> result = this.appContext.sessionStore.signUp(this.moduleId, userName, password, email);
		return result.success ? super.submit(userName, password, email) : result;
	}
}
