/*
 * AsyncTask base: subclasses override doInBackgroundSafely and onPostExecuteSafely. The background
 * step stores any exception in a field, and the main-thread step hands it over together with a
 * null result.
 */
package org.cyritra.bloc.usercenter.task;

import android.os.AsyncTask;

/**
 * A background task whose failure reaches onPostExecuteSafely as the exception instead of crashing.
 */
public abstract class SafeTask extends AsyncTask<Object, Void, Object> {

	private Exception exception;

	protected abstract Object doInBackgroundSafely(Object[] params) throws Exception;

	/** Gets the result, or the exception that doInBackgroundSafely threw. */
	protected void onPostExecuteSafely(Object result, Exception e) throws Exception {
	}

	@Override
	protected final Object doInBackground(Object... params) {
		try {
			return doInBackgroundSafely(params);
		} catch (Exception e) {
			// Only Exception is caught; an Error still ends the task abnormally.
			exception = e;
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		try {
			onPostExecuteSafely(result, exception);
		} catch (Exception e) {
			// An exception from the subclass callback is printed and dropped so it cannot escape
			// on the main thread. If the task is cancelled, AsyncTask calls onCancelled instead
			// and this method never runs.
			e.printStackTrace();
		}
	}
}
