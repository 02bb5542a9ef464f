/*
 * Builds the course home screen: a banner carousel and a paged, pull-to-refresh course list
 * filtered by the user's saved course categories. Each data set is drawn first from the local
 * cache, then from the server, and a non-empty server result is written back to the cache. Banner
 * data flows through updateBanner into ImagePagerAdapter, and course rows flow through
 * getCourseData into mArrData and then updateListAdapter. The saved category string is compared on
 * every resume, and a change reloads page one. Course category data sits in a static field shared
 * across instances and is fetched only while that field is null.
 */
package com.norvavel.archcollege.controller.activity.main.find.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.CourseHomeListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.db.DbManager;
import com.norvavel.archcollege.model.db.dao.DataCacheDAO;
import com.norvavel.archcollege.model.entity.CourseBanner;
import com.norvavel.archcollege.model.entity.CourseClassify;
import com.norvavel.archcollege.model.entity.CourseInfo;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.view.widget.autoscrollviewpager.AutoScrollViewPager;
import com.norvavel.archcollege.view.widget.autoscrollviewpager.RecyclingPagerAdapter;
import com.norvavel.archcollege.view.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 名称：随学校(课程首页)
 **/
public class CourseHomeActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.LoadingListener {
    public static final String TAG = "CourseHomeActivity";
    
    /**
     * Created lazily on the first updateListAdapter call; until then the XRecyclerView has no
     * adapter or layout manager.
     */
    private CourseHomeListAdapter mListAdapter;
    
    private AutoScrollViewPager mViewPager;
    private LinearLayout mLayoutIndicator;
    /**
     * Holds one indicator dot per banner, rebuilt by updateBanner and recoloured by
     * changeIndicator. Its size is the modulus used to map a pager position to a dot.
     */
    private ArrayList<ImageView> mArrIndicator = new ArrayList<>();
    
    XRecyclerView mRecyclerView;
    
    /**
     * Raw pager position, which can be far larger than the banner count because the pager loops;
     * only its remainder by the dot count picks a dot.
     */
    int mCurrentPagerItem = 0;
    /**
     * Set only when the server returns at least one banner. This blocks a late cache result from
     * overwriting the banners, and it gates auto-scroll in onPause and onResume.
     */
    boolean isBannerLoaded = false;
    private TextView mTvCustomDesc;
    
    ArrayList<CourseBanner> mArrBanner = new ArrayList<>();
    /**
     * Only mutated in place (addAll, clear) and never reassigned, so the list object given to the
     * adapter in updateListAdapter stays the one being filled.
     */
    ArrayList<CourseInfo> mArrData = new ArrayList<>();
    
    /**
     * Static, so it is shared by every instance. getCourseClassify requests it only while it is
     * null, and onDestroy resets it so the next opening fetches it again.
     */
    public static CourseClassify mCourseClassify = null;
    
    /**
     * Snapshot of the saved category list used by the current request. updateTvCustomDesc compares
     * it with the stored value to detect a change made elsewhere.
     */
    private String mCurrentCustom;
    /**
     * Page number of the next or last course request. Refresh and a category change reset it to 1,
     * and onLoadMore increments it.
     */
    private int mCurrentPage;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        openSwipeBackMode();
        setContentView(R.layout.activity_course_home);
        
        mCurrentCustom = SpCache.loadString("course_add_custom");//获取定制课程
        // Must run before the cache tasks below, because their callbacks call updateBanner and
        // updateListAdapter, which use the views found here.
        initUi();
        
        // Cached banners are shown first, and only while none has come from the network, so a late
        // cache never replaces them. A non-empty network result from getBanner replaces them
        // through updateBanner.
        DbManager.execute(new DbManager.DbTask<ArrayList<CourseBanner>>() {

            @Override
            public ArrayList<CourseBanner> asyncRun() {
                
                return DataCacheDAO.getInstance().getCourseBanner();
            }

            @Override
            public void onResult(ArrayList<CourseBanner> result) {
                
                if (!isBannerLoaded) {
                    mArrBanner = result;
                    updateBanner();
                }
            }
        });
        getBanner(); //_获取banner轮播数据
        
        // Cached course data fills the list first, only while it is still empty, so a late cache
        // never replaces the server's rows. getCourseData then loads page one from the server.
        DbManager.execute(new DbManager.DbTask<ArrayList<CourseInfo>>() {

            @Override
            public ArrayList<CourseInfo> asyncRun() {
                
                return DataCacheDAO.getInstance().getCourseHome();
            }

            @Override
            public void onResult(ArrayList<CourseInfo> result) {
                
               if (mArrData.isEmpty()) {
                   mArrData.addAll(result);
                   updateListAdapter();
               }
            }
        });
        
