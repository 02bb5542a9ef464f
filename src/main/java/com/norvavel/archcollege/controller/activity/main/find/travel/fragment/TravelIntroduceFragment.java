/*
 * Shows a travel route's introduction as a web page in a WebView, with a footer that links to
 * customer service. The route content comes either from the "data" argument in initData or later
 * through setData, and either path loads the route's introduce URL. A shared loading dialog is
 * shown in initView and dismissed when the page finishes loading or when the fragment is
 * destroyed. The WebView follows the fragment's pause, resume and destroy calls.
 */
package com.norvavel.archcollege.controller.activity.main.find.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.find.travel.CustomerServiceActivity;
import com.norvavel.archcollege.model.base.BaseFragment;
import com.norvavel.archcollege.model.entity.TravelRouteDetails;
import com.norvavel.archcollege.view.dialog.LoadDialog;

public class TravelIntroduceFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "TravelIntroduceFragment";

    private WebView mWebView;
    private View mFootView;

    private TravelRouteDetails mContent;
    /**
     * The same dialog object is shown in initView and dismissed from onPageFinished and onDestroy.
     */
    LoadDialog mLoadDialog = LoadDialog.getInstance();

    /**
     * Set once a URL has been handed to the WebView; setData checks it before starting a load.
     */
    private boolean hasLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_travel_introduce, container,
                false);
    }

    @Override
    protected void initView(View view) {
        mWebView = (WebView) view.findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);    //开启js
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //其他细节配置
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mFootView = view.findViewById(R.id.foot);
        mFootView.findViewById(R.id.tvCustomerService).setOnClickListener(this);
        // Only the customer service entry of the shared footer layout is used here.
        mFootView.findViewById(R.id.tvDesc).setVisibility(View.GONE);
        // The dialog is shown before any URL is requested and is dismissed in onPageFinished below,
        // or in onDestroy if the page never finished.
        mLoadDialog.showDialog(getActivity());
        // Setting a WebViewClient also keeps links followed from the page inside this WebView.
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
        // The assignment in the condition stores the argument in mContent, so a later setData call
        // finds content present and does nothing. Both views must already exist from initView.
        if (bundle != null && (mContent = (TravelRouteDetails) bundle.getSerializable("data")) != null) {
            // Only status "1" shows the footer; any other value, including null, hides it.
            if ("1".equals(mContent.getStatus()))
                mFootView.setVisibility(View.VISIBLE);
            else
                mFootView.setVisibility(View.GONE);

            mWebView.loadUrl(mContent.getIntroduce());
            hasLoad = true;
        }
    }

    /**
     * Accepts only the first content: if mContent was already set from the arguments or an earlier
     * call, the call is ignored.
     */
    public void setData(TravelRouteDetails content) {
        if (this.mContent == null) {
            this.mContent = content;

            if ("1".equals(mContent.getStatus()))
                mFootView.setVisibility(View.VISIBLE);
            else
                mFootView.setVisibility(View.GONE);

            if (!hasLoad) {
                mWebView.loadUrl(mContent.getIntroduce());
                hasLoad = true;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCustomerService:
                startActivity(new Intent(getActivity(), CustomerServiceActivity.class));
                // The new screen fades in; 0 gives the current screen no exit animation.
                getActivity().overridePendingTransition(R.anim.anim_alpha_in, 0);
                break;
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
        // After destroy the WebView must not be used again. A loading dialog still up (the page
        // never finished) is let go with it.
        mWebView.destroy();
        mLoadDialog.dismissDialog();
    }

}
