/*
 * Click listener that closes the activity's new-version dialog by calling dismissHasVersionDialog.
 */
package com.norvavel.archcollege;

import android.view.View;

class MainActivity$18 implements View.OnClickListener
{
    final MainActivity this$0;

    MainActivity$18(final MainActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClick(final View view) {
        this.this$0.dismissHasVersionDialog();
    }
}
