/*
 * Shows the books of one category, whose id arrives as the "cId" intent extra, in a list under a
 * large header, first from a serialized local cache and then from the server page by page.
 * onCreate builds the list and header, restores any cache, then requests page 1; later pages are
 * requested from the list's load-more callback, which raises mCurrentPage before calling getData.
 * Page 1 replaces the header and the books and rewrites the cache, while later pages append to the
 * same book list. Scroll offsets are summed in mCurrentHeight and turned into title bar opacity by
 * setTitleAlpha.
 */
package com.norvavel.archcollege.controller.activity.main.find.documents;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.download.DownloadService;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.DocActivityCommonListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.entity.DocBook;
import com.norvavel.archcollege.model.entity.DocBookList;
import com.norvavel.archcollege.model.entity.DocTitle;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.DocCatalogueCache;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.SerializableUtils;
import com.norvavel.archcollege.model.utils.DpUtils;
import com.norvavel.archcollege.model.utils.StatusBarUtils;
import com.norvavel.archcollege.view.widget.xrecyclerview.XRecyclerView;

/**
 * 书籍分类对应图书列表，列表形式展示。
 * 列表界面
 */
public class DocCountrySActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {
    /**
     * Folder for serialized DocBookList objects; each category's file is named "doc_cid_" plus its
     * cId, and initUi reads it while getData writes it.
     */
    static final String OBJ_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ARCHCOLLEGE/arch_doc_cache/";
    String cId;

    //头部
    private ImageView mIvTitleBg;
    private ImageView mIvTitle;
    private TextView mTvTitle;
    private TextView mTvBooks;
    private View mTitleBar;
    TextView mTvTitleBarTitle;

    XRecyclerView xRecyclerView;
    private DocActivityCommonListAdapter mAdapter;
    private DownloadManager downloadManager;

