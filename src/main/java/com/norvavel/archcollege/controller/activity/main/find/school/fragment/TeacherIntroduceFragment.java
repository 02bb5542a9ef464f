/*
 * A fragment that shows a teacher's introduction page: the URL comes from the argument "introduce"
 * and loads into a JavaScript-enabled WebView. A loading dialog opens just before the load and
 * closes when the page finishes. initData() uses the WebView that initView() sets up, so
 * initView() has to run first. The WebView is paused, resumed and destroyed along with the
 * fragment.
 */
package com.norvavel.archcollege.controller.activity.main.find.school.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.base.BaseFragment;
import com.norvavel.archcollege.view.dialog.LoadDialog;

/**
 * 描述: 老师的介绍（参数 "introduce" 给出的介绍网页）
 */
public class TeacherIntroduceFragment extends BaseFragment {

    public static final String TAG = "TeacherIntroduceFragment";

    private WebView mWebView;
    /**
     * A shared dialog from getInstance(); it is shown in initData() and dismissed from the
     * page-finished callback.
     */
    LoadDialog mLoadDialog = LoadDialog.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teacher_introduce, container, false);
    }

    @Override
    protected void initView(View view) {
        mWebView = (WebView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Overriding onPageFinished is what closes the loading dialog when the page is done.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadDialog.dismissDialog();
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // With no arguments or no "introduce" string, nothing is loaded and no dialog is shown.
        if (bundle != null && bundle.getString("introduce") != null) {
            mLoadDialog.showDialog(getActivity());
            mWebView.loadUrl(bundle.getString("introduce"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView when the fragment is destroyed; it must not be used after this.
        mWebView.destroy();
    }
}
