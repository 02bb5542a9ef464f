/*
 * Lists region-law document entries in a two-column grid below a header that holds a city chooser
 * and up to three recently chosen city buttons. The grid list is cached on external storage under
 * "doc_hot_city". It is shown from that cache first, then replaced and saved again when the server
 * reply arrives. Recent cities are kept most-recent-first, at most three, in the file
 * "doc_hot_city_three". Picking a city in the bottom dialog rewrites that file, and
 * updateThreeHotCity reloads it into the buttons in initData and on each resume. Every city
 * choice, from the dialog or from a button, opens DocRegionLawActivity with that city's id.
 */
package com.norvavel.archcollege.controller.activity.main.find.documents.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.find.documents.DocRegionLawActivity;
import com.norvavel.archcollege.model.adapter.FragmentRegionLawListAdapter;
import com.norvavel.archcollege.model.base.BaseFragment;
import com.norvavel.archcollege.model.entity.DocCommonBean;
import com.norvavel.archcollege.model.entity.LawCity;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.SerializableUtils;
import com.norvavel.archcollege.view.widget.pickerview.DocCityPicker;
import com.norvavel.archcollege.view.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 法规fragment
 *
 */
public class RegionLawFragment extends BaseFragment implements
		View.OnClickListener{
	static final String OBJ_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/ARCHCOLLEGE/arch_doc_cache/";
	private String menuId;
	private String menuType;
	private String regionId;
	public static final String TAG = "RegionLawFragment";
	private XRecyclerView mRecyclerView;
	/**
	 * File name for the server list only; the recent cities go to the separate name
	 * "doc_hot_city_three" in the same directory.
	 */
	private static final String SAVE_HOT_CITY_NAME = "doc_hot_city";
	ArrayList<DocCommonBean> mArrData = new ArrayList<DocCommonBean>();
	/**
	 * Position i holds the city shown on the (i+1)-th button, and onClick reads the ids back by
	 * that position.
	 */
	LinkedList<LawCity> favCity = new LinkedList<LawCity>();

	private Button btnCity1, btnCity2, btnCity3;


	/**
	 * These feed the request parameters in getDataFromNetwork, so they must be set before initData
	 * runs.
	 */
	public void setMenuParams(String menuId, String menuType,
			String regionId) {
		this.menuId = menuId;
		this.menuType = menuType;
		this.regionId = regionId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.doc_fragment_region_law, container, false);
	}

	@Override
	protected void initView(View contentView) {
		View view_header = View.inflate(getActivity(),
				R.layout.doc_fragment_region_law_header, null);
		view_header.findViewById(R.id.choose_city_layout)
				.setOnClickListener(this);
		
		btnCity1 = (Button) view_header.findViewById(R.id.btnCity1);
		btnCity1.setOnClickListener(this);
		
		btnCity2 = (Button) view_header.findViewById(R.id.btnCity2);
		btnCity2.setOnClickListener(this);

		btnCity3 = (Button) view_header.findViewById(R.id.btnCity3);
		btnCity3.setOnClickListener(this);

		mRecyclerView = (XRecyclerView) contentView.findViewById(R.id.fragment_region_law_xrecyclerview);
		
		mRecyclerView.addHeaderView(view_header);
		
		// 设置下拉不能刷新
		mRecyclerView.setPullRefreshEnabled(false);
		
		// Two columns for the list items; the header view added above sits over them.
		mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
	}

	@Override
	protected void initData() {
		updateThreeHotCity();
		
		// The cached list is shown right away so the grid is not empty while the request is
		// pending; a null read leaves it without an adapter.
		mArrData = (ArrayList<DocCommonBean>) SerializableUtils.readObject(OBJ_PATH, SAVE_HOT_CITY_NAME);
		
		if(mArrData != null){
			setListAdapter();
		}
		
		getDataFromNetwork();
	}

	private void updateThreeHotCity(){
		// A null read becomes an empty list, so the loop below and the click handlers always have
		// a list to work with.
		favCity = (LinkedList<LawCity>) SerializableUtils.readObject(OBJ_PATH, "doc_hot_city_three");
		if(favCity == null) {
			favCity = new LinkedList<LawCity>();
		}
		
		// All three buttons start hidden and unclickable, and the loop enables only as many as
		// there are saved cities. With two cities saved, the third button stays hidden, so onClick
		// never asks for index 2.
		btnCity1.setVisibility(View.INVISIBLE);
		btnCity2.setVisibility(View.INVISIBLE);
		btnCity3.setVisibility(View.INVISIBLE);
		
		btnCity1.setClickable(false);
		btnCity2.setClickable(false);
		btnCity3.setClickable(false);
	
		
		// The break limits the display to three buttons even if the list read from the file holds
		// more.
		for(int i = 0; i < favCity.size(); i++){
			if(i >= 3)
				break;
			
			switch(i){
			case 0:
				btnCity1.setText(favCity.get(i).getName());
				// Names longer than three characters get the smaller size: a four-character name
				// is drawn at 13, a three-character name at 15.
				if(favCity.get(i).getName().length() > 3) {
					btnCity1.setTextSize(13);
				}else {
					btnCity1.setTextSize(15);
				}
				btnCity1.setVisibility(View.VISIBLE);
				btnCity1.setClickable(true);
				break;
			case 1:
				
				if(favCity.get(i).getName().length() > 3) {
					btnCity2.setTextSize(13);
				}else {
					btnCity2.setTextSize(15);
				}
				btnCity2.setText(favCity.get(i).getName());
				btnCity2.setVisibility(View.VISIBLE);
				btnCity2.setClickable(true);
				
				
				break;
			case 2:
				
				if(favCity.get(i).getName().length() > 3) {
					btnCity3.setTextSize(13);
				}else {
					btnCity3.setTextSize(15);
				}
				btnCity3.setText(favCity.get(i).getName());
				btnCity3.setVisibility(View.VISIBLE);
				btnCity3.setClickable(true);
				
				
				break;
			}
		}
	}
	
	@Override
	public void onResume() {
		// Reading the file again here lets a city chosen in the dialog show on the buttons once
		// this fragment resumes. The dialog saves the file before it starts DocRegionLawActivity.
		updateThreeHotCity();
		super.onResume();
	}
	
	private void getDataFromNetwork() {

		HttpRequest request = new HttpRequest(getActivity());
		request.setM("menusecond").setA("getsecond").addGetParams("menu_id", menuId).
			addGetParams("menu_type", menuType).addGetParams("region_id", regionId);
		
		ServerApi.get(request, new HttpCallback() {
			
			@Override
			public void onNormal(HttpResult result) {
				if(mArrData !=null && mArrData.size() >1){
					mArrData.clear();
				}
				
				// A null parse leaves the bound grid and the cached file as they were.
				mArrData = JsonAnalyer.getDocHotCity(result);
				
				if (mArrData != null) {
					setListAdapter();
					SerializableUtils.saveObject(mArrData,OBJ_PATH,SAVE_HOT_CITY_NAME);
				}
			}
		});
	}

	final void setListAdapter() {
		FragmentRegionLawListAdapter adapter = new FragmentRegionLawListAdapter(
				getActivity(), mArrData);
		mRecyclerView.setAdapter(adapter);
	}

	/**
	 * Built on first use and then reused, so the picker and its listener are set up only once.
	 */
	private Dialog mCityDialog;
	DocCityPicker mDocCityPicker;

	/*
	 * 显示城市选择对话框
	 */
	private void showCityChooseDialog() {
		if (mCityDialog == null) {

			// 获取城市选择布局的视图
			View view = View.inflate(getActivity(), R.layout.doc_choose_city, null);
			mDocCityPicker = (DocCityPicker) view.findViewById(R.id.docCityPicker);

			view.findViewById(R.id.tvCommit).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LawCity data =  mDocCityPicker.getSelectedCity();
							if(favCity == null){
								favCity = new LinkedList<LawCity>();
							}
							//存在的只需要移动位置则可
							if(favCity.contains(data)){
								favCity.remove(data);
								
								favCity.add(0, data);
							}else{
								favCity.add(0, data);
							}
							
							//如果大小超过3个，则删去最后一个
							if(favCity.size() > 3){
								favCity.removeLast();
							}
							
							// Saved before the activity starts, so the onResume that follows reads
							// the new order.
							SerializableUtils.saveObject(favCity,OBJ_PATH,"doc_hot_city_three");
							
							dismissCityChoosePicker();
							
							Intent intent = new Intent(getActivity(),
									DocRegionLawActivity.class);

							intent.putExtra("cityId", data.getId());

							startActivity(intent);
						}
					});

			mCityDialog = new Dialog(getActivity(), R.style.Theme_dialog);
			mCityDialog.setContentView(view);
			// 获取窗口属性，显示在底部
			android.view.WindowManager.LayoutParams params = mCityDialog
					.getWindow().getAttributes();
			// Anchors the dialog to the bottom edge and makes it as wide as the display.
			params.gravity = Gravity.BOTTOM;
			// 设置宽度
			params.width = getActivity().getWindowManager().getDefaultDisplay()
					.getWidth();

			mCityDialog.getWindow().setAttributes(params);
			mCityDialog.getWindow().setWindowAnimations(R.style.anim_dlg_updown);
		}
		mCityDialog.show();
	}

	final void dismissCityChoosePicker() {
		if (mCityDialog != null && mCityDialog.isShowing()) {
			mCityDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_city_layout:
			showCityChooseDialog();
			break;
		case R.id.btnCity1:{
			Intent intent = new Intent(getActivity(),
					DocRegionLawActivity.class);
			
			// Index 0 belongs to btnCity1. That button is clickable only if favCity had an entry
			// at this position at the last updateThreeHotCity.
			intent.putExtra("cityId", favCity.get(0).getId());

			getActivity().startActivity(intent);
			break;
		}
			
		case R.id.btnCity2:{
			Intent intent = new Intent(getActivity(),
					DocRegionLawActivity.class);
			
			// Index 1 belongs to btnCity2, which is enabled only when at least two cities were
			// loaded.
			intent.putExtra("cityId", favCity.get(1).getId());

			getActivity().startActivity(intent);
			break;
		}
		case R.id.btnCity3:{
			Intent intent = new Intent(getActivity(),
					DocRegionLawActivity.class);
			
			// Index 2 belongs to btnCity3, which is enabled only when three cities were loaded.
			intent.putExtra("cityId", favCity.get(2).getId());

			getActivity().startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
}