    /**
     * Running sum of every dy the scroll listener reports, used as the distance scrolled from the
     * top; it is never reset, so it depends on the deltas summing back to 0 at the top.
     */
    int mCurrentHeight = 0;
    /**
     * One instance is shared by the cache restore and the network replies; pages after the first
     * are appended to its getDocBooks() list.
     */
    DocBookList mDocBookList = new DocBookList();

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mCurrentHeight = mCurrentHeight + dy;
            setTitleAlpha();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.doc_activity_common_layout);
        downloadManager = DownloadService.getDownloadManager(this);
        // Book downloads go to arch_books, a folder separate from the list cache in OBJ_PATH.
        downloadManager.setTargetFolder(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ARCHCOLLEGE/arch_books/");
        cId = getIntent().getStringExtra("cId");
        // On KitKat and later a blank view as tall as the status bar is inserted at index 0 of the
        // title bar, which pushes the bar's own content below the status bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View view = new View(this);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(this)));
            ((LinearLayout) findViewById(R.id.titlebar)).addView(view, 0);
        }
        //初始化视图
        initUi();
        // With mCurrentHeight still 0 this gives the bar alpha 0 and hides the title text before
        // any scrolling.
        setTitleAlpha();
        // mCurrentPage is the field declared further down; it counts the last page requested.
        mCurrentPage = 1;
        getData(mCurrentPage);
    }

    private void initUi() {
        View view = getLayoutInflater().inflate(R.layout.doc_activity_country_standard_list_header, null);

        // Fixes the header background at 160dp tall, whatever the inflated layout says.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dpToPx(this, 160));
        View rlayoutTitleBg = view.findViewById(R.id.rlayoutTitleBg);
        rlayoutTitleBg.setLayoutParams(layoutParams);

        findViewById(R.id.ivBack).setOnClickListener(this);
        mTitleBar = findViewById(R.id.titlebar);
        mTvTitleBarTitle = (TextView) findViewById(R.id.tvTitleBarTitle);
        mIvTitle = (ImageView) view.findViewById(R.id.ivTitle);
        mIvTitleBg = (ImageView) view.findViewById(R.id.ivTitleBg);
        mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
        mTvBooks = (TextView) view.findViewById(R.id.tvBooks);


        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        xRecyclerView.addHeaderView(view);
        View foot = View.inflate(this, R.layout.layout_load_more, null);
        foot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        xRecyclerView.addFootView(foot);
        // Pull-to-refresh is off, which is why onRefresh is empty; only load-more paging is used.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingListener(this);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        xRecyclerView.addOnScrollListener(mOnScrollListener);

        //首先去本地读取缓存
        DocBookList docBookList = (DocBookList) SerializableUtils.readObject(OBJ_PATH, "doc_cid_" + cId);
        if (docBookList != null) {
            mDocBookList.setDocTitle(docBookList.getDocTitle());
            mDocBookList.setDocBooks(docBookList.getDocBooks());
            setHeaderContent();
            updateListAdapter();
        }

    }

    /**
     * 更新适配器
     */
    @Override
    protected void onResume() {
        // mAdapter is still null if neither a cache file nor page 1 has loaded yet.
        if (this.mAdapter != null)
            mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * The first call creates the adapter over the current book list, passing the download manager
     * and the offline listener; later calls only notify it of changes.
     */
    final void updateListAdapter() {
        if (mAdapter == null) {
            mAdapter = new DocActivityCommonListAdapter(this, this.mDocBookList.getDocBooks(), downloadManager);
            mAdapter.setOnAddOfflineListener(mAddOfflineListener);
            xRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs a non-null DocTitle, so it is only called after a cache restore or a page 1 reply.
     */
    final void setHeaderContent() {
        DocTitle docTitle = mDocBookList.getDocTitle();
        ImageUtils.display(mIvTitleBg, docTitle.getPicUrl());
        mTvTitle.setText(docTitle.getTopTitle());
        ImageUtils.display(mIvTitle, docTitle.getSmallPicUrl());
        mTvBooks.setText(docTitle.getBooksNum());
    }

    /**
     * 获取网络数据
     */
    private void getData(final int page) {
        // The loading dialog is shown only for page 1, so background paging stays silent.
        HttpRequest request = new HttpRequest(this);
        request.setM("menuthird")
                .setA("getpost")
                .setOpenDialog(page == 1)
                .addGetParams("cid", cId)
                .addGetParams("page", String.valueOf(page));
        ServerApi.get(request, new HttpCallback() {
            @Override
            public void onNormal(HttpResult result) {
                // For pages after the first, each of the three callbacks ends the load-more
                // indicator.
                if (page != 1) {
                    xRecyclerView.loadMoreComplete();
                }
                DocBookList data = JsonAnalyer.getDocBookList(result);
                if (data != null) {
                    if (page == 1) {
                        mDocBookList.setDocTitle(data.getDocTitle());
                        mDocBookList.setDocBooks(data.getDocBooks());
                        setHeaderContent();
                        // Only page 1 is saved, so the cache holds the header and the first page
                        // of books.
                        SerializableUtils.saveObject(mDocBookList, OBJ_PATH, "doc_cid_" + cId);
                    } else {
                        // An empty page marks the end: load-more is switched off and mCurrentPage
                        // stays at that empty page number.
                        if (data.getDocBooks().isEmpty()) {
                            xRecyclerView.setLoadingMoreEnabled(false);
                        } else {
                            mDocBookList.getDocBooks().addAll(data.getDocBooks());
                        }
                    }
                    updateListAdapter();
                }
            }

            @Override
            public void onWrong(HttpResult result) {
                if (page != 1) {
                    xRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onFail() {
                if (page != 1) {
                    xRecyclerView.loadMoreComplete();
                    // A failed request rolls the page back so the next load-more asks for the same
                    // page; onWrong does not roll back, so after a server error the following page
                    // is requested.
                    mCurrentPage--;
                }
            }
        });
    }

    /**
     * Maps scroll distance to bar opacity over a 90dp range; at density 2 that is 180px, so
     * mCurrentHeight 90 gives 90*255/180 = 127, anything over 180 gives 255 and shows the title,
     * and 0 or less gives 0.
     */
    final void setTitleAlpha() {
        int totalHeight = DpUtils.dpToPx(this, 90);
        int alpha;
        if (mCurrentHeight <= 0) {
            alpha = 0;
            if (mTvTitleBarTitle.getVisibility() != View.GONE) {
                mTvTitleBarTitle.setVisibility(View.GONE);
            }
        } else {
            if (mCurrentHeight > totalHeight) {
                alpha = 255;
                // Past 90dp of scrolling the list has content, so getDocTitle is expected to be
                // set by then.
                setTitle(mDocBookList.getDocTitle().getTopTitle());
            } else {
                if (mTvTitleBarTitle.getVisibility() != View.GONE) {
                    mTvTitleBarTitle.setVisibility(View.GONE);
                }
                alpha = Math.abs(mCurrentHeight) * 255 / Math.abs(totalHeight);
            }
        }
        // A fresh drawable in the app_style colour is built on every scroll event, with the
        // computed alpha applied to it.
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setAlpha(alpha);
        shapeDrawable.getPaint().setColor(getResources().getColor(R.color.app_style));
        mTitleBar.setBackgroundDrawable(shapeDrawable);
    }

    /**
     * Acts only when the title text is not visible, so the fade runs once each time the bar passes
     * from hidden to shown; the text itself is set 100ms after the fade starts. With an empty
     * title the view is made visible without animation or new text.
     */
    private void setTitle(final String title) {
        if (mTvTitleBarTitle.getVisibility() != View.VISIBLE) {
            mTvTitleBarTitle.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                ObjectAnimator alpha = ObjectAnimator.ofFloat(mTvTitleBarTitle, "alpha", 0, 1);
                alpha.setDuration(300);
                alpha.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        mTvTitleBarTitle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mTvTitleBarTitle.setText(title);
                            }
                        }, 100);
                    }
                });
                alpha.start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    private int mCurrentPage = 1;

    @Override
    public void onLoadMore() {
        // The page is raised before the request; onFail in getData lowers it again.
        mCurrentPage = mCurrentPage + 1;
        getData(mCurrentPage);
    }

    /**
     * 添加离线回调
     */
    public interface OnAddOfflineListener {
        public void onAdd(DocBook book);
    }

    /**
     * Requests the chapter list for the book's postId without a dialog and stores the raw reply
     * JSON in DocCatalogueCache only when it parses into sections; failures are ignored.
     */
    private OnAddOfflineListener mAddOfflineListener = new OnAddOfflineListener() {
        @Override
        public void onAdd(final DocBook book) {
            HttpRequest request = new HttpRequest(DocCountrySActivity.this);
            request.setM("chapterlist")
                    .setA("getchapter")
                    .setOpenDialog(false).addGetParams("cid", book.getPostId());
            ServerApi.get(request, new HttpCallback() {
                @Override
                public void onNormal(HttpResult result) {
                    if (JsonAnalyer.getDocBooksSections(result) != null) {
                        DocCatalogueCache.set(book.getPostId(), result.toJson());
                    }
                }
            });
        }
    };
}
