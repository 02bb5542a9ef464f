/*
 * A settings screen that opens the about and feedback screens, toggles push registration, shows
 * and clears the cache size, checks for a newer version and logs out. Clicks reach onClick, which
 * dispatches by view id. Background tasks compute the cache size, on every resume and again after
 * clearing. A version check fetches the latest release from the server, compares it with the
 * installed version name and shows one of two dialogs. Accepting the update sets up a notification
 * and starts a download, which reports progress and results as messages to mDownloadHandler.
 */
package com.norvavel.archcollege.controller.activity.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.AppUtils;
import com.norvavel.archcollege.model.utils.CacheUtils;
import com.norvavel.archcollege.model.utils.DownloadApk;
import com.norvavel.archcollege.model.utils.ILog;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.model.utils.DpUtils;
import com.norvavel.archcollege.view.dialog.LoadDialog;
import com.norvavel.archcollege.view.widget.SlideSwitch;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements
		OnClickListener {
	public static final String TAG = "SettingActivity";

	private TextView  mTvCacheSize;

	/**
	 * The same loading dialog serves both the logout delay and the cache-clearing task.
	 */
	LoadDialog mLoadDialog = LoadDialog.getInstance();
	/**
	 * These dialogs are built on first show. The clear-cache and no-new-version dialogs are then
	 * reused, while the update dialog is rebuilt each time because its field is reset to null on
	 * dismissal.
	 */
	private Dialog  mClearCacheDialog, mHasVersionDialog, mHasNotVersionDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openSwipeBackMode();// 打开滑动返回功能
		setContentView(R.layout.activity_setting);
		initUi();
	}

	private void initUi() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		// The logout button gets a listener only for a logged-in user and is hidden otherwise, so
		// the ivLogout case in onClick is reachable only when logged in.
		if (checkLogined(false)) {
			findViewById(R.id.ivLogout).setOnClickListener(this);
		} else {
			findViewById(R.id.ivLogout).setVisibility(View.GONE);
		}
		mTvCacheSize = (TextView) findViewById(R.id.tvCacheSize);
		findViewById(R.id.rlayoutAboutUs).setOnClickListener(this);
		findViewById(R.id.rlayoutFeedback).setOnClickListener(this);
		findViewById(R.id.rlayoutVersion).setOnClickListener(this);
		findViewById(R.id.rlayoutClearCache).setOnClickListener(this);

		final SlideSwitch pushSwitch=(SlideSwitch) findViewById(R.id.swit);
		// The switch starts from the stored is_need_push flag, read with true as the default. Each
		// toggle records the flag and registers or unregisters with the push service through the
		// application context.
		pushSwitch.setState(SpCache.loadBoolean("is_need_push", true));
		pushSwitch.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void open() {//打开
				SpCache.record("is_need_push",true);
				XGPushManager.registerPush(getApplicationContext());
			}
			
			@Override
			public void close() {//关闭
				SpCache.record("is_need_push",false);
				XGPushManager.unregisterPush(getApplicationContext());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the size is recomputed when the user returns from other
		// screens as well as on first display.
		resetCacheSize();
	}

	private void resetCacheSize() {
		new GetCacheSizeTask().execute("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.rlayoutAboutUs:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.rlayoutFeedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.rlayoutVersion:
			checkVersion();
			break;
		case R.id.rlayoutClearCache:
			showClearCacheDialog();
			break;
		case R.id.ivLogout:
			// The loading dialog stays up for 600 ms. The Runnable then sends the unbind request,
			// clears the logged-in flag, broadcasts the logout action and closes the screen, in
			// that order.
			mLoadDialog.showDialog(this);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mLoadDialog.dismissDialog();
					sendUnbindToServer();
					SpCache.record("is_logined", false);
					sendBroadcast(new Intent("com.norvavel.archcollege.logout"));
					finish();
				}
			}, 600);
			break;
		}
	}

	/**
	 * Sends the stored user's member id to the server's device-unwrap action. The callback is
	 * null, so nothing here reacts to the response.
	 */
	final void sendUnbindToServer(){
		HttpRequest request=new HttpRequest(this);
		request.setM("member").setA("deviceMemberUnwrap").setOpenDialog(false).addGetParams("member_id", SpCache.loadUser().getUid());
		ServerApi.get(request, null);
	}
	private  void showClearCacheDialog() {
		if (mClearCacheDialog == null) {
			View v = View.inflate(this, R.layout.dlg_clear_cache, null);
			v.findViewById(R.id.tvConfirm).setOnClickListener(// 确认
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									dismissClearCacheDialog();
									// The confirm dialog closes before the task starts, and the
									// task's onPreExecute then shows the loading dialog.
									new ClearCacheTask().execute("");
								}
							});
			v.findViewById(R.id.tvCancel).setOnClickListener(// 取消			
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissClearCacheDialog();
						}
					});
			mClearCacheDialog = new Dialog(this, R.style.Theme_dialog);
			mClearCacheDialog.setContentView(v);
			mClearCacheDialog.getWindow().setWindowAnimations(
					R.style.anim_dialog);
			mClearCacheDialog.getWindow().setLayout(DpUtils.dpToPx(this, 250),
					DpUtils.dpToPx(this, 96));
			mClearCacheDialog.setCancelable(true);
		}
		mClearCacheDialog.show();
	}

	final void dismissClearCacheDialog() {
		if (mClearCacheDialog != null && mClearCacheDialog.isShowing()) {
			mClearCacheDialog.dismiss();
		}
	}

	private void checkVersion() {
		HttpRequest request=new HttpRequest(this);
		request.setM("edition").setA("getedition").addGetParams("system_type", "Android");
		ServerApi.get(request, new HttpCallback() {
			// The result must be a JSON array whose first object holds version_number and
			// download_address. Any cast, index, JSON or number-parsing failure lands in the catch
			// and counts as no new version.
			public void onNormal(HttpResult result) {
				Object resultObj=result.getResult();
				int newVer=0; //服务器版本
				String downloadUrl="";
				try {
					JSONObject obj = (JSONObject) ((JSONArray)resultObj).get(0);
					String newVerStr = obj.getString("version_number");
					downloadUrl = obj.getString("download_address");
					String oldVerStr = AppUtils.getAppVersionName(SettingActivity.this);
					// Compared part by part, a missing part counting as 0: "2.0" is newer than
					// "1.9.9" and "1.10" newer than "1.9".
					Pattern p = Pattern.compile("[^0-9.]");
					// Every character other than a digit or a dot is stripped before splitting, so
					// "v1.2.3" gives the parts 1, 2 and 3. An empty part, as in "1..2", makes
					// parseInt throw and ends in the catch.
					String[] newArr = p.matcher(newVerStr).replaceAll("").split("\\.");
					String[] oldArr = p.matcher(oldVerStr).replaceAll("").split("\\.");
					int diff = 0;
					// The loop stops at the first part that differs. For example, new "1.2"
					// against old "1.2.1" gives 0 - 1 = -1 at the third part, so no update is
					// offered.
					for (int i = 0; diff == 0 && i < Math.max(newArr.length, oldArr.length); i++) {
						diff = (i < newArr.length ? Integer.parseInt(newArr[i]) : 0) - (i < oldArr.length ? Integer.parseInt(oldArr[i]) : 0);
					}
					ILog.d(TAG, "newVer="+newVerStr+",oldVer="+oldVerStr);
					// Only a strictly greater server version counts, so an equal or older one
					// shows the no-new-version dialog.
					newVer=diff>0?1:0;
				} catch (Exception e) {
					newVer=0;
				}
				if (newVer!=0) {
					showHasVersionDialog(downloadUrl);
				} else {
					showHasNotVersionDialog();
				}
			}
		});
	}

	/**
	 * The begin-update listener captures downUrl when the dialog is built. Because
	 * dismissHasVersionDialog drops the dialog, each later check builds a new one holding its own
	 * url.
	 */
	final void showHasVersionDialog(final String downUrl) {
		if (mHasVersionDialog == null) {
			View v = View.inflate(this, R.layout.dlg_update_version, null);
			v.findViewById(R.id.llayoutCancel).setOnClickListener(// 取消
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissHasVersionDialog();
						}
					});
			v.findViewById(R.id.llayoutBegin).setOnClickListener(// 立即更新
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissHasVersionDialog();
							// This call must come before the download starts, because the
							// handler's progress case uses mNotification and mNotificationManager,
							// which it sets.
							initDownloadNotification();
							DownloadApk.getInstance().start(downUrl,
									mDownloadHandler);
						}
					});
			mHasVersionDialog = new Dialog(this, R.style.Theme_dialog);
			mHasVersionDialog.setContentView(v);
			mHasVersionDialog.getWindow().setWindowAnimations(
					R.style.anim_dialog);
			mHasVersionDialog.getWindow().setLayout(DpUtils.dpToPx(this, 250),
					DpUtils.dpToPx(this, 145));
			mHasVersionDialog.setCancelable(true);
			// Closing the dialog by cancelling also goes through dismissHasVersionDialog, so the
			// field is cleared however the dialog closes.
			mHasVersionDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dismissHasVersionDialog();
				}
			});
		}
		mHasVersionDialog.show();
	}

	final void dismissHasVersionDialog() {
		if (mHasVersionDialog != null && mHasVersionDialog.isShowing()) {
			mHasVersionDialog.dismiss();
		}
		mHasVersionDialog = null;
	}

	final void showHasNotVersionDialog() {
		if (mHasNotVersionDialog == null) {
			View v = View.inflate(this, R.layout.dlg_not_new_version, null);
			v.findViewById(R.id.tvKnow).setOnClickListener(// 知道了
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissHasNotVersionDialog();
						}
					});
			mHasNotVersionDialog = new Dialog(this, R.style.Theme_dialog);
			mHasNotVersionDialog.setContentView(v);
			mHasNotVersionDialog.getWindow().setWindowAnimations(
					R.style.anim_dialog);
			mHasNotVersionDialog.getWindow().setLayout(DpUtils.dpToPx(this, 250),
					DpUtils.dpToPx(this, 145));
			mHasNotVersionDialog.setCancelable(true);
		}
		mHasNotVersionDialog.show();
	}

	final void dismissHasNotVersionDialog() {
		if (mHasNotVersionDialog != null && mHasNotVersionDialog.isShowing()) {
			mHasNotVersionDialog.dismiss();
		}
	}

	/**
	 * Clears the cache off the UI thread between showing and dismissing the loading dialog. It
	 * then starts a new size task so the label shows the size after clearing.
	 */
	class ClearCacheTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			mLoadDialog.showDialog(SettingActivity.this);
		}

		@Override
		protected Void doInBackground(String... params) {
			CacheUtils.clearAllCache(SettingActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			mLoadDialog.dismissDialog();
			resetCacheSize();
		}
	}

	/**
	 * Computes the size text in the background, and onPostExecute writes it to mTvCacheSize on the
	 * UI thread.
	 */
	private class GetCacheSizeTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return CacheUtils.getTotalCacheSize(SettingActivity.this);
		}

		@Override
		protected void onPostExecute(String v) {
			mTvCacheSize.setText(v);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mDownloadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 更新进度
				int progress = msg.arg1;
				// Progress above 100 is clamped, so an arg1 of 120 shows 100% and a full bar.
				if (progress > 100)
					progress = 100;
				mNotification.contentView.setTextViewText(
						R.id.content_view_text1, progress + "%");
				mNotification.contentView.setProgressBar(
						R.id.content_view_progress, 100, progress, false);
				mNotificationManager.notify(0, mNotification);
				break;
			case 1: // 下载完成
				mNotificationManager.cancel(0); // 关闭通知栏
				String target = (String) msg.obj;
				// The file goes to the installer only if it parses as a package archive whose
				// package name equals this app's; otherwise the download-failed toast is shown.
				if (!isOwnPackageArchive(target)) {
					ToastUtils.toast("下载失败");
					break;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse("file://" + target),
						"application/vnd.android.package-archive");
				startActivity(intent);
				break;
			case 2: // 下载失败
				mNotificationManager.cancel(0); // 关闭通知栏
				ToastUtils.toast("下载失败");
				break;
			case 3: // 已在后台下载
				ToastUtils.toast("正在后台下载新版本..");
				break;
			}
		}
	};
	/**
	 * Returns false for a null path, or for a file the package manager cannot read as an archive.
	 */
	private boolean isOwnPackageArchive(String path) {
		if (path == null) {
			return false;
		}
		PackageInfo info = getPackageManager().getPackageArchiveInfo(path, 0);
		return info != null && getPackageName().equals(info.packageName);
	}

	/**
	 * Both fields stay null until initDownloadNotification runs.
	 */
	Notification mNotification; // 通知栏
	NotificationManager mNotificationManager = null;
	@SuppressWarnings("deprecation")
	public void initDownloadNotification() {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is built through its deprecated public fields. Its contentView is the
		// custom layout whose text and progress bar the handler updates.
		mNotification = new Notification();
		mNotification.icon = R.drawable.app_logo;
		mNotification.tickerText = "开始下载";
		mNotification.contentView = new RemoteViews(getPackageName(),
				R.layout.layout_notification_download);
	}
}
