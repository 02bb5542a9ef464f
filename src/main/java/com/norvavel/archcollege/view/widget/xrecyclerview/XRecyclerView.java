/*
 * Wraps the caller's adapter in WrapAdapter, which lists a built-in pull-to-refresh header first,
 * then any added headers, then the adapter's rows, and, only while a load-more runs, the added
 * footers. Touch handling grows or shrinks the refresh header while the list sits at its top, and
 * calls onRefresh on a release past the threshold. Scroll handling calls onLoadMore when scrolling
 * stops with the last position visible. The header's mState and the isLoadingData flag block
 * repeat triggers until the caller resets them through refreshComplete and loadMoreComplete.
 */
package com.norvavel.archcollege.view.widget.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvavel.archcollege.R;

import java.util.ArrayList;

/**
 * 带下拉刷新、上拉加载更多的 RecyclerView。
 * 列表依次为：刷新头（位置 0）、addHeaderView 加入的头、Adapter 的各行、加载更多时显示的 addFootView 加入的尾
 */
public class XRecyclerView extends RecyclerView {

    /** 头、尾的 ViewType，与 Adapter 自己的 ViewType 错开 */
    private static final int TYPE_HEADER = -100000;
    /**
     * Header i gets TYPE_HEADER + i and footer i gets TYPE_FOOTER + i; onCreateViewHolder relies
     * on these ranges not overlapping each other or the adapter's own types.
     */
    private static final int TYPE_FOOTER = -200000;
    /** 下拉距离与刷新头高度之比 */
    private static final float DRAG_RATE = 2f;

