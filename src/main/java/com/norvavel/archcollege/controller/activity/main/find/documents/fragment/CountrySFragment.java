/*
 * Shows a one-level document list for a menu entry in a vertical XRecyclerView, with a cached copy
 * kept on external storage for each menu id. initView fills the list at once from the serialized
 * file "doc_menuId_" plus menuId, when one can be read. initData then asks the server for the same
 * menu. A parsed reply replaces the list, binds a new adapter and overwrites that cache file.
 * setMenuParams has to be called before these run, because the request parameters and the cache
 * key both come from its fields.
 */
package com.norvavel.archcollege.controller.activity.main.find.documents.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.FragmentCountrySListAdapter;
import com.norvavel.archcollege.model.base.BaseFragment;
import com.norvavel.archcollege.model.entity.DocCommonBean;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.SerializableUtils;
import com.norvavel.archcollege.view.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 国家标准
 */
public class CountrySFragment extends BaseFragment {
	/**
	 * Same directory string as RegionLawFragment's OBJ_PATH, so the two fragments' cache files
	 * share one folder and differ only by file name.
	 */
	static final String OBJ_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/ARCHCOLLEGE/arch_doc_cache/";
	
	
	String menuId;
	private String menuType;
	private String regionId;
	public static final String TAG = "CountrySFragment";
	private XRecyclerView mRecyclerView;
	ArrayList<DocCommonBean> mArrCountryS = new ArrayList<DocCommonBean>();
	
	public void setMenuParams(String menuId, String menuType, String regionId) {
		this.menuId = menuId;
		this.menuType = menuType;
		this.regionId = regionId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.doc_fragment_country_standard, container,
				false);
	}

	@Override
	protected void initView(View contentView) {
		mRecyclerView = (XRecyclerView) contentView
				.findViewById(R.id.fragment_country_standard_xrecyclerview);
		// 设置下拉不能刷新
		mRecyclerView.setPullRefreshEnabled(false);
		 
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		
		
		// If this yields null, no adapter is set here and the list stays blank until the network
		// reply binds one.
		mArrCountryS = (ArrayList<DocCommonBean>) SerializableUtils.readObject(OBJ_PATH, "doc_menuId_" + menuId);
		if(mArrCountryS != null){
			setListAdapter();
		}
	}

	@Override
	protected void initData() {
		getDataFromNetwork();
	}

	private void getDataFromNetwork() {
		HttpRequest request = new HttpRequest(getActivity());
		request.setM("menusecond").setA("getsecond").addGetParams("menu_id", menuId).
			addGetParams("menu_type", menuType).addGetParams("region_id", regionId);
		
		ServerApi.get(request, new HttpCallback() {
			
			@Override
			public void onNormal(HttpResult result) {
				if(mArrCountryS !=null && mArrCountryS.size() >1){
					mArrCountryS.clear();
				}
				// A null parse result keeps the adapter already bound, and the cached file is not
				// overwritten.
				mArrCountryS = JsonAnalyer.getDocCommonBean(result);
				if (mArrCountryS != null) {
					setListAdapter();
					//保存数据
					SerializableUtils.saveObject(mArrCountryS,OBJ_PATH,"doc_menuId_" + menuId);
				}
				
			}
		});
	}

	/**
	 * A fresh adapter is built on each call, so it shows whatever list mArrCountryS refers to at
	 * that moment.
	 */
	final void setListAdapter() {
		FragmentCountrySListAdapter adapter = new FragmentCountrySListAdapter(
				getActivity(), mArrCountryS);
		mRecyclerView.setAdapter(adapter);
	}
}
