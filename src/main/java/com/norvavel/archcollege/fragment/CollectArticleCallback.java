package com.norvavel.archcollege.fragment;

import android.text.TextUtils;

import com.norvonor.bean.Article;
import com.norvonor.util.HttpCallback;
import com.norvonor.util.JsonUtils;

import java.util.ArrayList;

/**
 * Handles one page of collected articles. Page 1 replaces the list and later pages append to it.
 */
class CollectArticleCallback implements HttpCallback {

	final MineFragment owner;
	final int page;

	CollectArticleCallback(MineFragment fragment, int pageNumber) {
		owner = fragment;
		page = pageNumber;
	}

	@Override
	public void onFail(String error) {
		if (page == 1) {
			owner.mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(String data) {
		if (page == 1) {
			owner.mLoadingDialog.dismiss();
			owner.mArrArticle.clear();
		}

		// "055" ends paging. The adapter may not exist yet if the first page already returns it.
		if("055".equals(data)) {
			if(owner.mListAdapter != null) {
				owner.mListAdapter.setLoadMoreEnabled(false);
			}
		} else if (!TextUtils.isEmpty(data)) {
			ArrayList<Article> arrResult = JsonUtils.parseArticles(JsonUtils.parse(data));
			// An empty page leaves the adapter as it was.
			if (arrResult == null || arrResult.isEmpty()) {
				return;
			}
			owner.mArrArticle.addAll(arrResult);
			owner.updateListAdapter();
		}
	}

}
