package app.task;

import android.os.AsyncTask;

/**
 * Runs every worker's perform in order on the background thread, then passes completion or
 * cancellation on to each worker.
 */
public class AdsTask  extends AsyncTask<AdsTaskWorker, Integer, Boolean>{
	// Empty until doInBackground runs, so a task cancelled before it starts has no worker to tell.
	AdsTaskWorker ads[] = {};

	@Override
	protected Boolean doInBackground(AdsTaskWorker... params) {
		// Kept so the main-thread callbacks reach the same workers that were run.
		ads = params;
		for(AdsTaskWorker w : ads) {
			w.perform();
		}
		return true;
	}
	
	@Override
	protected void onCancelled(Boolean result) {
		super.onCancelled(result);
		for(int i = 0, n = ads.length; i < n; i++) {
			ads[i].onCancelledWithResult(result);
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		for(int i = 0, n = ads.length; i < n; i++) {
			ads[i].onPostExecuted();
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		for(int i = 0, n = ads.length; i < n; i++) {
			ads[i].onCancelled();
		}
	}
}
