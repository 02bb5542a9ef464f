/*
 * Shows region-law items in a two-column grid, with a header holding up to three recently chosen
 * cities and a row that opens a city picker dialog. The host must call setContext,
 * setLoadCompleteListener and setMenuParams before onActivityCreated, because that method and the
 * request use them. The cached list is shown first, then HotCityCallback replaces it from the
 * network and re-caches it. CityConfirmListener updates favCity and its cache, and
 * updateThreeHotCity reads that cache back on creation and on every resume.
 */
package com.norvavel.archcollege.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvonor.adapter.RegionLawAdapter;
import com.norvonor.bean.CityInfo;
import com.norvonor.bean.RegionLawItem;
import com.norvonor.util.CacheUtils;
import com.norvonor.util.DensityUtils;
import com.norvonor.util.FontUtils;
import com.norvonor.util.HttpUtils;
import com.norvonor.util.ToastUtils;
import com.norvonor.util.UrlUtils;
import com.norvonor.widget.listener.LoadCompleteListener;
import com.norvonor.widget.pickerview.DocCityPicker;
import com.norvonor.widget.xrecyclerview.XRecyclerView;
import com.norvavel.archcollege.DocRegionLawActivity;
import com.norvavel.archcollege.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class RegionLawFragment extends Fragment implements View.OnClickListener{

	public static final String TAG = "RegionLawFragment";
	/**
	 * Same cache key that HotCityCallback writes with a literal.
	 */
	private static final String SAVE_HOT_CITY_NAME = "doc_hot_city";
	
	/**
	 * Comes only from setContext, not from the fragment's own attachment.
	 */
	Context mContext;
	
	private View mView;
	/**
	 * Inflated in onCreateView and attached to the recycler in onActivityCreated.
	 */
	private View header;
	private RelativeLayout headerLayout;
	
	/**
	 * Replaced by the cache read and again by HotCityCallback. setListAdapter always wraps
	 * whatever list the field currently holds.
	 */
	List<RegionLawItem> mArrData = new ArrayList<>();
	
	private Button btnCity1,btnCity2,btnCity3;
	
	private RegionLawAdapter mListAdapter;
	private XRecyclerView mRecyclerView;
	
	private String menuId, menuType, regionId;

	/**
	 * Called by HotCityCallback with true or false once the request finishes.
	 */
	LoadCompleteListener loadCompleteListener;
	
	/**
	 * Created on the first call to showCityChooseDialog. CityConfirmListener reads the selected
	 * city from it.
	 */
	DocCityPicker mDocCityPicker;
	private Dialog mCityDialog;
	
	/**
	 * Recent cities, newest first, at most three. updateThreeHotCity replaces it from the cache.
	 */
	LinkedList<CityInfo> favCity = new LinkedList<>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_region_law, container, false);
		
		header = inflater.inflate(R.layout.layout_doc_hot_city, container, false);
		headerLayout = (RelativeLayout) header.findViewById(R.id.rl_index_region_law_header);
		headerLayout.setOnClickListener(this);
		btnCity1 = (Button) header.findViewById(R.id.btn_doc_hot_city_1);
		btnCity1.setOnClickListener(this);
		btnCity2 = (Button) header.findViewById(R.id.btn_doc_hot_city_2);
		btnCity2.setOnClickListener(this);
		btnCity3 = (Button) header.findViewById(R.id.btn_doc_hot_city_3);
		btnCity3.setOnClickListener(this);
		
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mRecyclerView = (XRecyclerView) mView.findViewById(R.id.rv_recycler_index_doc_fragment);
		mRecyclerView.addHeaderView(header);
		// Pull-to-refresh is off, so the list is fetched only once per onActivityCreated.
		mRecyclerView.setPullRefreshEnabled(false);
		mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
		
		updateThreeHotCity();
		
		// Shows a cached list at once if one exists. The network result replaces it when it
		// arrives.
		mArrData = (List<RegionLawItem>) CacheUtils.get(mContext, SAVE_HOT_CITY_NAME);
		if(mArrData != null){
			setListAdapter();
		}
		//新的数据源
		getDataFromNetwork();
	}

	/**
	 * Sends the three menu params to menusecond/getsecond, and HotCityCallback handles the reply.
	 */
	private void getDataFromNetwork(){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("menu_id", menuId);
		params.put("menu_type", menuType);
		params.put("region_id", regionId);

		String url = UrlUtils.build("menusecond", "getsecond", params);
		HotCityCallback callback = new HotCityCallback(this);
		HttpUtils.request(url, callback);
	}
	
	/**
	 * Builds a new adapter on each call instead of notifying the old one, so it picks up a
	 * replaced mArrData list.
	 */
	final void setListAdapter(){
		mListAdapter = new RegionLawAdapter(mContext, mArrData);
		mRecyclerView.setAdapter(mListAdapter);
	}
	
	@Override
	public void onClick(View v) {
		// Built for every click but only used by the hot city buttons.
		Intent intent = new Intent(mContext, DocRegionLawActivity.class);
		switch (v.getId()) {
		case R.id.rl_index_region_law_header:
			showCityChooseDialog();
			break;
		// Button n opens favCity index n - 1. updateThreeHotCity makes a button visible only when
		// that index exists.
		case R.id.btn_doc_hot_city_1:
			intent.putExtra("cityId", favCity.get(0).getId());			
			mContext.startActivity(intent);
			ToastUtils.show(favCity.get(0).getName());
			break;
		case R.id.btn_doc_hot_city_2:
			intent.putExtra("cityId", favCity.get(1).getId());			
			mContext.startActivity(intent);
			ToastUtils.show(favCity.get(1).getName());
			break;
		case R.id.btn_doc_hot_city_3:
			intent.putExtra("cityId", favCity.get(2).getId());			
			mContext.startActivity(intent);
			ToastUtils.show(favCity.get(2).getName());
			break;
		default:
			break;
		}
	}
	/**
	 * The dialog is built once and reused, so the picker keeps its state between openings. It sits
	 * at the bottom of the screen at full display width.
	 */
	private void showCityChooseDialog(){
		if(mCityDialog == null){
			View contentView = View.inflate(mContext, R.layout.dialog_city_choose, null);
			mDocCityPicker = (DocCityPicker) contentView.findViewById(R.id.city_picker_doc_city_choose_dialog);
			TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_doc_city_choose_confirm);
			FontUtils.applyFont(tvConfirm);
			tvConfirm.setOnClickListener(new CityConfirmListener(this));
			mCityDialog = new Dialog(mContext, R.style.default_city_choose_dialog);
			mCityDialog.setContentView(contentView);
			Window window = mCityDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			
			lp.gravity = Gravity.BOTTOM;
			Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			defaultDisplay.getSize(size);
			// Width in pixels from the display size.
			lp.width = size.x;
			window.setAttributes(lp);
			mCityDialog.getWindow().setWindowAnimations(R.style.city_excel_dialog);
		}
		mCityDialog.show();
	}
	
	/**
	 * Safe to call when the dialog was never built or is already closed.
	 */
	final void dismissCityChoosePicker(){
		if(mCityDialog != null && mCityDialog.isShowing()){
			mCityDialog.dismiss();
		}
	}
	
	/**
	 * Hides all three buttons, then shows one for each cached city, up to three. With [A,B]
	 * cached, buttons 1 and 2 show and button 3 stays gone.
	 */
	private void updateThreeHotCity(){
		favCity = (LinkedList<CityInfo>) CacheUtils.get(mContext, "doc_hot_city_three");
		if (favCity == null) {
			favCity = new LinkedList<>();
		}
		btnCity1.setVisibility(View.GONE);
		btnCity2.setVisibility(View.GONE);
		btnCity3.setVisibility(View.GONE);
		// Both sizes are converted to pixels and applied with COMPLEX_UNIT_PX. Names longer than
		// three characters get the 13dp size, and shorter ones get 15sp.
		int smallSize = DensityUtils.dp2px(mContext, 13);
		int normalSize = DensityUtils.sp2px(mContext, 15);
		for (int i = 0; i < favCity.size() && i < 3; i++) {
			
			switch (i) {
			case 0:
				btnCity1.setText(favCity.get(i).getName());
				if (favCity.get(i).getName().length() > 3) {
					btnCity1.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
				}else {
					btnCity1.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
				}
				btnCity1.setVisibility(View.VISIBLE);
				break;

			case 1:
				if (favCity.get(i).getName().length() > 3) {
					btnCity2.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
				}else {
					btnCity2.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
				}
				btnCity2.setText(favCity.get(i).getName());
				btnCity2.setVisibility(View.VISIBLE);
				break;

			case 2:
				if (favCity.get(i).getName().length() > 3) {
					btnCity3.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
				}else {
					btnCity3.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
				}
				btnCity3.setText(favCity.get(i).getName());
				btnCity3.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	@Override
	public void onResume() {
		// Rereads the cache so the buttons show a choice made through the picker or elsewhere.
		updateThreeHotCity();
		super.onResume();
	}
	
	public void setContext(Context context){
		mContext = context;
	}
	
	public void setLoadCompleteListener(LoadCompleteListener loadCompleteListener){
		this.loadCompleteListener = loadCompleteListener;
	}
	
	public void  setMenuParams(String menuId, String menuType, String regionId){
		this.menuId = menuId;
		this.menuType = menuType;
		this.regionId = regionId;
	}
}
