/*
 * Handles one page of the home article list. Page 1 clears the list and ends either the
 * pull-to-refresh spinner or the loading dialog, depending on how the load began. Later pages end
 * the load-more footer. On success, the reply "055" turns loading more off. Any other non-empty
 * reply has its parsed articles appended and shown, and on page 1 they are also cached.
 */
package com.norvavel.archcollege;

import android.text.TextUtils;

import com.norvonor.data.DataCache;
import com.norvonor.model.Article;
import com.norvonor.util.ResponseCallback;
import com.norvonor.util.ResponseParser;

import java.util.ArrayList;

class MainActivity$7 implements ResponseCallback
{
    final MainActivity this$0;
    final boolean val$isPullToRefresh;
    final int val$page;
    
    MainActivity$7(final MainActivity this$0, final int val$page, final boolean val$isPullToRefresh) {
        this.this$0 = this$0;
        this.val$page = val$page;
        this.val$isPullToRefresh = val$isPullToRefresh;
    }
    
    @Override
    public void onFail(final String error) {
        // Failure only ends the progress indicator that matches the request; the current list is
        // kept.
        if (this.val$page == 1) {
            if (this.val$isPullToRefresh) {
                this.this$0.mRecyclerView.refreshComplete();
            }
            else {
                this.this$0.mLoadDialog.close();
            }
        }
        else {
            this.this$0.mRecyclerView.loadMoreComplete();
        }
    }
    
    @Override
    public void onSuccess(final String result) {
        if (this.val$page == 1) {
            // Page 1 clears the list before parsing, so a reply with no articles leaves it empty;
            // the adapter is updated only if it already exists.
            this.this$0.mArrHomeInfo.clear();
            if (this.this$0.mListAdapter != null) {
                this.this$0.updateListAdapter();
            }
            if (this.val$isPullToRefresh) {
                this.this$0.mRecyclerView.refreshComplete();
                // A refresh turns loading more back on, which an earlier "055" may have turned
                // off.
                this.this$0.mRecyclerView.setLoadingMoreEnabled(true);
            }
            else {
                this.this$0.mLoadDialog.close();
            }
        }
        else {
            this.this$0.mRecyclerView.loadMoreComplete();
        }
        // "055" means there is no more data to load
        if ("055".equals(result)) {
            if (this.this$0.mListAdapter != null) {
                this.this$0.mRecyclerView.setLoadingMoreEnabled(false);
            }
        }
        else if (!TextUtils.isEmpty(result)) {
            final ArrayList<Article> articles = ResponseParser.parseArticles(ResponseParser.parse(result));
            if (articles != null && !articles.isEmpty()) {
                this.this$0.mArrHomeInfo.addAll(articles);
                this.this$0.updateListAdapter();
                if (this.val$page == 1) {
                    DataCache.getInstance().saveHomeInfo(this.this$0.mArrHomeInfo);
                }
            }
        }
    }
}
