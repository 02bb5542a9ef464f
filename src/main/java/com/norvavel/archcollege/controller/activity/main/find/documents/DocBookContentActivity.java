/*
 * Shows the chapters of one document book as swipeable pages, each chapter in its own WebView held
 * by a ViewPager. onCreate reads the book, the chapter list and the start index from the intent,
 * then loads the book's saved bookmarks through DbManager. Once those arrive, it builds one
 * WebView per chapter and moves to the start page. The page listener, the init step and the
 * bookmark button each rebuild a Bookmark from the current chapter to decide the bookmark icon.
 * Toggling a bookmark updates the in-memory list at once and writes the change in the background.
 * Taps on a page show or hide the title and bottom bars with an animation, and the arrow buttons
 * step pages with a one-second guard.
 */
package com.norvavel.archcollege.controller.activity.main.find.documents;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.db.DbManager;
import com.norvavel.archcollege.model.db.dao.DocCacheDAO;
import com.norvavel.archcollege.model.entity.Bookmark;
import com.norvavel.archcollege.model.entity.DocBook;
import com.norvavel.archcollege.model.entity.DocChapter;
import com.norvavel.archcollege.model.utils.ILog;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.view.dialog.LoadDialog;
import com.norvavel.archcollege.view.widget.viewpagetransformer.ZoomOutPageTransformer;

import java.util.ArrayList;

