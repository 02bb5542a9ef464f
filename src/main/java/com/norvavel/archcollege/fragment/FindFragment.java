/*
 * Shows the discovery screen: entry tiles for travel and documents, a red "new" mark mirrored from
 * Main2Activity, and a banner carousel loaded from the server. initData fetches the banners, and
 * on code "000" with a non-empty list updateBanner builds one indicator dot per banner, sets up
 * the AutoScrollViewPager with an ImagePagerAdapter and opens it far from position 0 so it can
 * loop both ways. isBannerLoaded and mArrBanner are shared with the lifecycle callbacks, which
 * start or stop auto-scroll only for a loaded carousel of two or more banners. Raw pager positions
 * are mapped to banners and dots with % size.
 */
package com.norvavel.archcollege.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.archcollege.model.base.BaseFragment;
import com.norvavel.archcollege.model.entity.FindBanner;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.view.widget.fontview.FontTools;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.utils.ImageUtils;
import net.tsz.afinal.http.AjaxCallBack;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.utils.StatusBarUtils;
import com.norvavel.archcollege.view.widget.autoscrollviewpager.AutoScrollViewPager;
import com.norvavel.archcollege.view.widget.autoscrollviewpager.RecyclingPagerAdapter;
import com.norvavel.archcollege.controller.activity.main.find.documents.DocActivity;
import com.norvavel.archcollege.Main2Activity;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.find.travel.TravelActivity;
import com.norvavel.archcollege.controller.activity.main.find.travel.TravelRouteActivity;
import com.norvavel.archcollege.model.sapi.http.URLTools;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 发现
 */
public class FindFragment extends BaseFragment implements OnClickListener {

	public static final String TAG = "FindFragment";

	private AutoScrollViewPager mViewPager;
	private LinearLayout mLayoutIndicator;
	/**
	 * Holds one dot per banner, filled by updateBanner; its size is the modulus that maps pager
	 * positions to dots.
	 */
	private ArrayList<ImageView> mArrIndicator = new ArrayList<ImageView>();

