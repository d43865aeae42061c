/*
 * Callbacks for a cancelled ad task, one without the task's boolean result and one with it.
 */
package app.task;

public interface AdsTaskListener {
	void onCancelled();
	void onCancelledWithResult(boolean result);
}
