package com.norvavel.archcollege.fragment;

import android.text.TextUtils;

import com.norvonor.util.CacheUtils;
import com.norvonor.util.HttpCallback;
import com.norvonor.util.JsonUtils;

/**
 * Replaces the region law list from the network and caches it.
 */
class HotCityCallback implements HttpCallback {
	
	final RegionLawFragment owner;
	
	HotCityCallback(RegionLawFragment fragment){
		owner = fragment;
	}

	@Override
	public void onFail(String error) {
		// Reports failure. loadCompleteListener must already be set.
		owner.loadCompleteListener.loadCompleteListener(false);
	}

	@Override
	public void onSuccess(String data) {
		if (!TextUtils.isEmpty(data)) {
			if ("000".equals(JsonUtils.parse(data).getCode())) {
				if(owner.mArrData != null && owner.mArrData.size() > 1){
					owner.mArrData.clear();
				}
				// A null parse keeps the old adapter and skips both the cache write and the
				// completion call.
				owner.mArrData = JsonUtils.parseRegions(JsonUtils.parse(data));
				if(owner.mArrData == null){
					return;
				}
				owner.setListAdapter();
				
				//数据重构成功，则保存到缓存
				CacheUtils.put(owner.mContext, "doc_hot_city", owner.mArrData);
			}

			// Also reports success when the code is not "000". Empty data reports nothing.
			owner.loadCompleteListener.loadCompleteListener(true);
		}	
	}

}
