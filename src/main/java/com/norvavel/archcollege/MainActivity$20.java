/*
 * Dismiss listener that calls the activity's dismissHasVersionDialog whenever the dialog it is
 * attached to is dismissed, in any way.
 */
package com.norvavel.archcollege;

import android.content.DialogInterface;

class MainActivity$20 implements DialogInterface.OnDismissListener
{
    final MainActivity this$0;

    MainActivity$20(final MainActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        this.this$0.dismissHasVersionDialog();
    }
}
