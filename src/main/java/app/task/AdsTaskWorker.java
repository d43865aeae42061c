/*
 * Adds to AdsTaskListener the two steps an AdsTask drives: the background work first, then its
 * follow-up.
 */
package app.task;

/**
 * Work run by AdsTask: perform on the background thread, onPostExecuted on the main thread.
 */
public interface AdsTaskWorker extends AdsTaskListener {
	void perform();
	void onPostExecuted();
}
