/*
 * Shows the user agreement from an HTML page bundled in the app's assets inside a WebView, with a
 * back icon that closes the screen.
 */
package com.norvavel.archcollege;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvonor.util.FontUtil;
import com.norvonor.widget.swipeback.SwipeBackActivity;

public class UserAgreementActivity extends SwipeBackActivity implements View.OnClickListener {

	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		
		this.findViewById(R.id.iv_agreement_back).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		FontUtil.applyDefaultFont(tvTitle);
		
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.loadUrl("file:///android_asset/user_agreement.htm");
		
	}
	
	@Override
	protected boolean letSystemBarTranslucent() {
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_agreement_back:
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after the activity's own teardown so its resources are released
		// when the screen goes away.
		mWebView.destroy();
	}
	
}
