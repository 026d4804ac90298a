/*
 * A click on submit reads the three text fields on the UI thread and starts a SubmitTask, whose
 * background step calls submit; subclasses override submit. Success is judged by whether the
 * shared SessionStore account now has a user, not by the returned result. Only then are the
 * credentials stored for the module and RESULT_OK returned to the caller.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ucretsiz.g.internet.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.Account;
import com.wellaren.manager.ConfigUtils;
import com.wellaren.manager.SessionStore;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.util.ErrorLogger;

/**
 * Signs in to the forum of ARG_MODULE_ID. Once the account is signed in, the credentials are stored
 * and the activity finishes with RESULT_OK; otherwise the forum's message shows.
 */
public class ForumSignInActivity extends AppCompatActivity {
	protected ApplicationContext appContext;
	protected long moduleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtils.applyConfiguration(this);
		setContentView(R.layout.forum_sign_in);
		this.appContext = (ApplicationContext) getApplicationContext();
		// A missing extra gives module 0, which getAccount still maps to an Account of its own.
		this.moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
		Button submit = (Button) findViewById(R.id.submit);
		submit.setText(getTitle());
		// The field texts are read here on the UI thread and copied into the task, so the
		// background step never touches views.
		submit.setOnClickListener(view -> new SubmitTask(text(R.id.user_name), text(R.id.password), text(R.id.email))
				.execute(new Void[0]));
	}

	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString();
	}

	/** Signs in with the given credentials; runs off the UI thread. */
	protected SessionStore.ServiceResult<?> submit(String userName, String password, String email) throws Exception {
		// The credentials go onto the shared SessionStore before loadUser, which signs in with
		// whatever is stored there. They stay set even when the sign-in fails.
		this.appContext.sessionStore.setCredentials(userName, password);
		return this.appContext.sessionStore.loadUser(this.moduleId);
	}

	private final class SubmitTask extends AsyncTaskBase {
		private final String userName;
		private final String password;
		private final String email;

		SubmitTask(String userName, String password, String email) {
			this.userName = userName;
			this.password = password;
			this.email = email;
		}

		@Override
		protected Object doInBackground() {
			try {
				return submit(this.userName, this.password, this.email);
			} catch (Exception e) {
				ErrorLogger.log(e);
				// A thrown error becomes null, which onPostExecute treats as having no message to
				// show.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// loadUser writes the forum's answer into this shared Account, so the account tells
			// whether sign-in worked. A failed call clears its user; a thrown one leaves the user
			// unchanged.
			Account account = appContext.sessionStore.getAccount(moduleId);
			if (account.isSignedIn()) {
				appContext.credentialStore.setUserName(account, this.userName);
				appContext.credentialStore.setPassword(account, this.password);
				setResult(RESULT_OK);
				finish();
			} else if (result != null && ((SessionStore.ServiceResult<?>) result).message != null) {
				Toast.makeText(ForumSignInActivity.this, ((SessionStore.ServiceResult<?>) result).message, Toast.LENGTH_LONG).show();
			}
		}
	}
}