public class DocBookContentActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "DocBookContentActivity";
    private ViewPager mPager;
    /**
     * Shown in onCreate and dismissed only when the WebView of the current page finishes loading.
     */
    LoadDialog mLoadDialog = LoadDialog.getInstance();
    private WebViewPagerAdapter mPagerAdapter;
    /**
     * Holds one WebView per chapter, in the same order and with the same index as mBookSections.
     * The adapter hands out these same views, and onDestroy destroys each one.
     */
    private ArrayList<WebView> mWebViews = new ArrayList<>();
    private View mTitleBar, mBottomBar;
    /**
     * Set at the start of a show or hide call, before its animation runs, so it gives the target
     * state rather than what is on screen.
     */
    boolean isTitleAndBottomViewHide = false;
    /**
     * Y of the last ACTION_DOWN, compared at ACTION_UP to tell a tap from a scroll.
     */
    float mWebViewLastDownY = 0;
    /**
     * Index of the shown chapter. It starts from the intent's "index" extra and is updated by the
     * page listener and the arrow buttons.
     */
    int mCurrentPage = 0;
    ArrayList<DocChapter> mBookSections = new ArrayList<>();
    /**
     * Replaced by the database result in onCreate, then edited in place by the bookmark button.
     */
    ArrayList<Bookmark> mBookMarks = new ArrayList<>();
    ImageView mIvBookMark;
    DocBook docBook;

    @Override
    protected void onDestroy() {
        // 销毁WebView
        for (WebView item : mWebViews) {
            item.destroy();
        }
        super.onDestroy();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_activity_book_content);
        // Shown before any data is loaded; it stays open until onPageFinished runs for the current
        // page.
        mLoadDialog.showDialog(this);
        Intent intent = getIntent();
        this.docBook = (DocBook) intent.getSerializableExtra("bookObject");
        boolean isOffline = intent.getBooleanExtra("isOffline", false);
        mBookSections = (ArrayList<DocChapter>) intent.getSerializableExtra("sections");
        mCurrentPage = intent.getIntExtra("index", -1);
        ILog.i(TAG, isOffline ? "已离线缓存" : "未离线缓存");

        mTitleBar = findViewById(R.id.titleBar);
        mBottomBar = findViewById(R.id.bottomBar);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivCatalogue).setOnClickListener(this);
        findViewById(R.id.ivRotate).setOnClickListener(this);
        findViewById(R.id.ivLeft).setOnClickListener(this);
        findViewById(R.id.ivRight).setOnClickListener(this);
        mIvBookMark = (ImageView) findViewById(R.id.ivBookMark);
        mIvBookMark.setOnClickListener(this);

        mPager = (ViewPager) findViewById(R.id.mViewPager);//利用viewPager 显示每个章节的内容
        // Keeps up to five pages on each side of the current one attached, so nearby chapters load
        // ahead and are not detached at once.
        mPager.setOffscreenPageLimit(5);
        mPagerAdapter = new WebViewPagerAdapter();
        // The adapter is set while mWebViews is still empty, so the pager shows zero pages until
        // initWebViewFromNetwork fills the list.
        mPager.setAdapter(mPagerAdapter);

        // Passing true makes the pager draw pages in reverse order while the zoom-out transform
        // runs.
        mPager.setPageTransformer(true, new ZoomOutPageTransformer());//缩放
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes, arrow buttons and catalogue results alike, so mCurrentPage and
                // the icon stay in step with the pager.
                mCurrentPage = position;
                DocChapter docChapter = mBookSections.get(mCurrentPage);
                Bookmark bookmark = new Bookmark();
                bookmark.setId(docChapter.getId());
                bookmark.setName(docChapter.getName());
                bookmark.setParentId(docChapter.getParentId());
                bookmark.setUrl(docChapter.getUrl());
                bookmark.setPostId(docBook.getPostId());
                bookmark.setPage(mCurrentPage);
                // A new Bookmark is built from the current chapter each time, so this lookup
                // depends on Bookmark.equals treating bookmarks of the same book and page as the same.
                if (mBookMarks.contains(bookmark)) {
                    mIvBookMark.setImageResource(R.drawable.icon_bookmark_checked);
                } else {
                    mIvBookMark.setImageResource(R.drawable.icon_bookmark_unchecked);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Bookmarks are read in asyncRun and delivered to onResult. Pages are built only after
        // that, so the first icon check sees the saved list rather than the empty initial one.
        DbManager.execute(new DbManager.DbTask<ArrayList<Bookmark>>() {

            @Override
            public ArrayList<Bookmark> asyncRun() {
                return DocCacheDAO.getInstance().getBookmarkList(docBook.getPostId());
            }

            @Override
            public void onResult(ArrayList<Bookmark> result) {
                mBookMarks = result;
                initWebViewFromNetwork();
            }
        });
    }

    /**
     * 初始化WebView
     */
    final void initWebViewFromNetwork() {
        // Null when the intent had no "sections" extra; then no pages are built.
        if (mBookSections != null) {
            for (int i = 0; i < mBookSections.size(); i++) {
                WebView webView = new WebView(this);
                webView.setVerticalScrollBarEnabled(false);
                // JavaScript must be on for the "javascript:" URL that onPageFinished loads into
                // each page.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setBuiltInZoomControls(true);
                // Pinch zoom stays available, but no on-screen zoom buttons are drawn.
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                webView.setOnTouchListener(mWebViewTouch);
                // The tag stores the chapter index, which onPageFinished compares with
                // mCurrentPage.
                webView.setTag(i);
                mWebViews.add(webView);
            }
            // Tells the pager its count went from zero to the chapter count, then jumps to the
            // start chapter.
            mPagerAdapter.notifyDataSetChanged();
            mPager.setCurrentItem(mCurrentPage);
            // The icon is set directly here, rather than relying on onPageSelected for the
            // starting page.
            DocChapter docChapter = mBookSections.get(mCurrentPage);
            Bookmark bookmark = new Bookmark();
            bookmark.setId(docChapter.getId());
            bookmark.setName(docChapter.getName());
            bookmark.setParentId(docChapter.getParentId());
            bookmark.setUrl(docChapter.getUrl());
            bookmark.setPostId(docBook.getPostId());
            bookmark.setPage(mCurrentPage);
            if (mBookMarks.contains(bookmark)) {
                mIvBookMark.setImageResource(R.drawable.icon_bookmark_checked);
            } else {
                mIvBookMark.setImageResource(R.drawable.icon_bookmark_unchecked);
            }
        }
    }


    /**
     * Serves the prebuilt WebViews by position; it never creates views of its own.
     */
    class WebViewPagerAdapter extends PagerAdapter {

        /**
         * A single client is shared by every page.
         */
        WebViewClient client = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Neighbouring pages loaded ahead because of the offscreen limit also finish here,
                // but only the current page closes the dialog.
                if ((int) view.getTag() == mCurrentPage) {
                    mLoadDialog.dismissDialog();
                }
                // 对图片进行重置大小，宽度就是手机屏幕宽度，高度根据宽度比便自动缩放  
                view.loadUrl("javascript:(function() {var style = document.getElementsByTagName('style'); style[0].appendChild(document.createTextNode(\"img{width:100%;}\"));})()");
                super.onPageFinished(view, url);
            }

        };

        @Override
        public int getCount() {
            return mWebViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the WebView itself, since instantiateItem returns it.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This only detaches the view. The WebView stays in mWebViews for reuse and is
            // destroyed only in onDestroy.
            container.removeView(mWebViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ILog.i(TAG, "instantiateItem position=" + position);
            container.addView(mWebViews.get(position), 0);
            // The URL is loaded each time a page is instantiated, so a chapter that left the
            // offscreen range and comes back loads again from its URL.
            mWebViews.get(position).loadUrl(mBookSections.get(position).getUrl());// 加载章节内容
            mWebViews.get(position).setWebViewClient(client);
            return mWebViews.get(position);
        }
    }

    /**
     * 顶部标题栏和底部栏显示/隐藏动画的状态
     */
    public enum BottomViewState {
        MOVING, STOP
    }

    /**
     * While this is MOVING, show and hide calls do nothing, so a tap during the 300 ms animation
     * is ignored.
     */
    BottomViewState mVstate = BottomViewState.STOP;

    final void showTitleAndBottomView() {
        if (mVstate != BottomViewState.MOVING) {
            isTitleAndBottomViewHide = false;

            // Each bar slides by the title bar height back to 0: the title bar from above, the
            // bottom bar from below. For example, with a height of 48 px the title bar goes from
            // -48 to 0 and the bottom bar from 48 to 0.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mTitleBar, "translationY", 0 - getResources().getDimension(R.dimen.titlebar_height), 0);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(mBottomBar, "translationY", getResources().getDimension(R.dimen.titlebar_height), 0);

            AnimatorSet set = new AnimatorSet();
            set.play(animator).with(animator2);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mVstate = BottomViewState.MOVING;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mVstate = BottomViewState.STOP;
                }
            });
            set.setDuration(300).start();
        }
    }

    final void hideTitleAndBottomView() {
        if (mVstate != BottomViewState.MOVING) {
            isTitleAndBottomViewHide = true;
            // This is the reverse of the show animation: both bars move from 0 out by the title
            // bar height.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mTitleBar, "translationY", 0, 0 - getResources().getDimension(R.dimen.titlebar_height));
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(mBottomBar, "translationY", 0, getResources().getDimension(R.dimen.titlebar_height));

            AnimatorSet set = new AnimatorSet();
            set.play(animator).with(animator2);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mVstate = BottomViewState.MOVING;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mVstate = BottomViewState.STOP;
                }
            });
            set.setDuration(300).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The catalogue's chosen "index" moves the pager, and onPageSelected then updates
        // mCurrentPage and the icon. A result without the extra keeps the current page.
        if (resultCode == RESULT_OK && data != null)
            mPager.setCurrentItem(data.getIntExtra("index", mCurrentPage));
    }

    private View.OnTouchListener mWebViewTouch = new View.OnTouchListener() {

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mWebViewLastDownY = event.getY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    float y = event.getY();
                    // A vertical move under 50 px counts as a tap and toggles the bars. A move
                    // over 50 px only hides them, so scrolling never shows the bars. For example,
                    // down at 300 and up at 320 gives 20, which toggles; up at 400 gives 100,
                    // which hides. A move of exactly 50 does nothing.
                    if (Math.abs(y - mWebViewLastDownY) < 50) {
                        if (isTitleAndBottomViewHide) {
                            showTitleAndBottomView();// 显示
                        } else {
                            hideTitleAndBottomView();// 隐藏
                        }
                    } else if (!isTitleAndBottomViewHide && Math.abs(y - mWebViewLastDownY) > 50) {
                        hideTitleAndBottomView();// 隐藏
                    }
                    break;
                }
            }
            // Returning false leaves the touch to the WebView, so scrolling and zooming still
            // work.
            return false;
        }
    };

    /**
     * Holds the time of the last accepted arrow click. Left and right share it.
     */
    private long mLeftOrRightClickedTime = 0;//上下点击的事件  控制快速点击的问题

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivCatalogue:
                Intent intent = new Intent(this, DocCatalogueActivity.class);
                // Sends the book to the catalogue, with request code 0; the chosen chapter comes
                // back in onActivityResult.
                intent.putExtra("bookObject", docBook);
                startActivityForResult(intent, 0);
                break;
            case R.id.ivBookMark:
                // The bookmark is built the same way as in the page listener. The list and icon
                // change at once, while the database write runs in the background with no result
                // handler.
                DocChapter chapter = mBookSections.get(mCurrentPage);
                final Bookmark bookmark = new Bookmark();
                bookmark.setId(chapter.getId());
                bookmark.setName(chapter.getName());
                bookmark.setParentId(chapter.getParentId());
                bookmark.setUrl(chapter.getUrl());
                bookmark.setPostId(docBook.getPostId());
                bookmark.setPage(mCurrentPage);
                if (mBookMarks.contains(bookmark)) {
                    mBookMarks.remove(bookmark);
                    mIvBookMark.setImageResource(R.drawable.icon_bookmark_unchecked);
                    DbManager.execute(new DbManager.DbTask<Object>() {

                        @Override
                        public Object asyncRun() {
                            DocCacheDAO.getInstance().deleteBookmark(bookmark);
                            return null;
                        }
                    });
                } else {
                    mBookMarks.add(bookmark);
                    mIvBookMark.setImageResource(R.drawable.icon_bookmark_checked);
                    DbManager.execute(new DbManager.DbTask<Object>() {

                        @Override
                        public Object asyncRun() {
                            DocCacheDAO.getInstance().addBookmark(bookmark);
                            return null;
                        }
                    });
                }
                break;
            case R.id.ivLeft:
                if (!mWebViews.isEmpty()) {
                    if (mCurrentPage == 0) {
                        ToastUtils.toast("当前已是第一页");
                    } else {
                        // Clicks within 1000 ms of the last accepted one are dropped. For example,
                        // after one accepted at 5000, a click at 5600 is ignored and one at 6000
                        // is accepted.
                        if ((System.currentTimeMillis() - mLeftOrRightClickedTime) >= 1000) {
                            mLeftOrRightClickedTime = System.currentTimeMillis();
                            // mCurrentPage is changed before the pager moves; onPageSelected then
                            // sets it to the same value and refreshes the icon.
                            mCurrentPage--;
                            mPager.setCurrentItem(mCurrentPage, true);
                        }
                    }
                }
                break;
            case R.id.ivRight:
                if (!mWebViews.isEmpty()) {
                    // The last page is at size - 1, so the right arrow stops there.
                    if (mCurrentPage == mWebViews.size() - 1) {
                        ToastUtils.toast("当前已是最后一页");
                    } else {
                        if ((System.currentTimeMillis() - mLeftOrRightClickedTime) >= 1000) {
                            mLeftOrRightClickedTime = System.currentTimeMillis();
                            mCurrentPage++;
                            mPager.setCurrentItem(mCurrentPage, true);
                        }
                    }
                }
                break;
            case R.id.ivRotate:
                // Landscape goes to portrait. Any other requested orientation goes to landscape.
                if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            default:
                break;
        }
    }
}
