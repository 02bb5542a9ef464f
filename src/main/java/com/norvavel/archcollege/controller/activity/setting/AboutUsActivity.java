/*
 * Shows an about page in a WebView loaded from the server, and offers a share of the app's
 * download link. onCreate turns on swipe-back, inflates the layout and wires the back and share
 * controls. The share fields come from the initShareInfo override, and the success and failure
 * callbacks only show a toast.
 */
package com.norvavel.archcollege.controller.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.Const;
import com.norvavel.archcollege.model.base.BaseShareActivity;
import com.norvavel.archcollege.model.utils.AppUtils;
import com.norvavel.archcollege.model.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AboutUsActivity extends BaseShareActivity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openSwipeBackMode();
		setContentView(R.layout.activity_about_us);
		
		initUi();
	}

	private void initUi() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.rlayoutShare).setOnClickListener(this);
		
		WebView webView= (WebView) findViewById(R.id.webView);
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);//设置使用够执行JS脚本 
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSetting.setAllowFileAccess(true); // 设置允许访问文件数据 
		webSetting.setDomStorageEnabled(true);
		// The installed version name is appended as the v query parameter; for example, a build
		// named 2.1 requests the page with v=2.1.
		webView.loadUrl(Const.URL.SERVER_URL+"mobile.php?m=App&a=aboutApp&v="+AppUtils.getAppVersionName(this));
	}

	@Override
	public void onClick(View v) {
		// Only the back and share views register this listener, so any other id falls through with
		// no action.
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.rlayoutShare:
			showShareDialog();
			break;
		}
	}
	
	@Override
	protected Map<String, String> initShareInfo() {		
		// The shared url is the server's download page, not the about page loaded into the
		// WebView.
		String contentInfo=Const.URL.SERVER_URL+"mobile.php?m=Down&a=index";
		Map<String,String> params=new HashMap<String, String>();
		params.put("type","app");
		params.put("url", contentInfo);  //链接地址
		params.put("title", "安装『建筑学院』APP");
		params.put("desc", "为建筑师而打造的精品应用");
		params.put("imgUrl", "");  //图片地址
		return params;
	}

	@Override
	protected void onShareSuccess() {
		ToastUtils.toast("分享成功");
		
	}

	@Override
	protected void onShareFail() {
		ToastUtils.toast("分享失败");
	}
}
