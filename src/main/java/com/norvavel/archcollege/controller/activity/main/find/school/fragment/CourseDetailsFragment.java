/*
 * Shows a course's HTML detail page in a WebView, taking the URL from the static course or
 * collection detail on CourseDetailsActivity according to the "isCourseCollection" argument. The
 * page loads at most once per fragment. A loading dialog is shown with the request and dismissed
 * when any page finishes. Links in the page are intercepted: "course##" links open another
 * CourseDetailsActivity, "other##" links go to an outside app, and any other link is left to the
 * WebView.
 */
package com.norvavel.archcollege.controller.activity.main.find.school.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.find.school.CourseDetailsActivity;
import com.norvavel.archcollege.model.base.BaseFragment;
import com.norvavel.archcollege.model.utils.ILog;
import com.norvavel.archcollege.view.dialog.LoadDialog;

/**
 * @文件描述  资源详情fragment (有webview加载数据)
 */
public class CourseDetailsFragment extends BaseFragment {

    public static final String TAG = "CourseDetailsFragment";

    private WebView mWebView;
    /**
     * Set after the first attempt even when the URL is empty, so later notifications never load or
     * retry.
     */
    private boolean hasLoad = false;
    private boolean isCourseCollection = false;

    /**
     * Shared dialog from LoadDialog.getInstance; it is shown in notifyDataSetChanged and dismissed
     * in onPageFinished.
     */
    LoadDialog mLoadDialog = LoadDialog.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if(arguments!=null && arguments.getBoolean("isCourseCollection",false)){
            isCourseCollection = true;
        }
        return inflater.inflate(R.layout.fragment_course_details, container, false);
    }

    @Override
    protected void initView(View view) {
        mWebView = view.findViewById(R.id.webView);

        // Script, DOM storage and file access are enabled for the detail page, and the cache
        // follows normal HTTP rules.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(mWebViewClient);


    }

    /**
     * Forwards pause, resume and destroy to the WebView; mWebView is used without a null check, so
     * initView must have run first.
     */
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
        mWebView.destroy();
    }

    @Override
    protected void initData() {
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if(!hasLoad && mWebView!=null){
            String detailUrl;
            if(isCourseCollection){
                // The static detail is not null-checked here, so the detail for the chosen mode
                // must be set before this runs.
                detailUrl = CourseDetailsActivity.mCourseCollectionDetail.getDetailUrl();
            }else{
                detailUrl = CourseDetailsActivity.mCourseDetails.getDetailUrl();
            }
            if(!TextUtils.isEmpty(detailUrl)){
                mWebView.loadUrl(detailUrl);
                mLoadDialog.showDialog(getActivity());
            }
            hasLoad = true;
        }
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean flag = true;
            ILog.i(TAG, "shouldOverrideUrlLoading url=" + url);
            if(url==null) return super.shouldOverrideUrlLoading(view, (String) null);
            // Links are split on "##", so "course##2##15" gives type "2" and id "15". A link with
            // fewer than three parts throws on indexing, and the empty catch then ignores it.
            if(url.contains("course##")){//课程详情
                String[] splieUrl = url.split("##");
                try{
                    String type = splieUrl[1];
                    String id = splieUrl[2];

                    Intent intent = new Intent(getActivity(), CourseDetailsActivity.class);
                    intent.putExtra("id",id);
                    intent.putExtra("type",type);
                    startActivity(intent);
                }catch (Exception e){

                }
            }else if(url.contains("other##")){//跳向第3方app
                String[] splieUrl = url.split("##");
                // The target URI is the last "##" segment of the link.
                String encodeurl = splieUrl[splieUrl.length-1];
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(encodeurl));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // With no component or selector and the BROWSABLE category, only activities that
                // accept browsable intents can receive it. When no installed app takes it, the
                // link is dropped.
                intent.setComponent(null);
                intent.setSelector(null);
                try{
                    startActivity(intent);
                }catch (ActivityNotFoundException e){

                }
            } else{

                // Only other links reach the default handling; both custom kinds keep flag true,
                // so the WebView never loads them itself.
                flag = super.shouldOverrideUrlLoading(view, url);
            }
            return flag;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //页面加载完成
            mLoadDialog.dismissDialog();
        }
    };

}
