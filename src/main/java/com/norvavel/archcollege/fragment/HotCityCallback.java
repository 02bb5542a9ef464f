/*
 * Handles the region list request made by RegionLawFragment.getDataFromNetwork. When the code is
 * "000", it swaps the parsed list into mArrData, rebuilds the adapter and caches the list under
 * the key the fragment reads when it starts.
 */
package com.norvavel.archcollege.fragment;

import android.text.TextUtils;

import com.norvonor.bean.RegionLawItem;
import com.norvonor.util.CacheUtils;
import com.norvonor.util.HttpCallback;
import com.norvonor.util.JsonUtils;

import java.util.List;

class HotCityCallback implements HttpCallback {
	
	final RegionLawFragment owner;
	
	HotCityCallback(RegionLawFragment fragment){
		owner = fragment;
	}

	@Override
	public void onFail(String error) {
		// Reports false to the listener that the host set on the fragment.
		owner.loadCompleteListener.loadCompleteListener(false);
	}

	@Override
	public void onSuccess(String data) {
		if (!TextUtils.isEmpty(data)) {
			if ("000".equals(JsonUtils.parse(data).getCode())) {
				// A null parse keeps the old list and adapter and skips both the cache write and
				// the completion call.
				List<RegionLawItem> regions = JsonUtils.parseRegions(JsonUtils.parse(data));
				if(regions == null){
					return;
				}
				// Empties the old list before the field points to the new one.
				if(owner.mArrData != null && owner.mArrData.size() > 1){
					owner.mArrData.clear();
				}
				owner.mArrData = regions;
				owner.setListAdapter();
				
				//数据重构成功，则保存到缓存
				CacheUtils.put(owner.mContext, "doc_hot_city", owner.mArrData);
			}

			// Runs for any non-empty body, even when the code is not "000". An empty body reports
			// nothing to the listener.
			owner.loadCompleteListener.loadCompleteListener(true);
		}	
	}

}
