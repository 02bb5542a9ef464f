/*
 * Shows a horizontally paged carousel of travel routes with an extra final page that leads to the
 * travel notes list. onCreate builds the UI, then starts a background cache read and a server
 * request. Both fill the shared mArrRoutes list and install a new ViewPagerAdapter, which reads
 * that same list for its page count and content. Routes received from the server are then written
 * back to the cache on a background task. A single click handler routes the fixed buttons to the
 * customer service screen, the notes list or server web pages.
 */
package com.norvavel.archcollege.controller.activity.main.find.travel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.other.WebViewActivity;
import com.norvavel.archcollege.model.Const;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.db.DbManager;
import com.norvavel.archcollege.model.db.dao.DataCacheDAO;
import com.norvavel.archcollege.model.entity.TravelRoute;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.BitmapFillet;
import com.norvavel.archcollege.model.utils.ILog;
import com.norvavel.archcollege.model.utils.DpUtils;
import com.norvavel.archcollege.view.widget.clipviewpager.ClipViewPager;
import com.norvavel.archcollege.view.widget.clipviewpager.RecyclingPagerAdapter;
import com.norvavel.archcollege.view.widget.clipviewpager.ScalePageTransformer;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;

public class TravelActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "TravelActivity";
    /**
     * Its adapter stays null until the first routes are shown, and the cache callback checks
     * exactly that to decide whether it may still fill the pager.
     */
    ClipViewPager mViewPager;

    /**
     * Shared by the cache callback, the server callback and the adapter. Pages 0 to size-1 show
     * routes and page size is the extra notes page, so every change here is followed by installing
     * a new adapter.
     */
    ArrayList<TravelRoute> mArrRoutes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel);
        initUi();
        // Cached routes are read off the main thread and are shown only when non-empty and nothing
        // has come from the server yet, so an empty cache leaves the pager blank until the request
        // returns and a late cache never replaces the server's routes.
        DbManager.execute(new DbManager.DbTask<ArrayList<TravelRoute>>() {
            @Override
            public ArrayList<TravelRoute> asyncRun() {
                return DataCacheDAO.getInstance().getTravelHome();
            }

            @Override
            public void onResult(ArrayList<TravelRoute> result) {
                if (mViewPager.getAdapter() == null && !result.isEmpty()) {
                    mArrRoutes.addAll(result);
                    mViewPager.setAdapter(new ViewPagerAdapter());
                }
            }
        });
        // Queued right after the cache read; the server's routes replace the cached ones whenever
        // they arrive.
        getData();
    }

    private void initUi() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        TextView tvCustomerService = (TextView) findViewById(R.id.tvCustomerService);
        tvCustomerService.setOnClickListener(this);
        findViewById(R.id.tvMoreTravelNotes).setOnClickListener(this);
        TextView tvRouteService = (TextView) findViewById(R.id.tvRouteService);
        TextView tvTravelClause = (TextView) findViewById(R.id.tvTravelClause);
        TextView tvAboutUs = (TextView) findViewById(R.id.tvAboutUs);
        tvRouteService.setOnClickListener(this);
        tvTravelClause.setOnClickListener(this);
        tvAboutUs.setOnClickListener(this);
        mViewPager = (ClipViewPager) findViewById(R.id.viewPager);
        mViewPager.setPageTransformer(true, new ScalePageTransformer());
        // Keeps up to ten pages on each side of the current one attached, instead of rebuilding
        // them while swiping.
        mViewPager.setOffscreenPageLimit(10);
        // Touches anywhere on the surrounding container are passed to the pager, so a swipe that
        // starts outside the pager's own bounds still scrolls it.
        findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Set once a drag has launched the notes list, so the same drag cannot open it again.
            // It is cleared only when scrolling goes idle.
            boolean isGotoNoteActivity = false;//是否跳转到游记页面。

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires while the last route page is dragged more than 200px toward the extra
                // page. For example, with 5 routes, position 4 and an offset of 250px, it opens
                // the notes list and snaps back to page 4. With no routes, size-1 is -1, so this
                // never matches.
                if (!isGotoNoteActivity && position == mArrRoutes.size() - 1 && positionOffsetPixels > 200) {
                    isGotoNoteActivity = true;
                    startActivity(new Intent(TravelActivity.this, TravelNotesListActivity.class));
                    mViewPager.setCurrentItem(mArrRoutes.size() - 1, true);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The extra page can only be peeked at: if it ever becomes the selected page, the
                // pager scrolls back to the last route.
                if (position == mArrRoutes.size()) {
                    mViewPager.setCurrentItem(mArrRoutes.size() - 1, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Resetting only at idle means one continuous drag past the threshold launches a
                // single activity.
                if (isGotoNoteActivity && state == ViewPager.SCROLL_STATE_IDLE) {
                    isGotoNoteActivity = false;
                }
            }
        });
        // A one-shot check: the listener removes itself first so later layouts do not resize the
        // pager again. Only when the measured height exceeds 430dp (compared in pixels) is the
        // pager fixed at 270x430dp and centred. Otherwise the layout's own size is kept.
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = DpUtils.dpToPx(TravelActivity.this, 270);
                int height = DpUtils.dpToPx(TravelActivity.this, 430);
                if (mViewPager.getMeasuredHeight() > height) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mViewPager.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * Requests module Travel, action index. A null parse result leaves whatever is shown
     * untouched. A non-null empty list clears the routes, leaving only the extra notes page.
     */
    private void getData() {
        HttpRequest request = new HttpRequest(this);
        request.setM("Travel").setA("index");
        ServerApi.get(request, new HttpCallback() {
            @Override
            public void onNormal(HttpResult result) {
                ArrayList<TravelRoute> list = JsonAnalyer.getTravelRouteList(result);
                if (list != null) {
                    mArrRoutes.clear();
                    mArrRoutes.addAll(list);
                    mViewPager.setAdapter(new ViewPagerAdapter());
                    //异步存储数据到数据库
                    DbManager.execute(new DbManager.DbTask<Object>() {
                        @Override
                        public Object asyncRun() {
                            // Stores the list that was just shown, so the next onCreate can
                            // display it from the cache before the server answers.
                            DataCacheDAO.getInstance().setTravelHome(mArrRoutes);
                            return null;
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack://返回
                finish();
                break;
            case R.id.tvCustomerService://客服
                startActivity(new Intent(this, CustomerServiceActivity.class));
                // Customer service opens with a fade-in and no exit animation for this screen.
                overridePendingTransition(R.anim.anim_alpha_in, 0);
                break;
            case R.id.tvAboutUs://关于我们
                // Each web page is a server URL on Const.URL.SERVER_URL with m=Travel and its own
                // action, and is shown with a fixed title.
                gotoWebViewActivity("关于我们", Const.URL.SERVER_URL + "mobile.php?m=Travel&a=app_about");
                break;
            case R.id.tvMoreTravelNotes://更多游记
                startActivity(new Intent(this, TravelNotesListActivity.class));
                break;
            case R.id.tvRouteService://行程服务
                gotoWebViewActivity("行程服务", Const.URL.SERVER_URL + "mobile.php?m=Travel&a=app_xzfw");
                break;
            case R.id.tvTravelClause://旅行条款
                gotoWebViewActivity("旅行条款", Const.URL.SERVER_URL + "mobile.php?m=Travel&a=app_lxtk");
                break;
            default:
                break;
        }
    }

    /**
     * WebViewActivity receives the page title and address in the "title" and "url" extras.
     */
    private void gotoWebViewActivity(String title, String url) {
        Intent intent = new Intent(TravelActivity.this, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Presents one page per route plus a trailing notes page. Each adapter inflates its own notes
     * view once and tags it "LastView" so that recycled views can be told apart from route pages.
     */
    public class ViewPagerAdapter extends RecyclingPagerAdapter {

        private View lastView;

        public ViewPagerAdapter() {
            lastView = View.inflate(TravelActivity.this, R.layout.travel_look_notes_page, null);
            lastView.setTag("LastView");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            ILog.d(TAG, "ViewPager getView -- " + position);
            // The position one past the last route always returns the same notes view.
            if (position == mArrRoutes.size()) {//最后一页
                return lastView;
            }
            ViewHolder holder;
            // A recycled view is reused only if its tag is a ViewHolder. A missing tag or the
            // "LastView" string forces a fresh inflate, so the cast below never meets the notes
            // page.
            if (convertView == null || convertView.getTag() == null || "LastView".equals(convertView.getTag())) {
                convertView = View.inflate(TravelActivity.this, R.layout.layout_travel_item, null);
                holder = new ViewHolder();
                holder.layout = convertView.findViewById(R.id.layout);
                holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
                holder.tvRoute = (TextView) convertView.findViewById(R.id.tvRoute);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                holder.tvBtnLook = (TextView) convertView.findViewById(R.id.tvBtnLook);
                holder.ivType = (ImageView) convertView.findViewById(R.id.ivType);
                holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final TravelRoute route = mArrRoutes.get(position);
            ImageLoader imageLoader = ImageLoader.getInstance();

            // Images are cached in memory and on disk. When loading finishes, the bitmap is passed
            // through BitmapFillet.fillet with a 5dp value before it replaces the image.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .build();
            imageLoader.displayImage(route.getImgUrl(), holder.ivPic, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ((ImageView) view).setImageBitmap(BitmapFillet.fillet(loadedImage, DpUtils.dpToPx(TravelActivity.this, 5), 3));
                }
            });
            holder.tvRoute.setText(route.getRoute());
            holder.tvName.setText(route.getName());

            // date1 is always shown, and date2 and date3 are added on new lines only when they are
            // non-empty. For example, "A", "" and "C" become "A\nC".
            StringBuilder builder = new StringBuilder();
            builder.append(route.getDate1());
            if (!TextUtils.isEmpty(route.getDate2())) {
                builder.append("\n").append(route.getDate2());
            }
            if (!TextUtils.isEmpty(route.getDate3())) {
                builder.append("\n").append(route.getDate3());
            }
            holder.tvDate.setText(builder.toString());

            // The position is stored on the view rather than captured, so a recycled view opens
            // the route it currently shows. The click passes that route's rid to
            // TravelRouteActivity.
            holder.layout.setTag(position);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int index = (Integer) v.getTag();
                    Intent intent = new Intent(TravelActivity.this, TravelRouteActivity.class);
                    intent.putExtra("rid", mArrRoutes.get(index).getRid());
                    startActivity(intent);
                }
            });
            // Only the exact type "outside" gets the foreign icon. Any other value, including
            // null, gets the domestic one.
            if ("outside".equals(route.getType())) {
                holder.ivType.setImageResource(R.drawable.icon_travel_foreign);
            } else {
                holder.ivType.setImageResource(R.drawable.icon_travel_china);
            }
            // Both branches set visibility so that a recycled view does not keep the previous
            // route's status badge.
            if ("1".equals(route.getStatus())) {
                holder.tvStatus.setVisibility(View.VISIBLE);
            } else {
                holder.tvStatus.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // One extra page beyond the routes for the notes page, so an empty route list still
            // yields one page.
            return mArrRoutes.size() + 1;
        }

        /**
         * Holds the child views found when a route page is inflated, so that reuse skips the
         * findViewById lookups.
         */
        class ViewHolder {
            View layout;
            ImageView ivPic;
            TextView tvRoute;
            TextView tvName;
            TextView tvDate;
            TextView tvBtnLook;
            ImageView ivType;
            TextView tvStatus;
        }
    }

}
