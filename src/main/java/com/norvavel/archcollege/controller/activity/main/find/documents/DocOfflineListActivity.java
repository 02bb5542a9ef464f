/*
 * Lists the offline books saved in the local database and lets the user select some of them and
 * delete them. onCreate loads the books off the main path through DbManager, and the first result
 * builds the adapter; updateListAdapter then refreshes it and toggles the empty-state text. The
 * edit button slides an edit panel in and out. While the panel animates, the EditViewState flag
 * blocks further toggles. A delete runs on a RunDelete thread that removes files, download tasks
 * and database rows. It then hands the removed books to mDeleteHandler, which updates the shared
 * lists and the UI.
 */
package com.norvavel.archcollege.controller.activity.main.find.documents;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.lzy.okhttpserver.download.DownloadInfo;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.download.DownloadService;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.DocActivityCommonListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.db.DbManager;
import com.norvavel.archcollege.model.db.dao.DocCacheDAO;
import com.norvavel.archcollege.model.entity.DocBook;
import com.norvavel.archcollege.model.utils.FileUtils;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.view.dialog.LoadDialog;
import com.norvavel.archcollege.view.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 建筑文档-离线文档列表
 */
public class DocOfflineListActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "DocOfflineListActivity";
    /**
     * Root folder for downloaded books. onCreate gives the download manager the same path, and
     * RunDelete builds file paths by appending file names to it, so both strings must stay
     * identical.
     */
    private static final String FOLDER_PATH= Environment.getExternalStorageDirectory().getAbsolutePath() + "/ARCHCOLLEGE/arch_books/";

    LoadDialog mLoadDialog = LoadDialog.getInstance();

    private XRecyclerView xRecyclerView;    //列表
    private DocActivityCommonListAdapter mAdapter;
    ArrayList<DocBook> docBooks = new ArrayList<>();
    private DownloadManager downloadManager;

    private TextView mTvNoData; //无数据显示Text
    private TextView mTvEdit;   //编辑
    View mViewEditer;   //编辑view


    private boolean isEditMode = false; //是否是编辑模式
    /**
     * Holds positions into docBooks, not book objects, so it is only meaningful while docBooks
     * keeps the same order.
     */
    private ArrayList<Integer> editCheckedItems = new ArrayList<>();    //编辑状态下的选择item的index

    /**
     * Loaded from the title bar height dimension. It is the translationY at which the edit panel
     * sits out of sight.
     */
    private float mViewEditerHeight;    //编辑view的高度，动画用

    EditViewState mEditViewState = EditViewState.STOP;   //编辑布局状态
    boolean isDeleteing = false;

    @Override
    protected void onResume() {
        // mAdapter stays null until the database load in onCreate has delivered its result, so an
        // early onResume skips the refresh.
        if (mAdapter!=null) updateListAdapter();    //更新列表
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_doc_offline_list);

        mViewEditerHeight = getResources().getDimension(R.dimen.titlebar_height);

        downloadManager = DownloadService.getDownloadManager(this);  //初始化下载manager
        downloadManager.setTargetFolder(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ARCHCOLLEGE/arch_books/");

        findViewById(R.id.ivBack).setOnClickListener(this);
        mTvNoData = (TextView) findViewById(R.id.tvNoData);
        mTvEdit = (TextView) findViewById(R.id.tvEdit);
        mTvEdit.setOnClickListener(this);

        //编辑布局
        mViewEditer = findViewById(R.id.layoutEdit);
        TextView tvCheckAll = (TextView) findViewById(R.id.tvCheckAll);       //全选
        TextView tvDel = (TextView) findViewById(R.id.tvDel);               //删除
        tvCheckAll.setOnClickListener(this);
        tvDel.setOnClickListener(this);
        //列表
        xRecyclerView = (XRecyclerView) findViewById(R.id.mRecyclerView);
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // asyncRun does the database read, and onResult swaps in the loaded list. That list
        // becomes the one the adapter is built on.
        DbManager.execute(new DbManager.AsyncCallback<ArrayList<DocBook>>() {
            @Override
            public ArrayList<DocBook> asyncRun() {
                return DocCacheDAO.getInstance().getOfflineBooks();
            }

            @Override
            public void onResult(ArrayList<DocBook> result) {
                docBooks = result;
                updateListAdapter();
            }
        });
    }

    /**
     * 更新列表
     */
    final void updateListAdapter() {
        // Only the first call creates the adapter, passing it the current docBooks and
        // editCheckedItems. Later calls just notify it, so after that both lists are changed in
        // place rather than reassigned.
        if (mAdapter == null) {
            mAdapter = new DocActivityCommonListAdapter(this, docBooks, downloadManager);
            xRecyclerView.setAdapter(mAdapter);
            mAdapter.setEditModeCheckedItems(editCheckedItems);
            mAdapter.setEditMode(isEditMode);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        //如果没有数据就显示无数据TV
        if (docBooks.isEmpty()){
            mTvNoData.setVisibility(View.VISIBLE);
            xRecyclerView.setVisibility(View.GONE);
        }else {
            mTvNoData.setVisibility(View.GONE);
            xRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvEdit:
                btnEditClick();
                break;
            case R.id.tvCheckAll:
                // Cleared first so pressing select-all twice adds no duplicate positions. With
                // three books the list becomes [0, 1, 2].
                editCheckedItems.clear();
                for (int i = 0; i < docBooks.size(); i++) {
                    editCheckedItems.add(i);
                }
                updateListAdapter();
                break;
            case R.id.tvDel:
                btnEditDeleteClick();
                break;
        }
    }

    /**
     * 编辑按钮点击
     */
    final void btnEditClick() {
        // Ignored while the panel is animating, so isEditMode and the panel's position cannot
        // drift apart from a quick double tap.
        if (mEditViewState == EditViewState.MOVING) return;
        isEditMode = !isEditMode;
        if (isEditMode){
            mTvEdit.setText("取消");
            showEditView();
        } else {
            mTvEdit.setText("编辑");
            hideEditView();
            // Leaving edit mode drops every selection, so the next edit session starts with
            // nothing checked.
            editCheckedItems.clear();
        }

        // Null until the books have loaded. The adapter receives the mode when it is built in
        // updateListAdapter.
        if (mAdapter!=null) mAdapter.setEditMode(isEditMode);
    }

    /**
     * 出现编辑视图的动画
     */
    private void showEditView() {
        if (mEditViewState == EditViewState.MOVING) return;

        // Slides the panel from its height offset up to its resting place. It is made visible when
        // the animation starts, so it is shown during the slide-in.
        ObjectAnimator animator =   ObjectAnimator.ofFloat(mViewEditer, "translationY", mViewEditerHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mEditViewState = EditViewState.MOVING;
                mViewEditer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mEditViewState = EditViewState.STOP;
            }
        });
        animator.setDuration(300).start();
    }

    /**
     * 隐藏编辑视图的动画
     */
    private void hideEditView() {
        if (mEditViewState == EditViewState.MOVING) return;

        // Reverse of showEditView. The panel is only set GONE in onAnimationEnd, so it stays
        // visible while sliding out.
        ObjectAnimator animator =  ObjectAnimator.ofFloat(mViewEditer, "translationY", 0, mViewEditerHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mEditViewState = EditViewState.MOVING;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mEditViewState = EditViewState.STOP;
                mViewEditer.setVisibility(View.GONE);
            }
        });
        animator.setDuration(300).start();
    }

    /**
     * 编辑状态-删除按钮点击
     */
    private void btnEditDeleteClick() {
        // Set before the thread starts and cleared by message 2, so only one delete runs at a
        // time.
        if (isDeleteing) return;

        if (editCheckedItems.isEmpty()) {
            ToastUtils.toast("未选择");
        } else {
            isDeleteing = true;
            new RunDelete().start();
        }
    }

    /**
     * 删除线程
     */
    class RunDelete extends Thread {
        @Override
        public void run() {
            // The progress dialog is shown through mDeleteHandler rather than from this thread;
            // message 1 shows it and message 2 removes the books, refreshes the list, dismisses
            // it, leaves edit mode and clears isDeleteing.
            mDeleteHandler.sendEmptyMessage(1);


            ArrayList<DocBook> removeDocBooks = new ArrayList<>();
            for (Integer index : editCheckedItems) {
                DocBook book = docBooks.get(index);

                // Files are only deleted when a download task is known for the URL. The task
                // removal and the database delete below run either way.
                DownloadInfo downloadInfo = downloadManager.getTaskByUrl(book.getBookUrl());
                if (downloadInfo!=null){
                    String fileName = downloadInfo.getFileName();
                    FileUtils.deleteFiles(FOLDER_PATH + fileName);  //移除文件
                    // The extracted folder is named after the file name up to its first dot. For
                    // example, "plan.zip" gives "plan", and "a.b.zip" gives "a".
                    String folderName = fileName.split("\\.")[0];
                    FileUtils.deleteFiles(FOLDER_PATH + folderName);
                }

                downloadManager.removeTask(book.getBookUrl());  //移除下载
                DocCacheDAO.getInstance().deleteOfflineBook(book.getBookUrl());    //数据库移除
                removeDocBooks.add(book);
            }
            // Books are removed only after the loop because editCheckedItems holds positions in
            // docBooks, and removing inside the loop would shift the remaining positions. The list
            // shown by the adapter is changed on the main thread, in message 2.
            mDeleteHandler.sendMessage(mDeleteHandler.obtainMessage(2, removeDocBooks));
        }
    }

    /**
     * 编辑视图状态
     */
    public enum EditViewState {
        /**
         * STOP means no panel animation is running; MOVING is set from onAnimationStart until
         * onAnimationEnd.
         */
        STOP,
        MOVING
    }

    /**
     * 删除hanlder
     */
    private Handler mDeleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    mLoadDialog.showDialog(DocOfflineListActivity.this, false);
                    break;
                case 2:
                    // Removes the same DocBook objects that were read from docBooks, so each entry
                    // is matched against itself.
                    docBooks.removeAll((ArrayList<DocBook>) msg.obj);
                    // Cleared before the refresh so the adapter does not show checks at positions
                    // that now belong to other books.
                    editCheckedItems.clear();
                    updateListAdapter();
                    mLoadDialog.dismissDialog();
                    // btnEditClick toggles the mode, so calling it here switches edit mode off,
                    // hides the panel and updates the button text.
                    btnEditClick();     //模式修改
                    isDeleteing = false;
                    break;
            }
        }
    };


}
