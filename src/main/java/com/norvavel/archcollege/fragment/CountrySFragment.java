/*
 * Shows a list of second-level menu entries for one menu, first from a local object cache and then
 * from the server. setMenuParams must run before onActivityCreated, because menuId, menuType and
 * regionId feed both the cache key and the request. onActivityCreated binds any cached list, then
 * getDataFromNetwork calls the menusecond/getsecond endpoint. A reply coded "000" replaces
 * mArrCountryS, rebuilds the adapter and writes the list back under the same key. An optional
 * OnLoadCompleteListener hears whether the load succeeded.
 */
package com.norvavel.archcollege.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvonor.adapter.SecondMenuAdapter;
import com.norvonor.model.SecondMenu;
import com.norvonor.util.ApiRequest;
import com.norvonor.util.HttpClient;
import com.norvonor.util.ObjectCache;
import com.norvonor.util.ResponseCallback;
import com.norvonor.util.ResponseParser;
import com.norvonor.widget.listener.OnLoadCompleteListener;
import com.norvonor.widget.xrecyclerview.XRecyclerView;
import com.norvavel.archcollege.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CountrySFragment extends Fragment {

	public static final String TAG = "CountrySFragment";

	// 主列表
	private XRecyclerView mRecyclerView;

	private SecondMenuAdapter mListAdapter;

	private View mView;

	String menuId;
	private String menuType;
	private String regionId;

	/**
	 * Starts empty but is replaced by the cache read and later by each parsed reply; it is null
	 * after a cache miss.
	 */
	List<SecondMenu> mArrCountryS = new ArrayList<SecondMenu>();

	OnLoadCompleteListener loadCompleteListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_countrys, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mRecyclerView = (XRecyclerView) mView.findViewById(R.id.recyclerView);
		// With pull-to-refresh off, the only load is the one started in onActivityCreated.
		mRecyclerView.setPullRefreshEnabled(false);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// 先显示缓存的数据
		mArrCountryS = (List<SecondMenu>) ObjectCache.read(getActivity(), "doc_menuId_" + menuId);
		// On a cache miss the list has no adapter until the server replies.
		if (mArrCountryS != null)
			setListAdapter();

		getDataFromNetwork();
	}

	private void getDataFromNetwork() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("menu_id", menuId);
		map.put("menu_type", menuType);
		map.put("region_id", regionId);
		HttpClient.request(ApiRequest.build("menusecond", "getsecond", map),
				new ResponseCallback() {
					@Override
					public void onSuccess(String response) {
						// For any non-empty reply the listener is told true, even when the code is
						// not "000"; an empty reply notifies nobody.
						if (!TextUtils.isEmpty(response)) {
							if ("000".equals(ResponseParser.parse(response).getCode())) {
								if (mArrCountryS != null && mArrCountryS.size() > 1)
									mArrCountryS.clear();
								mArrCountryS = ResponseParser.parseSecondMenus(ResponseParser
										.parse(response));
								// A null parse result returns before the cache write and the
								// listener call, so the adapter built earlier stays on screen.
								if (mArrCountryS == null)
									return;
								setListAdapter();
								// The key matches the one read in onActivityCreated, so the next
								// creation shows this list before the server answers.
								ObjectCache.save(getActivity(), "doc_menuId_" + menuId,
										mArrCountryS);
							}
							if (loadCompleteListener != null)
								loadCompleteListener.loadCompleteListener(true);
						}
					}

					@Override
					public void onFail(String message) {
						// Failure only reports false; whatever list is already bound stays
						// visible.
						if (loadCompleteListener != null)
							loadCompleteListener.loadCompleteListener(false);
					}
				});
	}

	final void setListAdapter() {
		// A new adapter is built on each call, so the view shows the list mArrCountryS points to
		// at that moment.
		mListAdapter = new SecondMenuAdapter(getActivity(), mArrCountryS);
		mRecyclerView.setAdapter(mListAdapter);
	}

	/**
	 * 传参
	 */
	public void setMenuParams(String menuId, String menuType, String regionId) {
		this.menuId = menuId;
		this.menuType = menuType;
		this.regionId = regionId;
	}

	public void setOnLoadCompleteListener(OnLoadCompleteListener loadCompleteListener) {
		this.loadCompleteListener = loadCompleteListener;
	}

}
