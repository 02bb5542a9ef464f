/*
 * Scroll listener that, on each scroll, updates the title bar's transparency, clears the banner
 * pause flag and empties the title.
 */
package com.norvavel.archcollege;

import com.norvonor.widget.ScrollListener;

class MainActivity$5 implements ScrollListener
{
    final MainActivity this$0;

    MainActivity$5(final MainActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onScroll() {
        this.this$0.setTitlebarAlpha();
        this.this$0.letBannerPause = false;
        this.this$0.setTitle("");
    }
}