	private TextView mTvTravel;
	private ImageView mIvNew;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_find, container, false);
	}

	@Override
	protected void initView(View view) {
		mTvTravel = (TextView) view.findViewById(R.id.tv_travel);
		mIvNew = (ImageView) view.findViewById(R.id.iv_new);
		mTvTravel.setTypeface(FontTools.getHiraginoSansBold());
		((TextView) view.findViewById(R.id.tv_doc)).setTypeface(FontTools.getHiraginoSansBold());
		((TextView) view.findViewById(R.id.tv_more)).setTypeface(FontTools.getHiraginoSans());
		((TextView) view.findViewById(R.id.tv_travel_info)).setTypeface(FontTools.getHiraginoSans());
		((TextView) view.findViewById(R.id.tv_doc_info)).setTypeface(FontTools.getHiraginoSans());
		((TextView) view.findViewById(R.id.tv_more_info)).setTypeface(FontTools.getHiraginoSans());

		// 为状态栏留出空间
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The spacer is as tall as the status bar and is inserted at index 0, so it sits above
			// everything else in layout_main.
			View statusView = new View(getActivity());
			statusView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					StatusBarUtils.getStatusBarHeight(getActivity())));
			((LinearLayout) view.findViewById(R.id.layout_main)).addView(statusView, 0);
		}
		view.findViewById(R.id.layout_travel).setOnClickListener(this);
		view.findViewById(R.id.layout_doc).setOnClickListener(this);

		mViewPager = (AutoScrollViewPager) view.findViewById(R.id.viewpager);
		mLayoutIndicator = (LinearLayout) view.findViewById(R.id.layout_banner_indicator);

		// The host must be a Main2Activity, because checkTravelHasNew casts getActivity() to it.
		checkTravelHasNew();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A single banner is never auto-scrolled, so there is nothing to stop or restart unless
		// two or more banners are loaded.
		if (isBannerLoaded && mArrBanner.size() > 1) {
			if (hidden)
				mViewPager.stopAutoScroll();
			else
				mViewPager.startAutoScroll();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The pager stops advancing while paused; onResume restarts it under the same condition.
		if (isBannerLoaded && mArrBanner.size() > 1)
			mViewPager.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isBannerLoaded && mArrBanner.size() > 1) {
			mViewPager.startAutoScroll();
		}
	}

	private void checkTravelHasNew() {
		if (((Main2Activity) getActivity()).isFindRedPointShow())
			mIvNew.setVisibility(View.VISIBLE);
		else
			mIvNew.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_travel:
			Intent travelIntent = new Intent(getActivity(), TravelActivity.class);
			startActivity(travelIntent);
			// Opening travel clears the red mark here and also tells Main2Activity through
			// hideFindRedPoint.
			if(mIvNew.getVisibility() == View.VISIBLE){
				mIvNew.setVisibility(View.GONE);
				((Main2Activity)getActivity()).hideFindRedPoint();
			}
			break;
		case R.id.layout_doc:
			Intent docIntent = new Intent(getActivity(), DocActivity.class);
			startActivity(docIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Holds a raw pager position, not a banner index; it runs far past the banner count and is
	 * reduced with % wherever a dot is needed.
	 */
	int mCurrentPagerItem = 0;
	/**
	 * Set only after a usable banner list arrives; the lifecycle callbacks check it before
	 * touching auto-scroll.
	 */
	boolean isBannerLoaded = false;

	ArrayList<FindBanner> mArrBanner = new ArrayList<FindBanner>();

	@Override
	protected void initData() {
		// Requests module "index", action "getfind_banner"; failures are ignored, which leaves the
		// pager without an adapter.
		ServerApi.customGet(URLTools.buildGetUrl(new HttpRequest(getActivity()).setM("index").setA("getfind_banner")),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String message) {
						// Other codes are dropped without any change to the screen.
						if ("000".equals(JsonAnalyer.getResult(message).getErrno())) {
							ArrayList<FindBanner> arrBanner = JsonAnalyer
									.getFindBanner(JsonAnalyer.getResult(message));
							// A null or empty result, or a reply after the fragment has left its
							// activity, leaves isBannerLoaded false, so the lifecycle callbacks never
							// touch the pager.
							if (arrBanner == null || arrBanner.isEmpty() || getActivity() == null)
								return;
							isBannerLoaded = true;
							mArrBanner = arrBanner;
							updateBanner(arrBanner);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String message) {

					}
				});
	}

	// 根据获取的信息更新banner
	final void updateBanner(ArrayList<FindBanner> arrBanner) {
		// Adds one grey dot per banner; changeIndicator later swaps in the focused image for the
		// current one.
		for (int i = 0; i < arrBanner.size(); i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setImageResource(R.drawable.shape_dot_grey);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margins are in pixels, 8 on the left and 8 on the right.
			params.setMargins(8, 0, 8, 0);
			iv.setLayoutParams(params);
			mArrIndicator.add(iv);
			mLayoutIndicator.addView(iv);
		}
		mViewPager.setInterval(5000);
		mViewPager.setAutoScrollDurationFactor(3);
		mViewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
		ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(),
				arrBanner);
		mViewPager.setAdapter(adapter);
		// onPageScrolled reports the leftmost visible page during a swipe as well, so the focused
		// dot follows the drag and not only settled pages.
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mCurrentPagerItem = position;
				changeIndicator();
			}
		});
		// 从中间位置开始，以便向两侧循环滑动
		if (arrBanner.size() > 1) {
			// For 3 banners this is 6000, and 6000 % 3 = 0, so the pager opens on the first banner
			// and first dot with thousands of pages to swipe in either direction.
			mCurrentPagerItem = arrBanner.size() * 2000;
			mViewPager.setCurrentItem(mCurrentPagerItem);
			mViewPager.startAutoScroll();
		}
	}

	// 改变指示点的状态
	final void changeIndicator() {
		// Guards the modulus below against division by zero before any dots exist.
		if (mArrIndicator.isEmpty())
			return;
		for (ImageView indicator : mArrIndicator) {
			indicator.setImageResource(R.drawable.shape_dot_grey);
		}

		// With 3 dots, position 6004 focuses dot 6004 % 3 = 1.
		mArrIndicator.get(mCurrentPagerItem % mArrIndicator.size())
				.setImageResource(R.drawable.shape_dot_grey_focus);
	}

	/**
	 * 自动轮播的adapter
	 * 
	 */
	class ImagePagerAdapter extends RecyclingPagerAdapter {
		/**
		 * Cached banner count, 0 for a null list.
		 */
		private int size;
		private Context context;
		private boolean isInfiniteLoop;
		private ArrayList<FindBanner> arrBanner;

		public ImagePagerAdapter(Context context, ArrayList<FindBanner> arrBanner) {
			this.context = context;
			this.arrBanner = arrBanner;
			this.size = (arrBanner == null ? 0 : arrBanner.size());
			// Looping needs at least two banners; then getCount reports Integer.MAX_VALUE and
			// getPosition folds positions back into range.
			isInfiniteLoop = size > 1;
		}

		private int getPosition(int position) {
			// With size 3, position 6002 maps to banner 2; without looping the position is used as
			// is.
			return isInfiniteLoop ? position % size : position;
		}

		@Override
		public int getCount() {
			return isInfiniteLoop ? Integer.MAX_VALUE : size;
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			ViewHolder holder;
			// Recycled views carry their holder as a tag, so an ImageView is created only for a
			// new view.
			if (view == null) {
				holder = new ViewHolder();
				view = holder.imageView = new ImageView(context);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			ImageUtils.display(holder.imageView,
					arrBanner.get(getPosition(position)).getImgUrl());
			final FindBanner banner = arrBanner.get(getPosition(position));
			// The listener is replaced on every bind, so a recycled view acts on the banner it now
			// shows.
			holder.imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only type "0" banners react, opening TravelRouteActivity with the banner's
					// discover id under "rid"; other types do nothing.
					if("0".equals(banner.getType())){
						Intent i = new Intent(getActivity(), TravelRouteActivity.class);
						i.putExtra("rid", banner.getDiscoverId());
						startActivity(i);
					}
				}
			});
			return view;
		}

		private class ViewHolder {
			ImageView imageView;
		}

	}
}
