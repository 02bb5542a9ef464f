/*
 * Shows one subject's articles in a paged, pull-to-refresh list under a title bar that shrinks as
 * the list scrolls. onCreate reads the subject id from the intent and requests page 1. onRefresh
 * resets mCurrentPage to 1, onLoadMore increments it, and both then call getSubjectContent. The
 * server callbacks append each page's articles to mArrArticle, which the adapter shares; page 1
 * also fills the header views, and a page with no articles turns loading-more off. The
 * StickyNavLayout reports scrolling to onTopViewScroll, and sharing builds its data from the last
 * parsed mSubjectDetails.
 */
package com.norvavel.archcollege.controller.activity.main.category;

import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.SubjectContentListAdapter;
import com.norvavel.archcollege.model.base.BaseShareActivity;
import com.norvavel.archcollege.model.entity.Article;
import com.norvavel.archcollege.model.entity.SubjectDetails;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.model.utils.DpUtils;
import com.norvavel.archcollege.model.utils.StatusBarUtils;
import com.norvavel.archcollege.view.widget.StickyNavLayout;
import com.norvavel.archcollege.view.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubjectDetailsActivity extends BaseShareActivity implements View.OnClickListener,StickyNavLayout.OnTopViewScrollListener,XRecyclerView.LoadingListener{

    public static final String TAG = SubjectDetailsActivity.class.getSimpleName();

    /**
     * Subject id from the intent extra "id"; it is sent as subject_id on every page request.
     */
    private String mCurrentSubjectId;
    private View mTitleBar;
    private TextView mTvTitle;
    private TextView mTvSubTitle;
    private TextView mTvSubjectDesc;
    private View mShadeView;
    private ImageView mIvBg;
    /**
     * Replaced by each parsed response. setTitleView and initShareInfo read it, so there is
     * nothing to share until a response has parsed.
     */
    SubjectDetails mSubjectDetails;
    XRecyclerView mRecyclerView;
    private View mListHeaderView;
    /**
     * The one list the adapter holds: pages are appended in place and become visible after
     * notifyDataSetChanged.
     */
    ArrayList<Article> mArrArticle = new ArrayList<>();
    SubjectContentListAdapter mListAdapter;
    /**
     * Page last requested: raised before a load-more request and stepped back when a later page
     * fails.
     */
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_subject_content);
        mCurrentSubjectId = getIntent().getStringExtra("id");
        // From API 19 on, rlText gets a top padding of StatusBarUtils.getStatusBarHeight(this).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            findViewById(R.id.rlText).setPadding(0, statusBarHeight, 0, 0);
        }

        initUi();
        mCurrentPage = 1;
        getSubjectContent(mCurrentPage,false);
    }

    private void initUi(){
        ((StickyNavLayout)findViewById(R.id.idSticky)).setOnTopViewScrollListener(this);
        ((StickyNavLayout)findViewById(R.id.idSticky)).setTopViewShrinkScale(2f/3f);
        mTitleBar = findViewById(R.id.titlebar);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mShadeView = findViewById(R.id.vShade);
        mTvSubTitle = (TextView) findViewById(R.id.tvSubtitle);
        mIvBg = (ImageView) findViewById(R.id.ivTitleBg);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);

        mRecyclerView = (XRecyclerView) findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Footer for the load-more state; the explicit layout params make it span the list's
        // width.
        View loadMoreView = View.inflate(this,R.layout.layout_load_more,null);
        loadMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView.addFootView(loadMoreView);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingListener(this);

        // Header that carries the subject description. It is inflated here but only added to the
        // list when updateListAdapter first builds the adapter.
        mListHeaderView = View.inflate(this, R.layout.subject_content_list_header,null);
        mTvSubjectDesc = (TextView) mListHeaderView.findViewById(R.id.tvDesc);
    }

    /**
     * page starts at 1. isPullToRefresh decides whether the blocking dialog shows (only on a first
     * load that is not a pull) and whether the refresh indicator must be closed.
     */
    private void getSubjectContent(final int page, final boolean isPullToRefresh){
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.setM("subject").setA("getSubjectList").setOpenDialog(page == 1 && !isPullToRefresh).addGetParams("subject_id", mCurrentSubjectId).addGetParams("page", String.valueOf(page));

        ServerApi.get(httpRequest, new HttpCallback() {
            @Override
            public void onNormal(HttpResult httpResult) {
                mSubjectDetails = JsonAnalyer.getSubjectContent(httpResult);
                if(mSubjectDetails != null){
                   // Header texts come only from page 1; later pages only add articles.
                   if(page == 1){
                       setTitleView();
                   }
                    if(mSubjectDetails.getArrArticle() != null && !mSubjectDetails.getArrArticle().isEmpty()){
                        mArrArticle.addAll(mSubjectDetails.getArrArticle());
                        updateListAdapter();
                    }else {
                        // An empty page means there is nothing more to load, but loading-more is
                        // only turned off once the list has been built.
                        if(mListAdapter != null){
                            mRecyclerView.setLoadingMoreEnabled(false);
                        }
                    }
                }
            }

            @Override
            public void onWrong(HttpResult httpResult) {
                // For errno "055", loading-more is switched off. On page 1 updateListAdapter still
                // runs, so the list and its header exist with no articles.
                if("055".equals(httpResult.getErrno())){
                    mRecyclerView.setLoadingMoreEnabled(false);
                    if(page == 1){
                        updateListAdapter();
                    }
                }else if(page > 1){
                    mCurrentPage--;   // 这一页没取到，下次再取
                }
            }

            @Override
            public void onSuccess() {
                // On page 1 the collected articles are emptied, so a refresh starts from a clean
                // list; the adapter is only notified if it already exists.
                if(page == 1){
                    mArrArticle.clear();
                    if(mListAdapter != null){
                        updateListAdapter();
                    }
                    if(isPullToRefresh){
                        mRecyclerView.refreshComplete();
                        // A refresh turns loading-more back on after an empty page or errno "055"
                        // turned it off.
                        mRecyclerView.setLoadingMoreEnabled(true);
                    }
                }else {
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onFail() {
                // A failed page 1 leaves mCurrentPage at 1; only the pull indicator needs closing.
                if(page == 1){
                    if(isPullToRefresh){
                        mRecyclerView.refreshComplete();
                    }
                }else {
                    mRecyclerView.loadMoreComplete();
                    mCurrentPage--;   // 这一页没取到，下次再取
                }
            }
        });
    }

    /**
     * The first call sets up the layout manager, header and adapter over mArrArticle. Later calls
     * only notify, so the header is added once.
     */
    final void updateListAdapter(){
        if(mListAdapter == null){
            mListAdapter = new SubjectContentListAdapter(this,mArrArticle);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addHeaderView(mListHeaderView);
            mRecyclerView.setAdapter(mListAdapter);
        }else{
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs a non-null mSubjectDetails; the only caller checks for null first.
     */
    final void setTitleView(){
        ImageUtils.display(mIvBg,mSubjectDetails.getImg());

        mTvTitle.setText(mSubjectDetails.getTitle());
        mTvSubTitle.setText(mSubjectDetails.getPhase());
        mTvSubjectDesc.setText(mSubjectDetails.getDescribe());
    }

    /**
     * A positive dy shrinks the title bar by dy, and the height is clamped between DpUtils.dpToPx(this,45)
     * and DpUtils.dpToPx(this,135). Title size, subtitle alpha, text offset and shade alpha all come from how
     * far the height sits below the maximum. With bounds of 45 and 135: at 135 the size is 19,
     * alpha 1 and offset 0. At 90 the size is 17, alpha 0 and offset half. At 45 the size is 15,
     * alpha is clamped to 0, the text is raised by the full DpUtils.dpToPx(this,30), and shade alpha is 255.
     */
    @Override
    public void onTopViewScroll(int dy) {
        ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
        layoutParams.height -= dy;

        int topMinHeight = DpUtils.dpToPx(this,45);
        int topMaxHeight = DpUtils.dpToPx(this,135);
        if(layoutParams.height<topMinHeight){
            layoutParams.height = topMinHeight;
        }
        if(layoutParams.height>topMaxHeight){
            layoutParams.height = topMaxHeight;
        }
        float titleSize = 19 - ((float)(topMaxHeight - layoutParams.height)/topMinHeight)*2;
        mTvTitle.setTextSize(titleSize);
        float alpha = 1-((float)(topMaxHeight - layoutParams.height)/topMinHeight);
        ViewHelper.setAlpha(mTvSubTitle, alpha<0?0:alpha);
        // prop goes from 0 at full height to 1 at minimum height over the whole max-minus-min
        // range. With bounds 45 and 135 and a height of 90, that is 45/90 = 0.5.
        float prop = (float)(topMaxHeight-layoutParams.height)/(topMaxHeight-topMinHeight);
        int yOffset = DpUtils.dpToPx(this,30);
        ViewHelper.setTranslationY(mTvTitle, 0 - yOffset * prop);
        ViewHelper.setTranslationY(mTvSubTitle, 0 - yOffset * prop);

        // The clamped height only takes effect once the params are set back on the view.
        mTitleBar.setLayoutParams(layoutParams);

        // A new drawable is built on each scroll event, and its alpha follows the same fraction as
        // prop: at prop 0.5 it is 127.
        ShapeDrawable shadeDrawable = new ShapeDrawable();
        shadeDrawable.getPaint().setColor(getResources().getColor(R.color.app_style_tra));
        shadeDrawable.setAlpha((int) (((float)(topMaxHeight - layoutParams.height) / (topMaxHeight - topMinHeight)) * 255));
        mShadeView.setBackgroundDrawable(shadeDrawable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivShare:
                showShareDialog();

                break;
        }
    }

    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        getSubjectContent(mCurrentPage,true);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request. onFail, and onWrong for codes other than "055",
        // lower it again so the next load-more asks for the same page.
        mCurrentPage ++;
        getSubjectContent(mCurrentPage,false);
    }

    @Override
    protected Map<String, String> initShareInfo() {
        if(mSubjectDetails != null){
            String url = mSubjectDetails.getShareUrl();
            String title = mSubjectDetails.getTitle();
            String desc = mSubjectDetails.getDescribe();
            String imgUrl = mSubjectDetails.getImg();
            HashMap <String, String> shareMap = new HashMap<String, String>();
            shareMap.put("type", "subject");
            shareMap.put("url",url);
            shareMap.put("title",title);
            shareMap.put("desc",desc);
            shareMap.put("imgUrl",imgUrl);
            return shareMap;
        }else {
            return null;
        }
    }

    @Override
    protected void onShareSuccess() {
        ToastUtils.toast("分享成功");
    }

    @Override
    protected void onShareFail() {
        ToastUtils.toast("分享失败");
    }
}
