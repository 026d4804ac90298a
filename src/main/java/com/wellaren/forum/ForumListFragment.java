/*
 * Base for the one-line-per-item forum lists. Once the view exists it starts a LoadListTask: the
 * background step calls the subclass's load with the fragment's arguments, and the UI step fills
 * the ListView or shows the empty text, then hides the progress view. A subclass supplies only
 * load and uses appContext for the shared SessionStore.
 */
package com.wellaren.forum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ucretsiz.g.internet.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.SessionStore;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.util.ErrorLogger;

import java.util.List;

/**
 * A plain list of lines that the forum gives, loaded in the background. An empty or failed load
 * shows the empty view, with the forum's message when it sent one.
 */
public abstract class ForumListFragment extends BaseFragment {
	protected ApplicationContext appContext;

	/** Loads the lines for the fragment's arguments; runs off the UI thread. */
	protected abstract SessionStore.ServiceResult<List<String>> load(Bundle arguments) throws Exception;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, before onViewCreated starts any load, so load can rely on it.
		this.appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.forum_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A new task runs each time the view is created, so a view rebuilt after a configuration
		// change loads again.
		new LoadListTask().execute(new Void[0]);
	}

	private final class LoadListTask extends AsyncTaskBase {
		@Override
		protected Object doInBackground() {
			try {
				return load(getArguments());
			} catch (Exception e) {
				ErrorLogger.log(e);
				// Any failure becomes null, which the UI step shows as the empty view with no
				// message.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object obj) {
			SessionStore.ServiceResult<List<String>> result = (SessionStore.ServiceResult<List<String>>) obj;
			// The task can finish after the fragment is detached or its view destroyed. getView
			// would then give nothing to fill, so the result is dropped.
			if (!isAdded() || getView() == null) {
				return;
			}
			ListView list = (ListView) getView().findViewById(R.id.list);
			TextView empty = (TextView) getView().findViewById(R.id.list_empty);
			// A list shows only for a successful call with at least one line; for example, success
			// with an empty array still shows the empty view.
			if (result != null && result.success && result.data != null && !result.data.isEmpty()) {
				list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, result.data));
			} else {
				list.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				// Without a message the empty view keeps the text from its layout.
				if (result != null && !TextUtils.isEmpty(result.message)) {
					empty.setText(result.message);
				}
			}
			getView().findViewById(R.id.list_progress).setVisibility(View.GONE);
		}
	}
}
