/*
 * Shows a document book's chapter catalogue and decides whether the book can be read offline. It
 * also reads and toggles the user's favourite status for the book. onCreate first settles offline
 * mode by checking for a finished download whose unzipped folder still exists, then requests
 * favourite status and the chapter list. The chapter list is shown at once from DocCatalogueCache
 * when cached, and the network reply then only refreshes the cache. Without a cache, the reply
 * fills the list instead. setListAdapter rewrites chapter URLs to local files in offline mode. A
 * chapter tap either returns the position to a calling activity or opens DocBookContentActivity.
 */
package com.norvavel.archcollege.controller.activity.main.find.documents;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lzy.okhttpserver.download.DownloadInfo;
import com.lzy.okhttpserver.download.DownloadService;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.DocBookChapterListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.db.DbManager;
import com.norvavel.archcollege.model.db.dao.DocCacheDAO;
import com.norvavel.archcollege.model.entity.DocBook;
import com.norvavel.archcollege.model.entity.DocChapter;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.DocCatalogueCache;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.view.widget.xrecyclerview.XRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocCatalogueActivity extends BaseActivity implements
        View.OnClickListener {

    private XRecyclerView mRecyclerView;
    /**
     * Root folder for unzipped books on external storage. Each book is expected in its own
     * subfolder.
     */
    private static final String FOLDER_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/ARCHCOLLEGE/arch_books/";
    DocBook docBook;
    ArrayList<DocChapter> mBookSections = new ArrayList<>();
    ImageView mIvFav;
    /**
     * Set only from the getfavor reply in getHasFav; toggling the favourite changes the icon but
     * not this flag.
     */
    boolean isFav = false;
    public static final String TAG = "DocCatalogueActivity";
    boolean isOffline=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_doc_catalogue);
        docBook = (DocBook) getIntent().getSerializableExtra("bookObject");


        if (docBook != null && docBook.getBookUrl() != null) {
            List<DownloadInfo> downloadList = DownloadService
                    .getDownloadManager(this).getAllTask();
            // A probe carrying only the book URL, used as the key for contains and indexOf over
            // the download tasks.
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setUrl(docBook.getBookUrl());
            if(downloadList.contains(downloadInfo)){
                // 4: 下载已完成
                if (downloadList.get(downloadList.indexOf(downloadInfo)).getState() == 4) {
                    final DownloadInfo d = downloadList.get(downloadList.indexOf(downloadInfo));
                    // The folder name is the download file name with the zip extension removed,
                    // e.g. "book.zip" gives "book".
                    String folderName = d.getFileName()
                            .replaceAll(".zip", "").replaceAll(".ZIP", "");
                    // Offline mode needs both a completed download and its unzipped folder. If the
                    // folder is gone, the download task and the stored offline-book record are
                    // both dropped, so the book is treated as online.
                    if (new File(FOLDER_PATH + folderName).exists()) {
                        isOffline = true;
                    } else {
                        DownloadService.getDownloadManager(this).removeTask(d.getUrl());
                        isOffline = false;
                        // Fire-and-forget delete on the DbManager worker; no result is needed, so
                        // onResult is not overridden.
                        DbManager.execute(new DbManager.DbTask<Object>() {
                            @Override
                            public Object asyncRun() {
                                DocCacheDAO.getInstance().deleteOfflineBook(d.getUrl());
                                return null;
                            }
                        });
                    }
                }
            }
        }

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivBookMarkList).setOnClickListener(this);
        mIvFav = (ImageView) findViewById(R.id.ivFav);
        mIvFav.setOnClickListener(this);
        // isFav is still false at this point, so the white icon always shows first until getHasFav
        // answers.
        if (isFav)
            mIvFav.setImageResource(R.drawable.icon_collect_red);
        else
            mIvFav.setImageResource(R.drawable.icon_collect_white);

        mRecyclerView = (XRecyclerView) findViewById(R.id.mRecyclerView);
        // 设置是否可以下拉刷新
        mRecyclerView.setPullRefreshEnabled(false);
        // 设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // With no book in the intent, nothing is loaded and the list stays empty.
        if (docBook != null) {
            getHasFav();
            getDataFromNetwork();
        }

    }


    /**
     * 从网络获取数据
     */
    private void getDataFromNetwork() {
        // exists is read once and decides three things: whether the cached list shows now, whether
        // the request shows a loading dialog, and whether the reply is shown. For example, with a
        // cache present, the cached chapters appear immediately with no dialog. The fresh reply is
        // only written to the cache, so it shows the next time the screen opens.
        final boolean exists = DocCatalogueCache.exists(docBook.getPostId());
        //缓存存在
        if (exists) {
            // Cached JSON goes through the same parsing as a live reply. A null parse leaves the
            // adapter unset until the network reply.
            mBookSections = JsonAnalyer
                    .getDocBooksSections(JsonAnalyer.getResult(DocCatalogueCache
                            .get(docBook.getPostId())));
            if (mBookSections != null) {
                setListAdapter();
            }
        }
        HttpRequest request = new HttpRequest(this);
        request.setM("chapterlist").setA("getchapter").setOpenDialog(!exists)
                .addGetParams("cid", docBook.getPostId());
        ServerApi.get(request, new HttpCallback() {


            @Override
            public void onNormal(final HttpResult result) {
                //没有缓存
                if (!exists) {
                    // A reply that does not parse to a chapter list is neither cached nor shown.
                    mBookSections = JsonAnalyer.getDocBooksSections(result);
                    if (mBookSections != null) {
                        DocCatalogueCache.set(docBook.getPostId(),
                                result.toJson());
                        setListAdapter();
                    }
                } else {
                    //有缓存
                    DocCatalogueCache.set(docBook.getPostId(),
                            result.toJson());
                }
            }
        });
    }

    /**
     * 设置数据
     */
    final void setListAdapter() {
        //假如是本地的，更新bookSection的url;
        if (isOffline) {
            // The rewrite changes the DocChapter objects in mBookSections themselves. So the local
            // URLs also travel to the content and bookmark screens through the "sections" extra.
            updateBookSectionsIfOffline();
        }
        DocBookChapterListAdapter adapter = new DocBookChapterListAdapter(
                DocCatalogueActivity.this, mBookSections,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // 阅读页打开的目录：把选中的章节交回阅读页
                        if (getCallingActivity() != null) {
                            setResult(RESULT_OK, new Intent().putExtra("index", position));
                            finish();
                            return;
                        }
                        Intent intent = new Intent(DocCatalogueActivity.this,
                                DocBookContentActivity.class);
                        intent.putExtra("bookObject", docBook);
                        intent.putExtra("isOffline", isOffline);
                        intent.putExtra("sections", mBookSections);
                        intent.putExtra("index", position);
                        startActivity(intent);
                    }
                });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 判断是否收藏
     */
    private void getHasFav() {

        // Skips the request when checkLogined(false) fails, leaving the icon white.
        if (!checkLogined(false))
            return;
        HttpRequest request = new HttpRequest(this);
        request.setM("standardcollection").setA("getfavor").setOpenDialog(false)
                .addGetParams("uid", SpCache.loadUser().getUid())
                .addGetParams("post_id", docBook.getPostId());
        ServerApi.get(request, new HttpCallback() {
            @Override
            public void onNormal(HttpResult result) {
                // A string "0" means not favourited and "1" means favourited. Any other value, or
                // a non-string result, leaves the icon and isFav unchanged.
                if (result.getResult() instanceof String) {
                    if ("0".equals(result.getResult())) {
                        isFav = false;
                        mIvFav.setImageResource(R.drawable.icon_collect_white);
                    } else if ("1".equals(result.getResult())) {
                        isFav = true;
                        mIvFav.setImageResource(R.drawable.icon_collect_red);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivFav:
                if (checkLogined(true))
                    favBtnOnClick();
                break;
            case R.id.ivBookMarkList:

                // The bookmark screen forwards these sections to the reader, so it opens only once
                // chapters have loaded and the list is non-empty.
                if (docBook != null && mBookSections != null
                        && !mBookSections.isEmpty()) {
                    Intent intent = new Intent(DocCatalogueActivity.this,
                            DocBookMarkActivity.class);
                    intent.putExtra("bookObject", docBook);
                    intent.putExtra("isOffline", isOffline);
                    intent.putExtra("sections", mBookSections);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 收藏
     */
    private void favBtnOnClick() {
        if (docBook != null) {
            HttpRequest request = new HttpRequest(this);
            request.setM("filefavor").setA("setInfo")
                    .addGetParams("cid", docBook.getPostId())
                    .addGetParams("uid", SpCache.loadUser().getUid());
            ServerApi.get(request, new HttpCallback() {
                @Override
                public void onNormal(HttpResult result) {
                    if (result.getResult() instanceof String) {
                        // The reply text is shown as a toast and matched against the server's two
                        // messages: the saved message turns the icon red, the cancelled message
                        // turns it white.
                        String ret = result.toString();
                        ToastUtils.toast(ret);
                        if ("收藏成功".equals(ret)) {
                            mIvFav.setImageResource(R.drawable.icon_collect_red);
                        } else if ("取消收藏".equals(ret)) {
                            mIvFav.setImageResource(R.drawable.icon_collect_white);
                        }

                        // Sent after any string reply, whichever message came back.
                        sendBroadcast(new Intent(
                                "com.norvavel.archcollege.my.doc.collect.changed"));

                    }

                }

                @Override
                public void onWrong(HttpResult result) {
                    // On an error reply, shows an "operation failed" toast and leaves the icon as
                    // it was.
                    ToastUtils.toast("操作失败");
                }
            });
        }
    }

    /**
     * 假如是本地的，更新bookSection的url;
     */
    private void updateBookSectionsIfOffline(){
            for (DocChapter s : mBookSections) {
                if (s == null || TextUtils.isEmpty(s.getUrl())) {
                    continue;
                }
                String from = s.getUrl();
                if (from.endsWith(".html") || from.endsWith(".htm")) {
                    String[] r = s.getUrl().split("/");
                    if (r.length > 0) {
                        String htmlName = r[r.length - 1];
                        s.setUrl("file://" + FOLDER_PATH + docBook.getPostId()
                                + File.separator + htmlName);
                    }
                }
            }
    }

    /**
     * 章节点击回调, 在recycleview适配器中回调
     */
    public interface OnItemClickListener {
        /**
         * position indexes mBookSections and is forwarded as the reader's "index".
         */
        void onItemClick(int position);
    }


}
