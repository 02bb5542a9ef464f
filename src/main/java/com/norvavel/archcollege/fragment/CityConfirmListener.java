/*
 * Handles the confirm tap in RegionLawFragment's city picker. It records the picked city in the
 * fragment's recent list, saves that list to the cache that updateThreeHotCity reads, closes the
 * dialog and opens DocRegionLawActivity for the city's id.
 */
package com.norvavel.archcollege.fragment;

import android.content.Intent;
import android.view.View;

import com.norvonor.bean.CityInfo;
import com.norvonor.util.CacheUtils;
import com.norvonor.util.ToastUtils;
import com.norvavel.archcollege.DocRegionLawActivity;

import java.util.LinkedList;

class CityConfirmListener implements View.OnClickListener {

	final RegionLawFragment owner;
	
	CityConfirmListener(RegionLawFragment fragment){
		owner = fragment;
	}
	
	@Override
	public void onClick(View v) {
		CityInfo info = owner.mDocCityPicker.getSelectedCityInfo();
		ToastUtils.show(info.getName());		
		if (owner.favCity == null) {
			owner.favCity = new LinkedList<>();
		}
		// Keeps at most three cities, newest first. With [A,B,C], picking B gives [B,A,C] and
		// picking D gives [D,A,B,C] and then [D,A,B]. contains and remove match through CityInfo
		// equality.
		if (owner.favCity.contains(info)) {
			owner.favCity.remove(info);
			owner.favCity.add(0, info);
		}else {
			if (owner.favCity.size() < 3) {
				owner.favCity.add(0, info);
			}else {
				owner.favCity.add(0, info);
				owner.favCity.removeLast();
			}
		}
		CacheUtils.put(owner.mContext, "doc_hot_city_three", owner.favCity);			
		owner.dismissCityChoosePicker();
		Intent intent = new Intent(owner.mContext, DocRegionLawActivity.class);
		intent.putExtra("cityId", info.getId());
		
		owner.mContext.startActivity(intent);
	}

}
