/*
 * Wraps an android AsyncTask so that subclasses implement plain no-argument hooks. execute marks
 * the task RUNNING and starts an inner AsyncTask that forwards each phase to these methods. The
 * inner task sets FINISHED just before onPostExecute or onCancelled runs.
 */
package com.wellaren.task;

import android.os.AsyncTask;

/**
 * A background task on AsyncTask's serial executor: tasks run one at a time, in the order they were
 * started. doInBackground runs off the UI thread; the other steps run on it.
 */
public abstract class AsyncTaskBase {
	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	/**
	 * Written on the UI thread by execute and the inner task's callbacks, and volatile so that
	 * other threads see the change.
	 */
	public volatile Status status = Status.PENDING;

	protected void onPreExecute() {
	}

	protected abstract Object doInBackground();

	protected void onPostExecute(Object result) {
	}

	protected void onCancelled() {
	}

	/**
	 * Each call starts a new inner AsyncTask, so calling execute twice on one instance runs the
	 * work twice.
	 */
	public final void execute(Void... params) {
		this.status = Status.RUNNING;
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected void onPreExecute() {
				AsyncTaskBase.this.onPreExecute();
			}

			@Override
			protected Object doInBackground(Void... voids) {
				return AsyncTaskBase.this.doInBackground();
			}

			@Override
			protected void onPostExecute(Object result) {
				AsyncTaskBase.this.status = AsyncTaskBase.Status.FINISHED;
				AsyncTaskBase.this.onPostExecute(result);
			}

			@Override
			protected void onCancelled() {
				AsyncTaskBase.this.status = AsyncTaskBase.Status.FINISHED;
				AsyncTaskBase.this.onCancelled();
			}
		}.execute(params);
	}
}
