/*
 * Asks MineFragment for the next page of favourited articles when the adapter reaches its end. It
 * advances mCurrentPage first, so the request uses the new number.
 */
package com.norvavel.archcollege.fragment;

import com.norvavel.archcollege.model.adapter.LoadMoreAdapter;

class CollectLoadMoreListener implements LoadMoreAdapter.OnLoadMoreListener {

	final MineFragment owner;
	
	CollectLoadMoreListener(MineFragment fragment){
		owner = fragment;
	}
	
	@Override
	public void onLoadMore() {
		owner.mCurrentPage++;
		owner.getCollectArticle(owner.mCurrentUser.getUid(), owner.mCurrentPage);
	}

}
