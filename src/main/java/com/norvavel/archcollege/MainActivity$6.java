/*
 * Handles the banner request. A non-empty reply is parsed into banners, which replace the
 * activity's list, refresh the banner view and are saved to the cache. Failures change nothing.
 */
package com.norvavel.archcollege;

import android.text.TextUtils;

import com.norvonor.data.DataCache;
import com.norvonor.model.BannerData;
import com.norvonor.util.ResponseCallback;
import com.norvonor.util.ResponseParser;

import java.util.ArrayList;

class MainActivity$6 implements ResponseCallback
{
    final MainActivity this$0;

    MainActivity$6(final MainActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onFail(final String error) {
    }
    
    @Override
    public void onSuccess(final String result) {
        if (!TextUtils.isEmpty(result)) {
            final ArrayList<BannerData> banners = ResponseParser.parseBanners(ResponseParser.parse(result));
            // The list is cleared and refilled in place, so the same list object that the click
            // handler reads stays current.
            this.this$0.mArrBannerData.clear();
            this.this$0.mArrBannerData.addAll(banners);
            this.this$0.setBanner();
            DataCache.getInstance().saveBanners(this.this$0.mArrBannerData);
        }
    }
}
