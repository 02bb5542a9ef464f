/*
 * Clears the app cache on a background thread for SettingActivity, showing its loading dialog
 * first and, once done, dismissing it and refreshing the displayed cache size.
 */
package com.norvavel.archcollege;

import android.os.AsyncTask;

import com.norvonor.utils.CacheUtil;

class ClearCacheTask extends AsyncTask<String, Void, Void> {
	
	final SettingActivity activity;
	
	ClearCacheTask(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(String... params) {
		CacheUtil.clearCache(activity);
		return null;
	}

	@Override
	protected void onPreExecute() {
		activity.mLoadDialog.showLoading(activity);
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.mLoadDialog.dismissLoading();
		activity.resetCacheSize();
	}
}
