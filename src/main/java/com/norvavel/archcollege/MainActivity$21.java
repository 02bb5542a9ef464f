/*
 * Handler that updates the download notification from incoming messages. What 0 sets the
 * percentage text and the progress bar. What 1 removes the notification and opens an install view
 * for the APK at the file path in obj. What 2 removes the notification and shows a failure toast.
 * Any other code is ignored.
 */
package com.norvavel.archcollege;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.norvonor.util.ToastUtil;

class MainActivity$21 extends Handler
{
    final MainActivity this$0;

    MainActivity$21(final MainActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void handleMessage(final Message message) {
        switch (message.what) {
            case 0: {
                int progress;
                // Progress is capped at 100, so arg1 = 120 shows "100%" and a full bar.
                if (message.arg1 > 100) {
                    progress = 100;
                }
                else {
                    progress = message.arg1;
                }
                this.this$0.mNotification.contentView.setTextViewText(2131362156, progress + "%");
                this.this$0.mNotification.contentView.setProgressBar(2131362157, 100, progress, false);
                // Posting again with id 0 replaces the shown notification; cases 1 and 2 cancel it
                // with the same id.
                this.this$0.mNotificationManager.notify(0, this.this$0.mNotification);
                break;
            }
            case 1: {
                this.this$0.mNotificationManager.cancel(0);
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + (String)message.obj), "application/vnd.android.package-archive");
                this.this$0.startActivity(intent);
                break;
            }
            case 2: {
                this.this$0.mNotificationManager.cancel(0);
                ToastUtil.show("下载失败");
                break;
            }
        }
    }
}
