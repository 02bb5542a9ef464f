/*
 * Shows an about screen whose title and body use a corrected font, whose version label is "V" plus
 * the app's version name, and whose body text comes from a bundled asset. Tapping the title's
 * right button opens the share dialog. Each of that dialog's callback methods passes a fixed
 * integer code to share(). share() shows a loading dialog, then either hands the fixed text and
 * link to ShareUtil with mShareListener or copies the link to the clipboard. mShareListener closes
 * that loading dialog whether the share fails, completes or is cancelled.
 */
package com.norvavel.archcollege;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.norvonor.d.LoadDialog;
import com.norvonor.d.ShareDialog;
import com.norvonor.d.ShareActionListener;
import com.norvonor.e.AppVersionUtil;
import com.norvonor.e.ShareUtil;
import com.norvonor.e.ToastUtil;
import com.norvonor.e.FontUtil;
import com.norvonor.widget.swipeback.SwipeBackActivity;

import java.io.InputStream;
import java.util.HashMap;

public class AboutUsActivity extends SwipeBackActivity implements
		View.OnClickListener, ShareActionListener {
	private final static String SHARE_TEXT = "安装『建筑学院』APP";
	private final static String SHARE_DESC = "为建筑师而打造的精品应用";
	private final static String SHARE_URL = "http://www.download-site.example/mobile.php?m=Down&a=index";
	/**
	 * These codes exist only so the dialog callbacks below can tell share() which branch to take.
	 */
	private final static int SHARE_WECHAT = 1;
	private final static int SHARE_WECHAT_MOMENTS = 2;
	private final static int SHARE_WEIBO = 3;
	private final static int SHARE_QQ = 4;
	private final static int SHARE_QZONE = 5;
	private final static int SHARE_COPY_URL = 6;

	private ShareDialog mShareDialog = ShareDialog.getInstance();
	LoadDialog mLoadDialog = LoadDialog.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		findViewById(R.id.common_title_leftIv).setOnClickListener(this);
		FontUtil.applyFont((TextView) findViewById(R.id.common_title_textTv));// 更正字体
		FontUtil.applyFont((TextView) findViewById(R.id.share_archcollege_tv));// 更正字体
		findViewById(R.id.common_title_rightTv).setOnClickListener(this);
		// Registers this activity, so each button tap in the dialog comes back through the
		// shareWechat to copyUrl methods below.
		mShareDialog.setShareActionListener(this);

		TextView aboutUsTv = (TextView) findViewById(R.id.about_us_content);
		FontUtil.applyFont(aboutUsTv);// 更正字体
		TextView versionTv = (TextView) findViewById(R.id.about_us_version);
		versionTv.setText("V" + AppVersionUtil.getVersionName(this));
		FontUtil.applyFont(versionTv);// 更正字体
		InputStream in = null;
		try {
			in = getAssets().open("about_us.txt");
			// The buffer is sized from available() and filled by one read, and the bytes are then
			// decoded as UTF-8.
			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			in.close();
			String text = new String(buffer, "UTF-8");
			aboutUsTv.setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean letSystemBarTranslucent() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_leftIv:
			finish();
			break;
		case R.id.common_title_rightTv:
			mShareDialog.show(this);
			break;
		}

	}

	/**
	 * Every outcome dismisses the loading dialog that share() showed; a cancel shows no toast.
	 */
	private PlatformActionListener mShareListener = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			mLoadDialog.dismiss();
			ToastUtil.show("分享失败");
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> data) {
			mLoadDialog.dismiss();
			ToastUtil.show("分享成功");
		}

		@Override
		public void onCancel(Platform platform, int action) {
			mLoadDialog.dismiss();
		}
	};

	private void share(int type) {
		// The loading dialog stays up until mShareListener reports a result, except in the copy
		// branch.
		mLoadDialog.show(this);
		switch (type) {
		case SHARE_QQ:
			ShareUtil.shareQQ(1, this, SHARE_TEXT, SHARE_DESC, SHARE_URL, "",
					mShareListener);
			break;
		case SHARE_QZONE:
			ShareUtil.shareQzone(1, this, SHARE_TEXT, SHARE_DESC, SHARE_URL, "",
					mShareListener);
			break;
		case SHARE_WECHAT:
			ShareUtil.shareWechat(1, this, SHARE_TEXT, SHARE_DESC, SHARE_URL, "",
					mShareListener);
			break;
		case SHARE_WECHAT_MOMENTS:
			ShareUtil.shareWechatMoments(1, this, SHARE_TEXT, SHARE_DESC, SHARE_URL, "",
					mShareListener);
			break;
		case SHARE_WEIBO:
			// The Weibo call takes no description argument, unlike the other four platforms.
			ShareUtil.shareWeibo(1, this, SHARE_TEXT, SHARE_URL, "", mShareListener);
			break;
		case SHARE_COPY_URL:
			// Copying finishes at once and involves no listener, so this branch closes the loading
			// dialog itself.
			mLoadDialog.dismiss();
			AppVersionUtil.copyToClipboard(this, SHARE_URL);
			ToastUtil.show("链接已复制至剪粘板");
			break;
		}
	}

	@Override
	public void shareWechat() {
		share(SHARE_WECHAT);
	}

	@Override
	public void shareWechatMoments() {
		share(SHARE_WECHAT_MOMENTS);
	}

	@Override
	public void shareWeibo() {
		share(SHARE_WEIBO);
	}

	@Override
	public void shareQQ() {
		share(SHARE_QQ);
	}

	@Override
	public void shareQzone() {
		share(SHARE_QZONE);
	}

	@Override
	public void copyUrl() {
		share(SHARE_COPY_URL);
	}
}
