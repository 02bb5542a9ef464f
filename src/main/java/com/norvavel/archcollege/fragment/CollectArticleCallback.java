/*
 * Receives one page of the user's favourited articles for MineFragment; the page number is fixed
 * when the callback is built. For page 1 it dismisses the loading dialog, and on success it first
 * empties the shared list so a reload replaces the old items. Later pages append their items and
 * refresh the list through updateListAdapter.
 */
package com.norvavel.archcollege.fragment;

import android.text.TextUtils;

import com.norvavel.archcollege.model.entity.HomeInfo;
import net.tsz.afinal.http.AjaxCallBack;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;

import java.util.ArrayList;

class CollectArticleCallback extends AjaxCallBack<String> {

	final MineFragment owner;
	final int page;

	CollectArticleCallback(MineFragment fragment, int pageNumber) {
		owner = fragment;
		page = pageNumber;
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String error) {
		if (page == 1) {
			owner.mLoadingDialog.dismissDialog();
		} else {
			owner.mCurrentPage--;	// the next load-more asks for the failed page again
		}
	}

	@Override
	public void onSuccess(String data) {
		if (page == 1) {
			owner.mLoadingDialog.dismissDialog();
			owner.mArrArticle.clear();
			if (owner.mListAdapter != null) {
				owner.mListAdapter.setLoadMore(true);	// 重新加载时重新开启加载更多
			}
		}

		// An errno of "055" turns load-more off and adds nothing. An empty or null parsed list
		// returns without touching the adapter.
		if("055".equals(JsonAnalyer.getResult(data).getErrno())) {
			if(owner.mListAdapter != null) {
				owner.mListAdapter.setLoadMore(false);
			}
		} else if (!TextUtils.isEmpty(data)) {
			ArrayList<HomeInfo> arrResult = JsonAnalyer.getUserCollectArticle(JsonAnalyer.getResult(data));
			if (arrResult == null || arrResult.isEmpty()) {
				return;
			}
			owner.mArrArticle.addAll(arrResult);
			owner.updateListAdapter();
		}
	}

}
