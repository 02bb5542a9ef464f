/*
 * Lists the current user's favourite books, fetched from the server by uid; tapping a row opens
 * DocCatalogueActivity and a row's cancel action removes that favourite on the server and then
 * locally. A receiver registered in onCreate and unregistered in onDestroy reloads the list
 * without a dialog or toast whenever the collect-changed broadcast arrives. updateListAdapter
 * rebuilds the adapter over favBooks on each call and switches between the list and the
 * empty-state text.
 */
package com.norvavel.archcollege.controller.activity.main.find.documents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.DocFavListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.entity.DocBook;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.view.widget.swipelistview.SwipeListView;

import java.util.ArrayList;

/**
 * 图书-收藏的书籍
 */
public class DocFavActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvNoData;
    private SwipeListView mListView;
    ArrayList<DocBook> favBooks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_fav_activity);
        // Registration here is paired with unregisterReceiver in onDestroy.
        mReceiver = new MyDocCollectChangedReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.norvavel.archcollege.my.doc.collect.changed");
        registerReceiver(mReceiver, localIntentFilter);

        ((TextView) findViewById(R.id.tvTitle)).setText("收藏的书籍");
        mTvNoData = (TextView) findViewById(R.id.tvNoData);
        findViewById(R.id.ivBack).setOnClickListener(this);

        mListView = (SwipeListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes favBooks directly, and the whole DocBook is passed on as the
                // "bookObject" extra.
                if (favBooks.get(position) != null) {
                    Intent intent = new Intent(DocFavActivity.this, DocCatalogueActivity.class);
                    intent.putExtra("bookObject", favBooks.get(position));
                    startActivity(intent);
                }
            }
        });
        // The first load shows the loading dialog and allows the "no favourites" toast.
        getFavBooksFromNetwork(true);
    }

    /**
     * 终止接收广播
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * 更新列表视图
     */
    final void updateListAdapter() {
        // A new adapter is built on every call rather than notified, so it always wraps the
        // current favBooks reference, which onNormal replaces wholesale.
        DocFavListAdapter adapter = new DocFavListAdapter(this, favBooks, mCancelListener);
        mListView.setAdapter(adapter);
        // An empty list shows the no-data text, and the list is hidden as INVISIBLE rather than
        // GONE.
        if (favBooks != null && !favBooks.isEmpty()) {
            mTvNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mTvNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 从网络获取收藏的书籍
     */
    private void getFavBooksFromNetwork(final boolean isRemind) {
        HttpRequest request = new HttpRequest(this);
        request.setM("memberfilefavor")
                .setA("getfilefavorList")
                .setOpenDialog(isRemind)
                .addGetParams("uid", SpCache.loadUser().getUid());
        ServerApi.get(request, new HttpCallback() {
            @Override
            public void onNormal(HttpResult result) {
                favBooks = JsonAnalyer.getUserFavBook(result);
                updateListAdapter();
            }

            @Override
            public void onWrong(HttpResult result) {
                //返回值错误
                if ("055".equals(result.getErrno())) {
                    favBooks.clear();
                    updateListAdapter();
                    if (isRemind) {
                        ToastUtils.toast("无收藏记录");
                    }
                }
            }
        });
    }

    /**
     * 取消收藏指定位置的书籍
     */
    final void cancelCollect(final int position) {
        // The book is removed locally only when the server result is the string "取消收藏"; position
        // is captured when the request is made, so the list must not change before the reply.
        HttpRequest request = new HttpRequest(this);
        request.setM("filefavor")
                .setA("setInfo")
                .addGetParams("cid", favBooks.get(position).getPostId())
                .addGetParams("uid", SpCache.loadUser().getUid());
        ServerApi.get(request, new HttpCallback() {
            @Override
            public void onNormal(HttpResult result) {
                if (result.getResult() instanceof String && "取消收藏".equals(result.getResult().toString())) {
                    favBooks.remove(position);
                    updateListAdapter();
                }
            }

            @Override
            public void onWrong(HttpResult result) {
                ToastUtils.toast("操作失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    /**
     * 取消收藏回调
     */
    public interface OnCancelCollectListener {
        public void onCancel(int position);
    }

    private OnCancelCollectListener mCancelListener = new OnCancelCollectListener() {
        @Override
        public void onCancel(int position) {
            cancelCollect(position);
        }
    };

    /**
     * 收藏发生改变的广播接收者
     */
    private MyDocCollectChangedReceiver mReceiver;

    /**
     * Checks the action again although the filter registers only that one action.
     */
    class MyDocCollectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.norvavel.archcollege.my.doc.collect.changed")) {
                getFavBooksFromNetwork(false);
            }
        }
    }
}
