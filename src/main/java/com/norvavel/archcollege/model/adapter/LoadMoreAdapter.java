/*
 * Base for ListView adapters that load data a page at a time. Subclasses supply the data count and
 * the data rows, and the base appends one loading row while loading more is switched on. Showing
 * that row calls OnLoadMoreListener.onLoadMore once. mLoading blocks repeat calls until
 * notifyDataSetChanged clears it. Callers must therefore call notifyDataSetChanged, or
 * setLoadMore, after each page finishes, even when it fails, or no further request is made.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.norvavel.archcollege.R;

/**
 * 带“加载更多”的列表 Adapter：开启加载更多时在末尾多一行，显示这一行时回调 onLoadMore()
 */
public abstract class LoadMoreAdapter extends BaseAdapter {

    private Context mContext;
    private OnLoadMoreListener mOnLoadMoreListener;
    /** 是否还有更多（显示末尾的加载行） */
    private boolean mLoadMore = true;
    /** 已回调 onLoadMore，等数据变化后才再回调 */
    private boolean mLoading;

    public LoadMoreAdapter(Context context, OnLoadMoreListener onLoadMoreListener) {
        this.mContext = context;
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /** 数据条数（不含加载行） */
    public abstract int getDataCount();

    /** 数据行的 View */
    public abstract View getDataView(int position, View convertView, ViewGroup parent);

    /** 开启 / 关闭末尾的加载行 */
    public void setLoadMore(boolean loadMore) {
        this.mLoadMore = loadMore;
        // This goes through the overridden notifyDataSetChanged, so switching loading on or off
        // also re-arms the callback.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing the flag before the refresh lets the next display of the loading row request
        // another page.
        mLoading = false;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, 20 data rows with loading on give a count of 21, and the loading row sits
        // at position 20.
        return getDataCount() + (mLoadMore ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // This returns null for every row, including data rows; a subclass that needs items must
        // override it.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // 加载行不参与复用
        return position == getDataCount() ? AdapterView.ITEM_VIEW_TYPE_IGNORE : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < getDataCount()) {
            return getDataView(position, convertView, parent);
        }
        // The loading row is inflated fresh each time because the ignored view type means no
        // convertView is handed back for it.
        View loadMoreView = View.inflate(mContext, R.layout.layout_load_more, null);
        // The flag is set before the callback, so a listener that notifies at once clears it again
        // and another page can be requested.
        if (!mLoading && mOnLoadMoreListener != null) {
            mLoading = true;
            mOnLoadMoreListener.onLoadMore();
        }
        return loadMoreView;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
