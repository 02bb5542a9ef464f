/*
 * Shows a full-screen web page whose header title and address come from the "title" and "url"
 * intent extras. The WebView has JavaScript, DOM storage and file access turned on, and the back
 * button closes the screen.
 */
package com.norvavel.archcollege.controller.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.view.widget.fontview.FontTools;

public class WebViewActivity extends BaseActivity {

    @Override
    protected boolean letSystemBarTranslucent() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_webview);
        findViewById(R.id.action_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both extras are read without checks, so a missing title leaves the header empty.
        Intent intent = getIntent();
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(intent.getStringExtra("title"));
        tvTitle.setTypeface(FontTools.getHiraginoSans());
        WebView webView = (WebView) findViewById(R.id.wv_about);
        webView.getSettings().setJavaScriptEnabled(true);// 设置使用够执行JS脚本
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存
        webView.getSettings().setAllowFileAccess(true);// 设置可以访问文件
        webView.getSettings().setDomStorageEnabled(true);// 设置开启 DOM storage API 功能
        // The page is loaded once in onCreate; in-page navigation is left to the WebView's default
        // handling.
        webView.loadUrl(intent.getStringExtra("url"));
    }
}