        // 获取课程数据
        mCurrentPage = 1;
        getCourseData(mCurrentPage, false);
        
        // Skipped when a classification result is already held from an earlier instance.
        getCourseClassify(); // 获取课程分类信息
    }
    
    /**
     * Finds the views, wires the click targets to onClick, and builds the list's header and
     * footer. The header contains the carousel, the indicator row, the three entry tiles and the
     * customisation text.
     */
    private void initUi() {
        // 返回按钮
        findViewById(R.id.ivBack).setOnClickListener(this);
        // 搜索
        findViewById(R.id.ivSearch).setOnClickListener(this);
        
        mRecyclerView = (XRecyclerView) findViewById(R.id.xrecyclerview);

        View headerView = View.inflate(this, R.layout.layout_course_home_list_header, null);
        mViewPager = (AutoScrollViewPager) headerView.findViewById(R.id.pager);
        mLayoutIndicator = (LinearLayout) headerView.findViewById(R.id.llayoutIndicator);
        
        headerView.findViewById(R.id.rlayoutClassify).setOnClickListener(this);
        headerView.findViewById(R.id.rlayoutLecturer).setOnClickListener(this);
        headerView.findViewById(R.id.rlayoutOffline).setOnClickListener(this);
        
        headerView.findViewById(R.id.tvAddCustom).setOnClickListener(this);
        mTvCustomDesc = (TextView) headerView.findViewById(R.id.tvCustomDesc);
        
        // XRecyclerView加载更多使用
        View footerView = View.inflate(this, R.layout.layout_load_more, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The banner and entry tiles scroll with the list as its header, while the footer shows
        // load-more progress.
        mRecyclerView.addHeaderView(headerView);
        mRecyclerView.addFootView(footerView);
        
        // 下拉刷新设置
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingListener(this);
    }
    
    /**
     * 名称：获取课程轮播数据
     */
    private void getBanner() {
        // Requests banners without a progress dialog. Empty or unparseable results are ignored,
        // leaving any cached banners on screen.
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.setM("course").setA("banner").setOpenDialog(false);
        ServerApi.get(httpRequest, new HttpCallback() {
            
            @Override
            public void onNormal(HttpResult result) {
                
                ArrayList<CourseBanner> banners = JsonAnalyer.getCourseBanner(result);
                // Only a non-empty list counts as loaded, so an empty answer neither hides the
                // cached banners nor blocks them.
                if(banners != null && !banners.isEmpty()) {
                    isBannerLoaded = true;
                    mArrBanner = banners;
                    updateBanner();
                    // Persists the fresh banners so the next opening can show them before the
                    // network answers.
                    DbManager.execute(new DbManager.DbTask<Object>() {

                        @Override
                        public Object asyncRun() {

                            DataCacheDAO.getInstance().setCourseBanner(mArrBanner);
                            return null;
                        }
                    });
                }
            }
        });
    }
    
    /**
     * 名称：设置轮播指示器和轮播图
     */
    final void updateBanner() {
        // Rebuilds the indicator row, installs a fresh adapter, and starts looping when more than
        // one banner exists. It is called both for cached and for network banners, so the dots are
        // cleared first to avoid duplicates.
        mArrIndicator.clear();
        mLayoutIndicator.removeAllViews();
        for (int i = 0; i < mArrBanner.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.icon_indicator_white);

            LinearLayout.LayoutParams vgp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 8 on each side, so adjacent dots are 16 pixels apart.
            vgp.setMargins(8, 0, 8, 0);
            imageView.setLayoutParams(vgp);
            mArrIndicator.add(imageView);
            mLayoutIndicator.addView(imageView);
        }
        
        // Pages advance every 5000 ms, and the scroll animation runs at 3 times its normal
        // duration.
        mViewPager.setInterval(5000);
        mViewPager.setAutoScrollDurationFactor(3);
        mViewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
        // A new adapter is built on every call, because the adapter fixes its size and looping
        // mode in its constructor.
        mViewPager.setAdapter(new ImagePagerAdapter(this, mArrBanner));
        
        // 设置轮播图改变监听
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Updates the dot from the scrolled position while the user drags or auto-scroll
                // moves the page.
                mCurrentPagerItem = position;
                changeIndicator();
            }
        });
        
        // Starts in the middle of the virtual range so the user can swipe both ways. With 3
        // banners the start item is 6000, and 6000 % 3 = 0 selects the first banner and first dot.
        if(mArrBanner.size() > 1) {
            mCurrentPagerItem = 2000 *mArrBanner.size();
            mViewPager.setCurrentItem(mCurrentPagerItem);
            mViewPager.startAutoScroll();
        }
        
    }

    /**
     * 名称：改变轮播指示器
     */
    final void changeIndicator() {
        // Resets every dot to white, then marks one blue. With 3 dots and item 6001, dot 1 turns
        // blue. An empty list is skipped to avoid a division by zero.
        if (!mArrIndicator.isEmpty()) {
            for (ImageView image : mArrIndicator) {
                image.setImageResource(R.drawable.icon_indicator_white);
            }
            mArrIndicator.get(mCurrentPagerItem % mArrIndicator.size()).setImageResource(R.drawable.icon_indicator_blue);
        }
    }

    /**
     * 名称：轮播图的适配器
     */
    class ImagePagerAdapter extends RecyclingPagerAdapter {

        /**
         * Supplies carousel pages. With more than one banner, it reports a huge count and maps
         * positions back by remainder to fake an endless loop.
         */
        private Context context;
        private ArrayList<CourseBanner> arrBanner;
        private int size;
        private boolean isInfiniteLoop;
        
        ImagePagerAdapter(Context context, ArrayList<CourseBanner> arrBanner) {
            this.context = context;
            this.arrBanner = arrBanner;
            // A null list is treated as size zero; one banner gives size 1 and no looping.
            this.size = arrBanner == null ? 0 : arrBanner.size();
            this.isInfiniteLoop =  size > 1;
        }
        

        @Override
        public View getView(int position, View view, ViewGroup container) {
            
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                holder.imageView = new ImageView(context);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view = holder.imageView;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The real banner index comes from getPosition, so page 7 of 3 banners shows banner 1.
            ImageUtils.display(holder.imageView, arrBanner.get(getPosition(position)).getImgUrl()); 
            
            // 点击轮播图进入课程详情
            final CourseBanner banner = arrBanner.get(getPosition(position));
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CourseHomeActivity.this, CourseDetailsActivity.class);
                    intent.putExtra("id", banner.getId());
                    intent.putExtra("type", banner.getType());
                    startActivity(intent);
                }
            });
            return view;
        }
        
        /**
         * Example: with size 4 and looping on, position 4001 maps to 1. Without looping, the
         * position is used as is.
         */
        private int getPosition(int position) {
            return isInfiniteLoop ? position % size : position;
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages let the pager keep moving forward from the middle start
            // item.
            return isInfiniteLoop ? Integer.MAX_VALUE : size;
        }

        /**
         * 名称：轮播图的子项ViewHolder
         */
        class ViewHolder {
            ImageView imageView;
        }
    }
    
    /**
     * 名称：获取课程数据
     */
    private void getCourseData(final int page, final boolean isPullToRefresh) {
        // Loads one page of courses for the saved categories. Only the first page of a normal load
        // shows a dialog; refresh and load-more do not.
        HttpRequest httpRequest = new HttpRequest(this);
        // Saved categories are comma-separated, but the request sends them dash-separated:
        // "3,7,12" becomes "3-7-12".
        httpRequest.setM("course").setA("indexCustomMade").setOpenDialog(page == 1 && !isPullToRefresh).addGetParams("cats", mCurrentCustom.replaceAll(",", "-")).addGetParams("page", String.valueOf(page));
        ServerApi.get(httpRequest, new HttpCallback() {
            
            @Override
            public void onNormal(HttpResult result) {
                
                ArrayList<CourseInfo> courses = JsonAnalyer.getCourseHomeList(result);
                // Null or empty results add nothing, so the list keeps what it had.
                if(courses != null && !courses.isEmpty()) {
                    mArrData.addAll(courses);
                    updateListAdapter();
                    // Only after page one is the whole list cached, so the cache holds the first
                    // page rather than later pages.
                    if(page == 1) {
                        DbManager.execute(new DbManager.DbTask<Object>() {

                            @Override
                            public Object asyncRun() {
                                DataCacheDAO.getInstance().setCourseHome(mArrData);
                                return null;
                            }
                        });
                    }
                    
                }
            }
            
            @Override
            public void onWrong(HttpResult result) {
                
                // For error code "055", load-more is switched off. On page one the adapter is
                // refreshed so the list that onSuccess emptied is redrawn.
                if("055".equals(result.getErrno())) {
                    mRecyclerView.setLoadingMoreEnabled(false);
                    if(page == 1) {
                        updateListAdapter();
                    }
                }
            }
            
            @Override
            public void onSuccess() {
                
                // For page one the list is emptied, so old or cached rows are not mixed with the
                // new first page. A refresh also re-enables load-more, which "055" may have
                // switched off.
                if(page == 1) {
                    mArrData.clear();
                    if(isPullToRefresh) {
                        mRecyclerView.refreshComplete();
                        mRecyclerView.setLoadingMoreEnabled(true);
                    }
                }else {
                    mRecyclerView.loadMoreComplete();
                }
            }
            
            @Override
            public void onFail() {
                
                // Only the spinner of the gesture that started the request is stopped; the list
                // keeps its rows.
                if(page == 1) {
                    if (isPullToRefresh) {
                        mRecyclerView.refreshComplete();
                    }
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
    }
    
    /**
     * 名称：获取课程分类数据
     */
    private void getCourseClassify() {
        // 之前没有获取到分类数据
        if(mCourseClassify == null) {
            // No dialog is shown. The parsed result is stored in the shared static field for later
            // use.
            HttpRequest httpRequest = new HttpRequest(this);
            httpRequest.setM("course").setA("classType").setOpenDialog(false);
            ServerApi.get(httpRequest, new HttpCallback() {

                @Override
                public void onNormal(HttpResult result) {

                    // Stored as parsed. If this is null, the next instance will request it again.
                    mCourseClassify = JsonAnalyer.getCourseClassify(result);
                }
            });
        }
    }
    
    @Override
    public void onPause() {

        super.onPause();
       
        // 轮播图停止循环播放
        if(isBannerLoaded && mArrBanner.size() > 1) {
            mViewPager.stopAutoScroll();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // 轮播图自动循环播放
        if(isBannerLoaded && mArrBanner.size() > 1) {
            mViewPager.startAutoScroll();
        }
        updateTvCustomDesc(); // 设置定制课程描述
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared classification so the next instance refetches it.
        mCourseClassify = null; // 清空课程分类数据
    }
    
    /**
     * Refreshes the customisation text from storage on every resume, and reloads the list when the
     * saved categories have changed, as after returning from AddCustomCourseActivity.
     */
    private void updateTvCustomDesc() {
        // 设置描述
        String custom = SpCache.loadString("course_add_custom");
        // An empty string hides the text but keeps its space. Otherwise the categories are
        // counted: "3,7,12" yields "已定制3类课程".
        if("".equals(custom)) {
            mTvCustomDesc.setVisibility(View.INVISIBLE);
        }else {
            mTvCustomDesc.setVisibility(View.VISIBLE);
            String[] cats = custom.split(",");
            int size =  cats.length;
            mTvCustomDesc.setText("已定制" + size + "类课程");
        }
        
        // A different saved value means the user changed categories. The new value is remembered
        // and page one is reloaded with a dialog, and onSuccess clears the old rows.
        if(!mCurrentCustom.equals(custom)) {
            ToastUtils.toast("已定制好课表");
            mCurrentCustom = custom;
            mCurrentPage = 1;
            getCourseData(mCurrentPage, false);
        }
    }
    
    
    @Override
    public void onClick(View v) {
        // Handles the back and search buttons of the activity and the three header targets wired
        // in initUi. Any other id is ignored.
        switch (v.getId()) {
        // 返回
            case R.id.ivBack:
                finish();
                break;
        
         // 搜索
            case R.id.ivSearch:
                startActivity(new Intent(this, CourseSearchActivity.class));
                break;
        
         // 课程分类
            case R.id.rlayoutClassify:
                startActivity(new Intent(this, CourseClassifyActivity.class));
                break;
            
         // 名师主讲
            case R.id.rlayoutLecturer:
                startActivity(new Intent(this, TeachersActivity.class));
                break;
            
         // 定制课程
            case R.id.tvAddCustom:
                startActivity(new Intent(this, AddCustomCourseActivity.class));
                break;
            default:
                break;
        }
    }
    
    /**
     * 名称：更新课程列表数据
     */
    final void updateListAdapter() {
        // The first call attaches a vertical layout manager and an adapter built on mArrData.
        // Later calls only notify, which works because mArrData is never replaced.
        if(mListAdapter == null) {
            mListAdapter = new CourseHomeListAdapter(this, mArrData);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(mListAdapter);
        } else {
            mListAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 名称：下拉刷新
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page one without a dialog and fetches banners again, so new
        // banners replace the current ones.
        mCurrentPage = 1;
        getCourseData(mCurrentPage, true);
        getBanner();
    }

    /**
     * 名称：上拉加载
     */
    @Override
    public void onLoadMore() {
        // Requests the next page; its rows are appended to mArrData by onNormal.
        mCurrentPage++;
        getCourseData(mCurrentPage, false); // 获取课程数据
    }
}