    /**
     * Index 0 is the refresh header, added in the constructor, and each header's index here equals
     * its adapter position.
     */
    private final ArrayList<View> mHeaderViews = new ArrayList<View>();
    /**
     * WrapAdapter counts these only while isLoadingData is true.
     */
    private final ArrayList<View> mFootViews = new ArrayList<View>();
    private RefreshHeader mRefreshHeader;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /** 正在加载更多（此时显示尾） */
    private boolean isLoadingData;
    /**
     * -1 means no pointer position is recorded; it is reset on up and cancel so the next gesture
     * starts fresh.
     */
    private float mLastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeader(context);
        // Added first so it occupies adapter position 0.
        mHeaderViews.add(mRefreshHeader);
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            // Every adapter row shifts by one position, hence the full refresh.
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /** 加载更多时显示的尾 */
    public void addFootView(View view) {
        // No notify here: footers appear only when a load-more starts and announces them.
        mFootViews.add(view);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            // Hides the footers if a running load was showing them.
            loadMoreComplete();
        }
    }

    /** 刷新动画样式；本刷新头只有一种转圈样式 */
    public void setRefreshProgressStyle(int style) {
    }

    /** 刷新头用 App 主色 */
    public void setAppStyleRefreshHeader() {
        // Colours only the status text.
        mRefreshHeader.mTvState.setTextColor(getResources().getColor(R.color.app_style));
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /** 刷新结束，收起刷新头 */
    public void refreshComplete() {
        // The state is reset first because setState(STATE_NORMAL) does not change the height
        // itself.
        mRefreshHeader.setState(RefreshHeader.STATE_NORMAL);
        mRefreshHeader.setVisibleHeight(0);
    }

    /** 加载更多结束，隐藏尾 */
    public void loadMoreComplete() {
        // Does nothing when no load is running, so repeated calls trigger no extra refreshes.
        if (isLoadingData) {
            isLoadingData = false;
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Passing null clears the wrapper; the other methods check mWrapAdapter for null before
        // using it.
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager glm = (GridLayoutManager) layout;
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header and footer positions span the whole row, and adapter rows take one
                    // span each. Example with span count 3 and 2 headers: positions 0 and 1 return
                    // 3, position 2 returns 1.
                    return mWrapAdapter != null && mWrapAdapter.isFixed(position) ? glm.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // 停在最后一行时加载更多
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || !loadingMoreEnabled
                || mWrapAdapter == null || mRefreshHeader.mState == RefreshHeader.STATE_REFRESHING) {
            // Together with isLoadingData being set below, this fires onLoadMore at most once
            // until loadMoreComplete clears the flag.
            return;
        }
        LayoutManager lm = getLayoutManager();
        int lastVisible = -1;
        if (lm instanceof LinearLayoutManager) {
            // GridLayoutManager extends LinearLayoutManager, so grids take this branch too.
            lastVisible = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span, and the largest is used.
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                lastVisible = Math.max(lastVisible, p);
            }
        }
        int count = mWrapAdapter.getItemCount();
        // Example: 1 refresh header, 10 rows and no load running give a count of 11, so seeing
        // position 10 triggers. The count check skips lists that hold only headers, and other
        // layout managers leave lastVisible at -1 and never trigger.
        if (lastVisible >= 0 && lastVisible >= count - 1 && count > mHeaderViews.size()) {
            isLoadingData = true;
            // Footers are announced as inserted at the old end, now that isLoadingData makes
            // getItemCount include them.
            mWrapAdapter.notifyItemRangeInserted(count, mFootViews.size());
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Covers a move that arrives without a recorded down.
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates keep the delta unaffected by the list's own scrolling.
                float deltaY = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                // 刷新头在屏上（列表在顶部）时下拉拉出刷新头
                if (pullRefreshEnabled && isOnTop() && mRefreshHeader.mState != RefreshHeader.STATE_REFRESHING) {
                    // The header grows at half the finger travel: a 120 px pull adds 60 px.
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0) {
                        // Returning without calling super keeps the list from scrolling while the
                        // header is being pulled out.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // releaseAction is consulted only at the top, and onRefresh fires only when it has
                // just switched the header to refreshing.
                if (pullRefreshEnabled && isOnTop() && mRefreshHeader.releaseAction() && mLoadingListener != null) {
                    mLoadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private boolean isOnTop() {
        // The header has a parent only while position 0 is laid out, and that is used as the
        // at-top check.
        return mRefreshHeader.getParent() != null;
    }

    /**
     * 刷新、加载更多的回调
     */
    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    /**
     * 下拉刷新头：转圈进度条和提示文字，高度随下拉变化
     */
    static class RefreshHeader extends LinearLayout {

        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE_TO_REFRESH = 1;
        static final int STATE_REFRESHING = 2;

        /**
         * Read by XRecyclerView to block pulls and load-more while refreshing.
         */
        int mState = STATE_NORMAL;
        final TextView mTvState;
        /** 松开即刷新的高度，也是刷新时停留的高度 */
        private final int mMeasuredHeight;

        RefreshHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            // 60 dp in pixels; at density 3 that is 180 px.
            mMeasuredHeight = (int) (60 * getResources().getDisplayMetrics().density);
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progressBar);
            mTvState = new TextView(context);
            mTvState.setText("下拉刷新");
            mTvState.setPadding(mMeasuredHeight / 6, 0, 0, 0);
            addView(mTvState);
            // Starts at height 0, so the header takes no space until pulled.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        int getVisibleHeight() {
            // The visible height is stored as the layout params height.
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Clamped at 0, so pushing up past closed leaves the header collapsed.
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        void onMove(float delta) {
            // A collapsed header ignores upward moves, so normal upward scrolling passes through.
            if (getVisibleHeight() > 0 || delta > 0) {
                setVisibleHeight(getVisibleHeight() + (int) delta);
                if (mState != STATE_REFRESHING) {
                    // Past 60 dp the text switches to release-to-refresh, and dropping back below
                    // reverts it.
                    setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                }
            }
        }

        /** 松手：拉过刷新高度则开始刷新并返回 true，否则收起 */
        boolean releaseAction() {
            // Example: a release at 200 px with a 180 px threshold starts refreshing and snaps the
            // header to 180 px.
            if (getVisibleHeight() > mMeasuredHeight && mState != STATE_REFRESHING) {
                setState(STATE_REFRESHING);
                return true;
            }
            if (mState != STATE_REFRESHING) {
                // A pull that didn't reach the threshold collapses, while a refreshing header
                // stays at its refresh height.
                setVisibleHeight(0);
            }
            return false;
        }

        /** 改变状态和提示文字；开始刷新时停在刷新高度 */
        void setState(int state) {
            mState = state;
            switch (state) {
                case STATE_RELEASE_TO_REFRESH:
                    mTvState.setText("松开刷新");
                    break;
                case STATE_REFRESHING:
                    mTvState.setText("正在刷新…");
                    setVisibleHeight(mMeasuredHeight);
                    break;
                default:
                    mTvState.setText("下拉刷新");
                    break;
            }
        }
    }

    /**
     * 包装 Adapter：前面加上各个头，加载更多时后面加上各个尾
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mAdapter;

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
            // 原 Adapter 数据变化时整体刷新
            mAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        /** 是否为头或尾（占满整行） */
        boolean isFixed(int position) {
            // Example: with 2 headers and 5 rows, positions 0–1 and 7 onward are fixed.
            return position < mHeaderViews.size() || position >= mHeaderViews.size() + mAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return mHeaderViews.size() + mAdapter.getItemCount() + (isLoadingData ? mFootViews.size() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mHeaderViews.size()) {
                return TYPE_HEADER + position;
            }
            int adapterPosition = position - mHeaderViews.size();
            if (adapterPosition < mAdapter.getItemCount()) {
                return mAdapter.getItemViewType(adapterPosition);
            }
            // The footer index is the distance past the last adapter row: with 5 rows,
            // adapterPosition 5 gives TYPE_FOOTER + 0.
            return TYPE_FOOTER + adapterPosition - mAdapter.getItemCount();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderViews.size()) {
                // Fixed views are handed over as they are, picked by the offset within the type
                // range.
                return new FixedViewHolder(mHeaderViews.get(viewType - TYPE_HEADER));
            }
            if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + mFootViews.size()) {
                return new FixedViewHolder(mFootViews.get(viewType - TYPE_FOOTER));
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isFixed(position)) {
                // Fixed views have nothing to bind, and adapter rows get positions shifted back by
                // the header count.
                mAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                // Adapter rows forward the callback, and fixed holders never reach the wrapped
                // adapter.
                mAdapter.onViewAttachedToWindow(holder);
                return;
            }
            // 瀑布流里头、尾占满整行
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
