/*
 * Shows a document book as a pager of web pages, one per chapter, with a chapter list as the other
 * view. On creation it reads the Book from the intent, asks the server whether the user has marked
 * it as a favourite, and requests the chapter list. When the list arrives it fills the list
 * adapter and creates one WebView per chapter, which the pager adapter loads as each page is
 * instantiated. mBookSections and mWebViews share indexes and feed both adapters, and mCurrentPage
 * follows the pager for the previous and next buttons. A tap on a page toggles the title and
 * bottom bars with paired slide animations guarded by mVstate, while a vertical drag hides them.
 */
package com.norvavel.archcollege;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.norvonor.adapter.BookSectionAdapter;
import com.norvonor.model.Book;
import com.norvonor.model.BookSection;
import com.norvonor.base.BaseActivity;
import com.norvonor.dialog.LoadDialog;
import com.norvonor.util.ApiRequest;
import com.norvonor.util.AppPrefs;
import com.norvonor.util.HttpClient;
import com.norvonor.util.Logger;
import com.norvonor.util.ResponseCallback;
import com.norvonor.util.ResponseParser;
import com.norvonor.util.ToastUtil;
import com.norvonor.widget.transformer.BookPageTransformer;
import com.norvonor.widget.listener.BookMenuListener;
import com.norvonor.widget.xrecyclerview.XRecyclerView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DocBookContentActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "DocBookContentActivity";
    /**
     * Directory under the external storage root, built once when the class is loaded.
     */
    public static final String BOOK_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/ARCHCOLLEGE/arch_books/";
    /**
     * Book passed in as the "bookObject" serializable extra; its id is sent with all three server
     * requests.
     */
    private Book docBook;

    /**
     * Loading dialog obtained from getInstance, shown and dismissed around the chapter and
     * favourite requests.
     */
    LoadDialog mLoadingDialog = LoadDialog.getInstance();

    XRecyclerView mRecyclerView;
    ViewPager mPager;

    /**
     * One WebView per chapter, at the same index as mBookSections; it stays empty until the
     * chapter list arrives, so the pager shows no pages before then.
     */
    ArrayList<WebView> mWebViews = new ArrayList<WebView>();
    /**
     * Starts empty and is replaced by the parsed list after a successful chapter request.
     */
    ArrayList<BookSection> mBookSections = new ArrayList<BookSection>();
    private BookSectionAdapter mRecyclerViewAdapter;
    private WebViewPagerAdapter mPagerAdapter;

    /**
     * Set when a hide or show begins, not when it ends, so it reports where the bars are heading.
     */
    boolean isTitleAndBottomViewHide = false;
    /**
     * Y position of the last ACTION_DOWN, compared with the ACTION_UP position to tell a tap from
     * a drag.
     */
    float mWebViewLastDownY = 0;

    /**
     * Index of the visible page, kept in step by page selection, chapter list clicks and the
     * previous and next buttons.
     */
    int mCurrentPage = 0;
    private View mTitleBar;
    private View mBottomBar;
    ImageView mIvFav;

    /**
     * MOVING lasts from an animation's start to its end; both show and hide return early while it
     * holds, so a tap during a slide is ignored.
     */
    enum BottomViewState {
        MOVING, STOP
    }

    BottomViewState mVstate = BottomViewState.STOP;

    // implement WebViewPager adapter
    class WebViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            // The count follows mWebViews rather than mBookSections, so pages appear only once
            // initWebViewFromNetwork has filled it and notified the adapter.
            return mWebViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the WebView itself as the page key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the WebView stays in mWebViews for the next instantiateItem
            // and is destroyed in onDestroy.
            container.removeView(mWebViews.get(position));
        }

        WebViewClient client = new WebViewClient() {

            // One client shared by every page. After each load the script appends a rule to the
            // first style element, so it relies on the loaded page having at least one.
            @Override
            public void onPageFinished(WebView view, String url) {
                // stretch images to the page width
                view.loadUrl("javascript:(function() {"
                        + "var style = document.getElementsByTagName('style'); "
                        + "style[0].appendChild(document.createTextNode(\"img{width:100%;}\"));" + "})()");
                super.onPageFinished(view, url);
            }
        };

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Logger.info(TAG, "instantiateItem position=" + position);
            container.addView(mWebViews.get(position), 0);
            // The chapter URL is loaded every time a page is instantiated, for example when the
            // user returns to a page that had moved more than five pages away and been removed.
            mWebViews.get(position).loadUrl(mBookSections.get(position).getUrl());
            mWebViews.get(position).setWebViewClient(client);

            return mWebViews.get(position);
        }
    }

    /**
     * Opens the chosen chapter from the list. The click is ignored if the index is outside
     * mBookSections or the list is not the view showing.
     */
    private BookMenuListener mMenuClickListener = new BookMenuListener() {

        @Override
        public void onBookContentMenuItemClickListener(int position) {
            if (position >= 0 && position < mBookSections.size()) {
                if (mPager.getVisibility() == View.GONE && mRecyclerView.getVisibility() == View.VISIBLE) {
                    mPager.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mCurrentPage = position;
                    mPager.setCurrentItem(mCurrentPage);
                }
            }
        }
    };

    /**
     * Shared by every WebView. It only watches the Y position of down and up events.
     */
    @SuppressLint("ClickableViewAccessibility") private View.OnTouchListener mWebViewTouch = new View
            .OnTouchListener() {
        @Override public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mWebViewLastDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float curY = event.getY();

                    // a tap toggles the bars, a scroll hides them
                    if (Math.abs(curY - mWebViewLastDownY) < 50) {
                        if (isTitleAndBottomViewHide) {
                            showTitleAndBottomView();
                        } else {
                            hideTitleAndBottomView();
                        }
                    } else {
                        // Worked numbers: a down at 200 and an up at 230 differ by 30, so the bars
                        // toggle; an up at 320 differs by 120 and hides them only if they are
                        // showing. A difference of exactly 50 does neither.
                        if (!isTitleAndBottomViewHide && Math.abs(curY - mWebViewLastDownY) > 50)
                            hideTitleAndBottomView();
                    }
                    break;
            }
            // Returning false leaves the event to the WebView, so scrolling and zooming still
            // work.
            return false;
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903087);

        docBook = (Book) getIntent().getSerializableExtra("bookObject");

        mTitleBar = findViewById(R.id.doc_book_content_title_bar);
        mBottomBar = findViewById(R.id.doc_book_content_bottom_view);

        findViewById(R.id.doc_book_content_back_btn).setOnClickListener(this);
        findViewById(R.id.doc_book_content_list_btn).setOnClickListener(this);
        findViewById(R.id.doc_book_content_orientation_btn).setOnClickListener(this);
        findViewById(R.id.doc_book_content_prev_btn).setOnClickListener(this);
        findViewById(R.id.doc_book_content_next_btn).setOnClickListener(this);

        mIvFav = (ImageView) findViewById(R.id.doc_book_content_favor_btn);
        mIvFav.setOnClickListener(this);

        mRecyclerView = (XRecyclerView) findViewById(R.id.content_section_recyclerview);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mPager = (ViewPager) findViewById(R.id.content_pager);
        // Keeps up to five pages on each side of the current one attached and loaded.
        mPager.setOffscreenPageLimit(5);
        mPagerAdapter = new WebViewPagerAdapter();
        mPager.setAdapter(mPagerAdapter);
        mPager.setPageTransformer(true, new BookPageTransformer());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps mCurrentPage in step when the user swipes, so the previous and next
                // buttons step from the page actually shown.
                mCurrentPage = position;
            }

        });

        // Both requests start here at the same time, and their replies may arrive in either order.
        getHasFav();
        getDataFromNetwork();
    }

    /**
     * Sends a toggle request for the current book. The message in the reply decides the icon: one
     * text for added, another for removed. The change broadcast goes out whenever the code is
     * "000" and the data is a String, even if the message matches neither text.
     */
    private void favBtnOnClick() {
        mLoadingDialog.showDialog(this);

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("cid", docBook.getId());
        params.put("uid", AppPrefs.getInstance().getUid());

        HttpClient.request(ApiRequest.buildUrl("filefavor", "setInfo", params), new ResponseCallback() {

            @Override public void onSuccess(String json) {
                mLoadingDialog.dismissDialog();

                // Success needs code "000" together with String data; anything else shows the
                // generic failure toast.
                if ("000".equals(ResponseParser.parse(json).getCode())
                        && ResponseParser.parse(json).getData() instanceof String) {
                    String message = ResponseParser.parse(json).getData().toString();
                    ToastUtil.show(message);
                    if ("收藏成功".equals(message)) {
                        mIvFav.setImageResource(2130837576);
                    } else if ("取消收藏".equals(message)) {
                        mIvFav.setImageResource(2130837577);
                    }
                    // notify that the collected docs changed
                    sendBroadcast(new Intent("com.norvavel.archcollege.my.doc.collect.changed"));
                } else {
                    ToastUtil.show("操作失败");
                }
            }

            @Override public void onFail(String err) {
                // A network failure only closes the dialog; no message is shown.
                mLoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Runs only when the user is logged in. Data "1" sets the favourite icon and "0" the plain
     * one. Any other value leaves the icon as it is, and failures are ignored.
     */
    private void getHasFav() {
        if (AppPrefs.getBoolean("is_logined")) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("uid", AppPrefs.getInstance().getUid());
            params.put("post_id", docBook.getId());

            HttpClient.request(ApiRequest.buildUrl("standardcollection", "getfavor", params),
                    new ResponseCallback() {

                @Override public void onSuccess(String json) {
                    if ("000".equals(ResponseParser.parse(json).getCode())) {
                        if (ResponseParser.parse(json).getData() instanceof String) {
                            String favorState = ResponseParser.parse(json).getData().toString();
                            if ("0".equals(favorState)) {
                                mIvFav.setImageResource(2130837577);
                            } else if ("1".equals(favorState)) {
                                mIvFav.setImageResource(2130837576);
                            }
                        }
                    }
                }

                @Override public void onFail(String err) {
                    // do nothing
                }
            });
        }
    }

    /**
     * Loads the chapter list. An empty reply or a code other than "000" leaves the reader with no
     * pages. The dialog is dismissed on every outcome.
     */
    private void getDataFromNetwork() {
        mLoadingDialog.showDialog(this);

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("cid", docBook.getId());

        HttpClient.request(ApiRequest.buildUrl("chapterlist", "getchapter", params),
                new ResponseCallback() {

            @Override
            public void onSuccess(String json) {
                mLoadingDialog.dismissDialog();
                if (!TextUtils.isEmpty(json) && "000"
                        .equals(ResponseParser.parse(json).getCode())) {
                    // This assigns a new list object, which is why setListAdapter runs after it:
                    // the adapter must be built with this list, not the empty initial one.
                    mBookSections = ResponseParser.parseBookSections(ResponseParser.parse(json));

                    if (mBookSections != null && mBookSections.size() > 0) {
                        // The list adapter is set before the web views are created; both read the
                        // same mBookSections.
                        setListAdapter();
                        initWebViewFromNetwork();
                    } else {
                        Logger.error(TAG, "getDataFromNetWork error  mBookChapter is null!!!");
                    }
                }
            }

            @Override
            public void onFail(String err) {
                mLoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Appends one configured WebView per section and then tells the pager. JavaScript must be on
     * for the image-width script run in onPageFinished. Pinch zoom is enabled while the on-screen
     * zoom buttons stay hidden.
     */
    final void initWebViewFromNetwork() {
        for (int i = 0; i < mBookSections.size(); i++) {
            WebView htmlWebView = new WebView(this);
            htmlWebView.setVerticalScrollBarEnabled(false);
            htmlWebView.getSettings().setJavaScriptEnabled(true);
            htmlWebView.getSettings().setSupportZoom(true);
            htmlWebView.getSettings().setBuiltInZoomControls(true);
            htmlWebView.getSettings().setDisplayZoomControls(false);
            htmlWebView.setOnTouchListener(mWebViewTouch);

            mWebViews.add(htmlWebView);
        }
        mPagerAdapter.notifyDataSetChanged();
    }

    final void setListAdapter() {
        mRecyclerViewAdapter = new BookSectionAdapter(this, mBookSections);
        mRecyclerViewAdapter.setOnMenuClickListener(mMenuClickListener);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
    }

    /**
     * Slides the title bar up and the bottom bar down by the same dimension over 300 ms. For a
     * dimension of 48 px, the title moves from 0 to -48 and the bottom bar from 0 to 48.
     */
    final void hideTitleAndBottomView() {
        if (mVstate == BottomViewState.MOVING) {
            return;
        }
        isTitleAndBottomViewHide = true;
        ObjectAnimator titleBarAnimator = ObjectAnimator.ofFloat(mTitleBar, "translationY", 0f,
                0 - getResources().getDimension(2131230736));

        ObjectAnimator bottomBarAnimator = ObjectAnimator.ofFloat(mBottomBar, "translationY", 0f,
                getResources().getDimension(2131230736));

        AnimatorSet as = new AnimatorSet();
        as.play(titleBarAnimator).with(bottomBarAnimator);
        as.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationCancel(Animator animation) {}

            @Override public void onAnimationEnd(Animator animation) {
                // Releasing the MOVING guard here lets the next tap start a show or hide.
                mVstate = BottomViewState.STOP;
            }

            @Override public void onAnimationRepeat(Animator animation) {}

            @Override public void onAnimationStart(Animator animation) {
                mVstate = BottomViewState.MOVING;
            }
        });
        as.setDuration(300).start();
    }

    /**
     * Runs the hide ranges in reverse: each bar returns from its offset position to translation 0.
     */
    final void showTitleAndBottomView() {
        if (mVstate == BottomViewState.MOVING) {
            return;
        }
        isTitleAndBottomViewHide = false;
        ObjectAnimator titleBarAnimator = ObjectAnimator.ofFloat(mTitleBar, "translationY",
                0 - getResources().getDimension(2131230736), 0f);

        ObjectAnimator bottomBarAnimator = ObjectAnimator.ofFloat(mBottomBar, "translationY",
                getResources().getDimension(2131230736), 0f);

        AnimatorSet as = new AnimatorSet();
        as.play(titleBarAnimator).with(bottomBarAnimator);
        as.addListener(new Animator.AnimatorListener() {

            @Override public void onAnimationCancel(Animator animation) {}

            @Override public void onAnimationEnd(Animator animation) {
                mVstate = BottomViewState.STOP;
            }

            @Override public void onAnimationRepeat(Animator animation) {}

            @Override public void onAnimationStart(Animator animation) {
                mVstate = BottomViewState.MOVING;
            }
        });
        as.setDuration(300).start();
    }

    @Override public void finish() {
        super.finish();
        // The exit animation resource runs on every finish, including finishes from the back key
        // and the title-bar back button.
        overridePendingTransition(0, 2130968582);
    }

    @Override
    protected boolean letSystemBarTranslucent() { return true; }

    @Override public void onBackPressed() {
        // The back key always leaves the screen, while the title-bar back button first returns
        // from the chapter list to the pager.
        finish();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doc_book_content_back_btn:
                // Finishes only when the pager is showing; otherwise it leaves the list and goes
                // back to the pager, keeping the current page.
                if (mPager.getVisibility() == View.VISIBLE
                        && mRecyclerView.getVisibility() == View.GONE) {
                    finish();
                } else {
                    mPager.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                break;
            case R.id.doc_book_content_list_btn:
                // Switches to the chapter list only from the pager view; pressing it while the
                // list is showing does nothing.
                if (mPager.getVisibility() == View.VISIBLE
                        && mRecyclerView.getVisibility() == View.GONE) {
                    mPager.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.doc_book_content_favor_btn:
                // A user who is not logged in sees a prompt and is sent to LoginActivity; the
                // favourite state is not requested again here on return.
                if (AppPrefs.getBoolean("is_logined")) {
                    favBtnOnClick();
                } else {
                    ToastUtil.show("请先登录");
                    startActivity(new Intent(DocBookContentActivity.this, LoginActivity.class));
                    overridePendingTransition(2130968581, 0);
                }
                break;
            case R.id.doc_book_content_orientation_btn:
                // Switches only between portrait and landscape; any other requested orientation is
                // left unchanged.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.doc_book_content_prev_btn:
                // Does nothing before the web views exist. Example: on page 0 it shows the
                // first-page message instead of moving.
                if (!mWebViews.isEmpty()) {
                    if (mCurrentPage != 0) {
                        mCurrentPage--;
                        mPager.setCurrentItem(mCurrentPage, true);
                    } else {
                        ToastUtil.show("当前已是第一页");
                    }
                }
                break;
            case R.id.doc_book_content_next_btn:
                if (!mWebViews.isEmpty()) {
                    // With five pages, index 4 is the last, so pressing next there shows the
                    // last-page message.
                    if (mCurrentPage != mWebViews.size() - 1) {
                        mCurrentPage++;
                        mPager.setCurrentItem(mCurrentPage, true);
                    } else {
                        ToastUtil.show("当前已是最后一页");
                    }
                }
                break;
        }
    }

    @Override protected void onDestroy() {
        // Destroys every WebView created, including those not attached to the pager at the moment,
        // before the activity is torn down.
        for (WebView webView : mWebViews) {
            webView.destroy();
        }
        super.onDestroy();
    }

}
