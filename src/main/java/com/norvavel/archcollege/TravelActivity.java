/*
 * Shows travel routes as a carousel of cards, first from the cached route list and then from a
 * fresh server request, followed by one extra trailing page that leads to the travel notes list.
 * Dragging past the last route opens that list and snaps back, and tapping a card opens the
 * route's detail screen with its id. The page listener, the request callback and the adapter all
 * read the same route list field, so the page count and card positions follow its current
 * contents. Header buttons open customer service, the notes list or web pages, and screen launches
 * and closing play slide transitions.
 */
package com.norvavel.archcollege;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvonor.base.BaseActivity;
import com.norvonor.bean.ApiResponse;
import com.norvonor.bean.Route;
import com.norvonor.cache.DataCache;
import com.norvonor.dialog.LoadDialog;
import com.norvonor.util.ApiRequest;
import com.norvonor.util.BitmapUtil;
import com.norvonor.util.DensityUtil;
import com.norvonor.util.FontUtil;
import com.norvonor.util.HttpClient;
import com.norvonor.util.Logger;
import com.norvonor.util.ResponseCallback;
import com.norvonor.util.ResponseParser;
import com.norvonor.widget.clipviewpager.ClipPageTransformer;
import com.norvonor.widget.clipviewpager.ClipPagerAdapter;
import com.norvonor.widget.clipviewpager.ClipViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class TravelActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "TravelActivity";
	ClipViewPager mViewPager;
	
	LoadDialog mLoadDialog = LoadDialog.getInstance();
	/**
	 * Replaced at startup by the cached list, then cleared and refilled in place by the request,
	 * and the adapter reads it on each call, so the page count is its size plus one.
	 */
	ArrayList<Route> mArrRoutes = new ArrayList<Route>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel);
		
		findViewById(R.id.iv_back).setOnClickListener(this);
		FontUtil.applyDefaultFont((TextView) findViewById(R.id.tv_title));
		
		TextView tvCustomerService = (TextView) findViewById(R.id.tv_kefuzhongxin);
		FontUtil.applyDefaultFont(tvCustomerService);
		tvCustomerService.setOnClickListener(this);
		
		findViewById(R.id.tv_xingchenghuijisuo).setOnClickListener(this);
		
		TextView tvService = (TextView) findViewById(R.id.tv_xingchengfuwu);
		TextView tvTiaokuan = (TextView) findViewById(R.id.tv_lvxingtiaokuan);
		TextView tvAbout = (TextView) findViewById(R.id.tv_guanyuwomen);
		FontUtil.applyDefaultFont(tvService);
		FontUtil.applyDefaultFont(tvTiaokuan);
		FontUtil.applyDefaultFont(tvAbout);
		tvService.setOnClickListener(this);
		tvTiaokuan.setOnClickListener(this);
		tvAbout.setOnClickListener(this);
		
		// 左右两个页面显示出来
		mViewPager = (ClipViewPager) findViewById(R.id.view_pager);
		mViewPager.setPageTransformer(true, new ClipPageTransformer());
		// 缓存10个
		mViewPager.setOffscreenPageLimit(10);
		
		// 外层布局的触摸事件交给ViewPager处理
		findViewById(R.id.layout_pager).setOnTouchListener(new View.OnTouchListener() {					
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Forwarding from the outer layout means drags that start outside the pager's own
				// bounds, such as on the neighbouring pages shown beside it, still scroll it.
				return mViewPager.dispatchTouchEvent(event);
			}
		});
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Stays true from the moment the notes list is launched until the pager next comes to
			// rest, so one long drag opens that screen only once.
			boolean isGotoNoteActivity = false;
			
			@Override
			public void onPageScrollStateChanged(int state) {
				if(isGotoNoteActivity) { // 如果已经跳转，跳转页面结束后改回来
					if(state == ViewPager.SCROLL_STATE_IDLE) {
						isGotoNoteActivity = false;
					}
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Fires while the last route is shown and has been dragged more than 200 px toward
				// the trailing page; e.g. with 5 routes, position 4 with an offset of 201 px
				// launches the list, then the pager is sent back to route 4.
				if(!isGotoNoteActivity && position == mArrRoutes.size() - 1 && positionOffsetPixels > 200) {
					isGotoNoteActivity = true;
					startActivity(new Intent(TravelActivity.this, TravelNotesListActivity.class));
					mViewPager.setCurrentItem(mArrRoutes.size() - 1, true);
				}
			}
			@Override
			public void onPageSelected(int position) {
				// The position equal to the route count is the trailing page, so settling on it
				// bounces back; with 5 routes, landing on page 5 returns to page 4.
				if(position == mArrRoutes.size()) {
					mViewPager.setCurrentItem(mArrRoutes.size() - 1, true);
				}
			}
		});
		
		// 从缓存取
		mArrRoutes = DataCache.getInstance().getRoutes();
		// The adapter is set here only when the cache has routes; otherwise the pager stays empty
		// until the request succeeds.
		if(!mArrRoutes.isEmpty())
			mViewPager.setAdapter(new ViewPagerAdapter());
		
		mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// Removed at once so the size check runs only after the first layout and the
				// resize below does not trigger it again.
				mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				int defWidth = DensityUtil.dip2px(TravelActivity.this, 270);
				int defHeight = DensityUtil.dip2px(TravelActivity.this, 430);
				// Caps the pager at 270 by 430 dp, centred, only when it measured taller than
				// that; e.g. at a density of 2, a pager measured 1000 px tall becomes 540 by 860
				// px, while a shorter one keeps its layout.
				if(mViewPager.getMeasuredHeight() > defHeight) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(defWidth, defHeight);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					mViewPager.setLayoutParams(params);
				}
			}
		});
		
		getData();
	}
	
	/**
	 * Shows the loading dialog until the callback arrives, whether it succeeds or fails, and on
	 * success replaces the routes and rebuilds the adapter.
	 */
	private void getData() {
		mLoadDialog.show(this);
		HttpClient.request(ApiRequest.build("Travel", "index", null), new ResponseCallback() {			
			@Override
			public void onSuccess(String result) {
				mLoadDialog.dismiss();
				ApiResponse response = ResponseParser.parse(result);
				// Only a "000" code replaces the list and the cache; any other code keeps whatever
				// the cache had already shown.
				if("000".equals(response.getCode())) {
					mArrRoutes.clear();
					mArrRoutes.addAll(ResponseParser.parseRoutes(response));
					// A new adapter is set rather than notifying the old one, which also covers
					// the case where the cache was empty and no adapter existed yet.
					mViewPager.setAdapter(new ViewPagerAdapter());
					// 缓存
					DataCache.getInstance().saveRoutes(mArrRoutes);
				}
			}
			@Override
			public void onFail(String error) {
				mLoadDialog.dismiss();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: // 返回键
			finish();
			break;
		case R.id.tv_xingchenghuijisuo: // 行程回忆所
			startActivity(new Intent(this, TravelNotesListActivity.class));
			break;
		case R.id.tv_xingchengfuwu: // 行程服务
			gotoWebViewActivity("行程服务", "http://app.travel-site.example/mobile.php?m=Travel&a=app_xzfw");
			break;
		case R.id.tv_lvxingtiaokuan: // 旅行条款
			gotoWebViewActivity("旅行条款", "http://app.travel-site.example/mobile.php?m=Travel&a=app_lxtk");
			break;
		case R.id.tv_kefuzhongxin: // 客服中心
			startActivity(new Intent(this, CustomerServiceActivity.class));
			// Called after the startActivity override has already requested its slide, so this
			// later request gives customer service a slide-up entry instead.
			this.overridePendingTransition(R.anim.slide_in_up, 0);
			break;
		case R.id.tv_guanyuwomen: // 关于我们
			gotoWebViewActivity("关于我们", "http://app.travel-site.example/mobile.php?m=Travel&a=app_about");
			break;
		}
	}
	
	private void gotoWebViewActivity(String caption, String url) {
		Intent intent = new Intent(TravelActivity.this, WebViewActivity.class);
		intent.putExtra("title", caption);
		intent.putExtra("url", url);
		TravelActivity.this.startActivity(intent);
	}
	
	@Override
	protected boolean letSystemBarTranslucent() {
		return true;
	}
	
	@Override
	public void finish() {
		super.finish();
		// Closing through the back icon in onClick comes here too, so that close plays the
		// backward slide.
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every launch from this screen goes through this override, including those from the page
		// listener and the card click listener, so each one gets the forward slide.
		this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
	}
	
	/**
	 * Pages are the routes in list order, then one trailing page that is inflated once per adapter
	 * and returned each time that position is asked for.
	 */
	public class ViewPagerAdapter extends ClipPagerAdapter {
		
		private View lastView;

		public ViewPagerAdapter() {
			lastView = View.inflate(TravelActivity.this, R.layout.layout_pager_last, null);
			lastView.setTag("LastView");
		}
		
		@Override
		public int getCount() {
			// One more than the route count for the trailing page; with no routes it is still 1,
			// showing only that page.
			return mArrRoutes.size() + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Logger.debug(TAG, "ViewPager getView -- " + position);
			
			if(position == mArrRoutes.size()) { // 最后一个页面，查看更多行程
				convertView = lastView;
			} else {
			
				ViewHolder holder;
				// Reuses a recycled view only when it carries a holder; the trailing page is
				// tagged "LastView", so a route position inflates a fresh card instead of treating
				// that page as one.
				if (convertView != null && convertView.getTag() != null && !"LastView".equals(convertView.getTag())) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = View.inflate(TravelActivity.this, R.layout.layout_pager_item, null);
					holder = new ViewHolder();
					holder.layout = convertView.findViewById(R.id.layout);
					holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
					holder.tvRoute = (TextView) convertView.findViewById(R.id.tv_route);
					holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
					holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
					holder.tvBtnLook = (TextView) convertView.findViewById(R.id.tv_btn_look);
					holder.ivType = (ImageView) convertView.findViewById(R.id.iv_type);
					holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
					convertView.setTag(holder);
				}
				
				Route route = mArrRoutes.get(position);
				
				ImageLoader imageLoader = ImageLoader.getInstance();
				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
				// When the picture arrives, it is replaced by a copy with rounded corners of
				// radius 5 dp.
				imageLoader.displayImage(route.getPicUrl(), holder.ivPic, options, new SimpleImageLoadingListener() {				
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						((ImageView) view).setImageBitmap(BitmapUtil.toRoundCorner(loadedImage, DensityUtil.dip2px(TravelActivity.this, 5), 3));
					}
				});
				
				holder.tvRoute.setText(route.getRoute());
				holder.tvName.setText(route.getName());
				// Puts the date line first, then the second and third lines on their own lines,
				// each only when non-empty.
				StringBuffer sBuffer = new StringBuffer();
				sBuffer.append(route.getDateLine());
				if(!TextUtils.isEmpty(route.getSecondLine())) {
					sBuffer.append("\n" + route.getSecondLine());
				}
				if(!TextUtils.isEmpty(route.getThirdLine())) {
					sBuffer.append("\n" + route.getThirdLine());
				}
				holder.tvDate.setText(sBuffer.toString());
				
				FontUtil.applyHeadingFont(holder.tvRoute);
				FontUtil.applyDefaultFont(holder.tvName);
				FontUtil.applyDateFont(holder.tvDate);
				FontUtil.applyDefaultFont(holder.tvBtnLook);
				
				// The position is stored on the view and read back on click, so the listener opens
				// the route this view currently shows, even after the view is reused.
				holder.layout.setTag(position);
				holder.layout.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View view) {
						int index = (Integer) view.getTag();
						Intent intent = new Intent(TravelActivity.this, TravelRouteActivity.class);
						intent.putExtra("rid", mArrRoutes.get(index).getId());
						startActivity(intent);
					}
				});
				
				// Any type other than "outside", including null, gets the inside icon.
				if("outside".equals(route.getType())) {
					holder.ivType.setImageResource(R.drawable.ic_outside);
				} else {
					holder.ivType.setImageResource(R.drawable.ic_inside);
				}
				
				FontUtil.applyDefaultFont(holder.tvStatus);
				// The status label is visible only for status "1" and fully removed from the
				// layout otherwise.
				if("1".equals(route.getStatus())) {
					holder.tvStatus.setVisibility(View.VISIBLE);
				} else {
					holder.tvStatus.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}
		
		class ViewHolder {
			View layout;
			ImageView ivPic;
			ImageView ivType;
			TextView tvRoute;
			TextView tvName;
			TextView tvDate;
			TextView tvBtnLook;
			TextView tvStatus;
		};
	} 

}
