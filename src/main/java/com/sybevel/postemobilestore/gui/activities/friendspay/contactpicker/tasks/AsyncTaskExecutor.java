package com.sybevel.postemobilestore.gui.activities.friendspay.contactpicker.tasks;

import android.os.AsyncTask;
import android.os.Build;

/**
 * Facilitates the execution of AsyncTasks on a multi-threaded thread pool
 * when available (Honeycomb and above)
 */
public class AsyncTaskExecutor {

	public static void execute(AsyncTask task, Object... params) {
		// Before Honeycomb, executeOnExecutor does not exist. From Honeycomb on, execute() runs
		// tasks one at a time, so the shared thread pool is requested explicitly to let tasks run
		// in parallel.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			task.execute(params);
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
		
	}
	
}
