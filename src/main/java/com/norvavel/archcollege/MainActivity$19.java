/*
 * Click listener that keeps the download address captured when it was built. On click it closes
 * the dialog, prepares the download notification, and then starts the download with the activity's
 * download handler.
 */
package com.norvavel.archcollege;

import android.view.View;

import com.norvonor.util.DownloadManager;

class MainActivity$19 implements View.OnClickListener
{
    final MainActivity this$0;
    final String val$apkUrl;

    MainActivity$19(final MainActivity this$0, final String val$apkUrl) {
        this.this$0 = this$0;
        this.val$apkUrl = val$apkUrl;
    }
    
    @Override
    public void onClick(final View view) {
        this.this$0.dismissHasVersionDialog();
        this.this$0.initDownloadNotification();
        DownloadManager.getInstance().download(this.val$apkUrl, this.this$0.mDownloadHandler);
    }
}
