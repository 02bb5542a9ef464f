/*
 * Banner click handler that opens the banner at the current pager slot. Banners of type "post",
 * and banners with no type, open the article screen with their id and a category-based type.
 * Banners of type "topic" open the subject screen. Any other type starts nothing.
 */
package com.norvavel.archcollege;

import android.content.Intent;

import com.norvonor.model.BannerData;
import com.norvonor.widget.BannerClickListener;

class MainActivity$4 implements BannerClickListener
{
    final MainActivity this$0;

    MainActivity$4(final MainActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClick() {
        // The pager position cycles over the four banner slots
        if (!this.this$0.mArrBannerData.isEmpty() && this.this$0.mArrBannerData.size() > this.this$0.mCurrentPagerItem % 4) {
            // Position 6 maps to slot 6 % 4 = 2, and the size check above lets this run only when
            // three or more banners are loaded.
            final BannerData bannerData = this.this$0.mArrBannerData.get(this.this$0.mCurrentPagerItem % 4);
            Intent intent = null;
            buildIntent: {
                if (bannerData.getType() != null && !bannerData.getType().equals("post")) {
                    intent = null;
                    if (bannerData.getType().equals("topic")) {
                        intent = new Intent(this.this$0, SubjectContentActivity.class);
                        intent.putExtra("id", bannerData.getId());
                    }
                    // Leaving the labelled block skips the article setup below.
                    break buildIntent;
                }
                intent = new Intent(this.this$0, ArticleContentActivity.class);
                intent.putExtra("id", bannerData.getId());
                // The type is 1001 when the trimmed category is a prefix of "作品", which includes
                // an empty category; otherwise it is 1002.
                if ("作品".startsWith(bannerData.getCategory().trim())) {
                    intent.putExtra("type", 1001);
                }
                else {
                    intent.putExtra("type", 1002);
                }
            }
            if (intent != null) {
                this.this$0.startActivity(intent);
            }
        }
    }
}
