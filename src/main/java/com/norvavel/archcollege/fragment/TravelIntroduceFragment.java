/*
 * Shows one travel item's introduction page in a WebView, plus a footer bar that opens the
 * customer-service screen for items whose type is "1". initView sets up the WebView, the footer
 * and a loading dialog that stays up until a page finishes. Content then comes either from the
 * "data" argument in initData or from a later setData call. Both paths share mContent and hasLoad,
 * so the URL is loaded once. Both rely on initView having already set mWebView and mFootView.
 */
package com.norvavel.archcollege.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norvonor.base.BaseFragment;
import com.norvonor.bean.TravelDetail;
import com.norvonor.dialog.LoadDialog;
import com.norvonor.util.FontUtil;
import com.norvavel.archcollege.CustomerServiceActivity;
import com.norvavel.archcollege.R;

public class TravelIntroduceFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "TravelIntroduceFragment";
    private WebView mWebView;
    private View mFootView;
    private TravelDetail mContent;
    LoadDialog mLoadDialog = LoadDialog.getInstance();
    /**
     * Set once the content URL has been handed to the WebView, and checked by setData so a second
     * source of content does not reload the page.
     */
    private boolean hasLoad = false;

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null && args.getSerializable("data") != null) {
            mContent = (TravelDetail) args.getSerializable("data");
            // Type "1" shows the customer-service footer; any other type, including a null type,
            // hides it.
            if ("1".equals(mContent.getType())) {
                mFootView.setVisibility(View.VISIBLE);
            } else {
                mFootView.setVisibility(View.GONE);
            }
            mWebView.loadUrl(mContent.getUrl());
            hasLoad = true;
        }
    }

    @Override
    protected void initView(View v) {
        mWebView = (WebView) v.findViewById(R.id.wv_content);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mFootView = v.findViewById(R.id.layout_foot);
        mFootView.findViewById(R.id.tv_service).setOnClickListener(this);
        // The footer's phone entry is hidden for every item, so only the service entry can appear.
        mFootView.findViewById(R.id.tv_phone).setVisibility(View.GONE);

        FontUtil.setBoldFont((TextView) mFootView.findViewById(R.id.tv_service));

        // The dialog is shown before any URL is loaded and is dismissed only from onPageFinished
        // below, so it covers the first page load.
        mLoadDialog.show(getActivity());

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadDialog.dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_travel_webview, container, false);
    }

    public void setData(TravelDetail data) {
        // Only the first content is accepted; once mContent is set, whether by initData or an
        // earlier call, later calls do nothing.
        if (mContent == null) {
            mContent = data;
            if ("1".equals(mContent.getType())) {
                mFootView.setVisibility(View.VISIBLE);
            } else {
                mFootView.setVisibility(View.GONE);
            }
            if (!hasLoad) {
                mWebView.loadUrl(mContent.getUrl());
                hasLoad = true;
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_service:
                startActivity(new Intent(getActivity(), CustomerServiceActivity.class));
                // Uses push_left_in as the enter animation; the 0 means this screen has no exit
                // animation.
                getActivity().overridePendingTransition(R.anim.push_left_in, 0);
                break;
            default:
                break;
        }
    }
}
