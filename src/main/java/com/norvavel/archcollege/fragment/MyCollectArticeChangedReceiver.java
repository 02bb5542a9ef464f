/*
 * Reloads the favourites list from page one when the collect-changed broadcast arrives. Resetting
 * mCurrentPage makes CollectArticleCallback clear the list before adding results.
 */
package com.norvavel.archcollege.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MyCollectArticeChangedReceiver extends BroadcastReceiver {

	final MineFragment owner;
	
	MyCollectArticeChangedReceiver(MineFragment fragment){
		owner = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.norvavel.archcollege.my.collect.changed".equals(intent.getAction())) {
			owner.mCurrentPage = 1;
			owner.getCollectArticle(owner.mCurrentUser.getUid(), owner.mCurrentPage);
		}
	}

}
