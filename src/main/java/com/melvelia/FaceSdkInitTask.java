/*
 * Prepares the face SDK off the main thread: the background step records the app's files
 * directory, copies the SDK assets there and initialises the license, and onPostExecute publishes
 * the result to FaceLockApplication.sFaceEngineReady on the main thread.
 */
package com.melvelia;

import android.os.AsyncTask;

import com.weltarix.face.FaceProcessor;

class FaceSdkInitTask extends AsyncTask<Object, Integer, Boolean> {
	
	final FaceLockApplication application;
	
	FaceSdkInitTask(final FaceLockApplication application) {
		this.application = application;
	}
	
	@Override
	protected Boolean doInBackground(final Object... params) {
		// Stored before the copy because both SDK calls below take this path.
		FaceLockApplication.sFilesDir = this.application.getFilesDir().getAbsolutePath();
		FaceProcessor.getInstance().copyAssets(this.application.getApplicationContext(), FaceLockApplication.sFilesDir);
		return FaceProcessor.getInstance().initLicense(this.application.getApplicationContext(), FaceLockApplication.sFilesDir);
	}
	
	@Override
	protected void onPostExecute(final Boolean result) {
		FaceLockApplication.sFaceEngineReady = result.booleanValue();
	}
}
