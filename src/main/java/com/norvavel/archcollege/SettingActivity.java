/*
 * Builds the settings screen: back navigation, about and feedback pages, logout, a push on/off
 * switch, cache clearing and an update check. The update check posts the platform name to the
 * edition API, compares the returned version with the installed one, and opens either an update
 * dialog or a no-update dialog. Accepting the update creates a progress notification and hands the
 * APK URL with mDownloadHandler to DownloadManager. The handler then updates or cancels
 * notification 0 and launches the installer. Clearing the cache runs ClearCacheTask, which reads
 * mLoadDialog and calls resetCacheSize in this class.
 */
package com.norvavel.archcollege;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.norvonor.dialog.LoadDialog;
import com.norvonor.model.ApiResponse;
import com.norvonor.utils.ApiRequest;
import com.norvonor.utils.AppPrefs;
import com.norvonor.utils.AppVersionUtil;
import com.norvonor.utils.CacheUtil;
import com.norvonor.utils.DensityUtil;
import com.norvonor.utils.DownloadManager;
import com.norvonor.utils.FontUtil;
import com.norvonor.utils.HttpClient;
import com.norvonor.utils.Logger;
import com.norvonor.utils.ResponseCallback;
import com.norvonor.utils.ResponseParser;
import com.norvonor.utils.ToastUtil;
import com.norvonor.widget.SlideSwitch;
import com.norvonor.widget.SlideSwitchListener;
import com.norvonor.widget.swipeback.SwipeBackActivity;

import com.tencent.android.tpush.XGPushManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.regex.Pattern;

@SuppressLint("HandlerLeak")
public class SettingActivity extends SwipeBackActivity implements OnClickListener {

	public static final String TAG = "SettingActivity";

	/**
	 * Shared loading dialog from LoadDialog.getInstance(); ClearCacheTask also shows and dismisses
	 * it through this field.
	 */
	LoadDialog mLoadDialog = LoadDialog.getInstance();
	
	/**
	 * Set in onCreate and written by resetCacheSize after each background size calculation.
	 */
	TextView mTvCacheSize;
	
	/**
	 * Created by initDownloadNotification; the handler below reads its contentView, so that method
	 * must run before any progress message arrives.
	 */
	Notification mNotification;
	// 下载通知
	NotificationManager mNotificationManager = null;

	/**
	 * 下载进度与结果处理
	 */
	Handler mDownloadHandler = new Handler() {
		// Runs on the main thread, because the handler is created while the activity is
		// constructed. Code 0 carries a percent in arg1, 1 carries the downloaded file path in
		// obj, 2 means failure and 3 only shows a toast; any other code is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int percent = msg.arg1;
				// Clamps to 100 so the label and bar never pass full; for example, arg1 of 105
				// shows 100%. Negative values pass through unchanged.
				percent = percent > 100 ? 100 : percent;
				mNotification.contentView.setTextViewText(R.id.tv_percent, percent + "%");
				mNotification.contentView.setProgressBar(R.id.progressBar, 100, percent, false);
				// Re-posts notification id 0 with the updated view; cases 1 and 2 cancel the same
				// id.
				mNotificationManager.notify(0, mNotification);
				break;
			case 1:
				// 下载完毕后打开安装包
				mNotificationManager.cancel(0);
				String apkFilePath = (String) msg.obj;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Opens the file through a file URI with the APK MIME type so the system installer
				// handles it; NEW_TASK is set on the intent.
				intent.setDataAndType(Uri.parse("file://" + apkFilePath), "application/vnd.android.package-archive");
				startActivity(intent);
				break;
			case 2:
				// 下载失败
				mNotificationManager.cancel(0);
				ToastUtil.show("下载失败");
				break;
			case 3:
				ToastUtil.show("正在后台下载新版本..");
				break;
			}
		};
	};

	private Dialog mClearCacheDialog;
	private Dialog mHasVersionDialog;
	private Dialog mHasNotVersionDialog;
	
	private SlideSwitch mPushSwitch;
	
	@Override
	public void onClick(View v) {
		// Dispatches by view id. check_out only reaches here when a user is logged in, since
		// onCreate attaches this listener to it only then.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_about_us:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.rl_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.rl_check_version:
			checkVersion();
			break;
		case R.id.rl_clean_cache:
			showClearCacheDialog();
			break;
		case R.id.check_out:
			mLoadDialog.showLoading(this);
			// Shows the loading dialog for 600 ms, then clears the login flag, broadcasts the
			// logout action and closes the screen.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mLoadDialog.dismissLoading();
					AppPrefs.putBoolean("is_logined", false);
					sendBroadcast(new Intent("com.norvavel.archcollege.logout"));
					finish();
				}
			}, 600);
			break;
		default:
			break;
		}

	}

	/**
	 * Requests edition data for system type Android. On failure only the loading dialog is
	 * dismissed and no dialog follows; on success exactly one of the two version dialogs is shown.
	 */
	private void checkVersion() {
		mLoadDialog.showLoading(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("system_type", "Android");
		HttpClient.request(ApiRequest.build("edition", "getedition", params), new ResponseCallback() {

			@Override
			public void onFail(String msg) {
				mLoadDialog.dismissLoading();
			}

			@Override
			public void onSuccess(String json) {
				mLoadDialog.dismissLoading();
				
				String versionNumber = "";
				String downloadAddress = "";
				boolean hasNewVersion = false;
				
				// An empty body, a code other than "000", an unexpected data shape or any parse
				// error leaves hasNewVersion false, so the no-update dialog appears.
				if (!TextUtils.isEmpty(json)) {
					ApiResponse res = ResponseParser.parse(json);
					if ("000".equals(res.getCode())) {
						try {
							JSONArray jsonArray = (JSONArray) res.getData();
							// 取出第一条数据
							JSONObject version = (JSONObject) jsonArray.get(0);
							versionNumber = version.getString("version_number");
							// 下载地址
							downloadAddress = version.getString("download_address");
							// 比较版本
							String oldVersionNum = AppVersionUtil.getVersionName(SettingActivity.this);
							// Strips every non-digit from a segment before parsing, so a segment
							// such as 3b parses as 3. A segment with no digits makes parseInt
							// throw, and the catch leaves hasNewVersion false.
							Pattern p = Pattern.compile("[^0-9]");
							// 逐段比较，缺少的段按 0 计，例如 2.0 比 1.9.9 新
							String[] newParts = versionNumber.split("\\.");
							String[] oldParts = oldVersionNum.split("\\.");
							// Compares segment by segment up to the longer length and stops at the
							// first difference. For example, new 1.10 against old 1.9 gives 1 = 1,
							// then 10 > 9, so it is an update. 1.2.0 against 1.2 is equal in every
							// segment, so it is not.
							for (int i = 0; i < Math.max(newParts.length, oldParts.length); i++) {
								int newVer = i < newParts.length ? Integer.parseInt(p.matcher(newParts[i]).replaceAll("").trim()) : 0;
								int oldVer = i < oldParts.length ? Integer.parseInt(p.matcher(oldParts[i]).replaceAll("").trim()) : 0;
								Logger.debug(TAG, "newVer=" + newVer + ",oldVer=" + oldVer);
								if (newVer != oldVer) {
									hasNewVersion = newVer > oldVer;
									break;
								}
							}
						} catch (Exception e) {
						}
					}
				}
				if (hasNewVersion) {
					showHasVersionDialog(downloadAddress);
				} else {
					showHasNotVersionDialog();
				}
			}
		});
	}

	/**
	 * Computes the cache size string off the main thread and writes it into mTvCacheSize in
	 * onPostExecute on the main thread. It is called from onResume and after ClearCacheTask
	 * finishes.
	 */
	final void resetCacheSize() {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				return CacheUtil.getCacheSize(SettingActivity.this);
			}

			@Override
			protected void onPostExecute(String result) {
				mTvCacheSize.setText(result);
			}
		}.execute("");
	}

	final void dismissClearCacheDialog() {
		if (mClearCacheDialog != null && mClearCacheDialog.isShowing()) {
			mClearCacheDialog.dismiss();
		}
	}

	/**
	 * Builds the dialog once and reuses it on later calls; the clear button dismisses it and
	 * starts a new ClearCacheTask each time.
	 */
	private void showClearCacheDialog() {
		if (mClearCacheDialog == null) {
			View dialog = View.inflate(this, R.layout.layout_dialog_clear_cache, null);
			TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);
			TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
			TextView tvClear = (TextView) dialog.findViewById(R.id.tv_clear);

			FontUtil.applyFont(tvTitle);
			FontUtil.applyFont(tvCancel);
			FontUtil.applyFont(tvClear);

			tvCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissClearCacheDialog();
				}
			});
			tvClear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissClearCacheDialog();
					new ClearCacheTask(SettingActivity.this).execute("");
				}
			});

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			mClearCacheDialog = new Dialog(this, R.style.alert_dialog);
			mClearCacheDialog.setContentView(dialog);
			mClearCacheDialog.getWindow().setWindowAnimations(R.style.alert_dialog_anim);
			// Fixed 250 x 96 dp window, converted to pixels for this device.
			mClearCacheDialog.getWindow().setLayout(DensityUtil.dp2px(this, 250), DensityUtil.dp2px(this, 96));
			mClearCacheDialog.setCancelable(true);
		}
		mClearCacheDialog.show();
	}
	
	final void dismissHasVersionDialog() {
		if(mHasVersionDialog != null && mHasVersionDialog.isShowing()) {
			mHasVersionDialog.dismiss();
		}
		// Nulls the field even when the dialog was not showing, so the next showHasVersionDialog
		// builds a fresh one.
		mHasVersionDialog = null;
	}
	
	/**
	 * Unlike the other dialogs, this one is rebuilt whenever the field is null, and every
	 * dismissal makes it null. The download listener captures apkUrl, so a reused instance would
	 * keep an earlier URL.
	 */
	final void showHasVersionDialog(final String apkUrl) {
		if(mHasVersionDialog == null) {
			View dialog = View.inflate(SettingActivity.this, R.layout.layout_dialog_has_version, null);
			TextView tvTitle = (TextView)dialog.findViewById(R.id.tv_title);
			TextView tvContent = (TextView)dialog.findViewById(R.id.tv_content);
			TextView no = (TextView)dialog.findViewById(R.id.tv_clear);
			TextView sure = (TextView)dialog.findViewById(R.id.tv_update);
			
			FontUtil.applyFont(tvTitle);
			FontUtil.applyFont(tvContent);
			FontUtil.applyFont(no);
			FontUtil.applyFont(sure);
			
			dialog.findViewById(R.id.ll_no).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissHasVersionDialog();
				}
			});
			
			dialog.findViewById(R.id.ll_sure).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissHasVersionDialog();
					// The notification must exist before DownloadManager can deliver the progress
					// messages that use it.
					initDownloadNotification();
					DownloadManager.getInstance().download(apkUrl, mDownloadHandler);
				}
			});
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			mHasVersionDialog = new Dialog(this, R.style.alert_dialog);
			mHasVersionDialog.setContentView(dialog);
			mHasVersionDialog.getWindow().setWindowAnimations(R.style.alert_dialog_anim);
			mHasVersionDialog.getWindow().setLayout(DensityUtil.dp2px(this, 250), DensityUtil.dp2px(this, 145));
			mHasVersionDialog.setCancelable(true);
			mHasVersionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Also clears the field when the dialog is cancelled rather than closed
					// through the no button.
					mHasVersionDialog = null;
				}
			});
		}
		mHasVersionDialog.show();
	}
	
	final void dismissHasNotVersionDialog() {
		if(mHasNotVersionDialog != null && mHasNotVersionDialog.isShowing()) {
			mHasNotVersionDialog.dismiss();
		}
	}
	
	/**
	 * Built once and reused; its only button dismisses it.
	 */
	final void showHasNotVersionDialog() {
		if(mHasNotVersionDialog == null) {
			View dialog = View.inflate(SettingActivity.this, R.layout.layout_dialog_has_not_version, null);
			TextView tvTitle = (TextView)dialog.findViewById(R.id.tv_title);
			TextView tvContent = (TextView)dialog.findViewById(R.id.tv_content);
			TextView sure = (TextView)dialog.findViewById(R.id.tv_sure);
			
			FontUtil.applyFont(tvTitle);
			FontUtil.applyFont(tvContent);
			FontUtil.applyFont(sure);
			
			dialog.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissHasNotVersionDialog();
				}
			});
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			mHasNotVersionDialog = new Dialog(this, R.style.alert_dialog);
			mHasNotVersionDialog.setContentView(dialog);
			mHasNotVersionDialog.getWindow().setWindowAnimations(R.style.alert_dialog_anim);
			mHasNotVersionDialog.getWindow().setLayout(DensityUtil.dp2px(this, 250), DensityUtil.dp2px(this, 145));
			mHasNotVersionDialog.setCancelable(true);
		}
		mHasNotVersionDialog.show();
	}
	
	/**
	 * 创建进度条Notification View
	 */
	public void initDownloadNotification() {
		// 获取system_service
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 创建一个Notification
		mNotification = new Notification();
		// Uses the plain Notification fields with a custom RemoteViews layout; the handler fills
		// tv_percent and progressBar in that layout.
		mNotification.icon = R.drawable.ic_launcher;
		mNotification.tickerText = "开始下载";
		mNotification.contentView = new RemoteViews(getPackageName(), R.layout.notification);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViewById(R.id.iv_back).setOnClickListener(this);
		// Logout is offered only to a logged-in user; otherwise the button is hidden and gets no
		// listener.
		if (AppPrefs.getBoolean("is_logined")) {
			findViewById(R.id.check_out).setOnClickListener(this);
		} else {
			findViewById(R.id.check_out).setVisibility(View.GONE);
		}

		// 字体
		FontUtil.applyFont((TextView) findViewById(R.id.tv_title));
		FontUtil.applyFont((TextView) findViewById(R.id.tv_push));
		FontUtil.applyFont((TextView) findViewById(R.id.tv_push_tip));
		FontUtil.applyFont((TextView) findViewById(R.id.tv_about_us));
		FontUtil.applyFont((TextView) findViewById(R.id.tv_feedback));
		FontUtil.applyFont((TextView) findViewById(R.id.tv_version));
		FontUtil.applyFont((TextView) findViewById(R.id.tv_clean_cache));
		mTvCacheSize = ((TextView) findViewById(R.id.tv_cache_size));
		FontUtil.applyFont(mTvCacheSize);

		// 点击事件
		findViewById(R.id.rl_about_us).setOnClickListener(this);
		findViewById(R.id.rl_feedback).setOnClickListener(this);
		findViewById(R.id.rl_check_version).setOnClickListener(this);
		findViewById(R.id.rl_clean_cache).setOnClickListener(this);
		mPushSwitch = (SlideSwitch)findViewById(R.id.slide_push);
		// Push defaults to on when the preference was never stored. Toggling saves the choice and
		// registers or unregisters the device with the XG push service, using the application
		// context.
		mPushSwitch.setState(AppPrefs.getBoolean("is_need_push", true));
		mPushSwitch.setSlideListener(new SlideSwitchListener() {
			
			@Override
			public void open() {
				AppPrefs.putBoolean("is_need_push", true);
				XGPushManager.registerPush(getApplicationContext());
			}
			
			@Override
			public void close() {
				AppPrefs.putBoolean("is_need_push", false);
				XGPushManager.unregisterPush(getApplicationContext());
			}
		});
	}

	@Override
	protected boolean letSystemBarTranslucent() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the cache size each time the screen returns to the foreground, for example
		// when coming back from another page.
		resetCacheSize();
	}
	
	
}
