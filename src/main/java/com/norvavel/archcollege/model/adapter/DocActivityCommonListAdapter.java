/*
 * Lists books and drives their offline downloads. Each bind shows title, number and size, plus an
 * edit-mode checkbox. The download label and progress bar come from the DownloadManager task found
 * by the book's URL. Tapping the label calls addOffline, which records the book through
 * DocCacheDAO, queues the download and notifies the listener. The shared mDownloadListener redraws
 * the list on progress and error, and on finish unzips the archive into a folder of the same name.
 * In edit mode a row tap toggles the row's position in the caller's checked list instead of
 * opening DocCatalogueActivity.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okhttpserver.download.DownloadInfo;
import com.lzy.okhttpserver.download.DownloadListener;
import com.lzy.okhttpserver.download.DownloadManager;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.find.documents.DocCatalogueActivity;
import com.norvavel.archcollege.controller.activity.main.find.documents.DocCountrySActivity;
import com.norvavel.archcollege.model.db.DbManager;
import com.norvavel.archcollege.model.db.dao.DocCacheDAO;
import com.norvavel.archcollege.model.entity.DocBook;
import com.norvavel.archcollege.model.utils.ILog;
import com.norvavel.archcollege.model.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 类说明：书籍列表适配器（分类书籍、地区法规、离线书籍、书籍搜索共用）：
 * 点击进入目录，"离线"下载书籍压缩包并显示进度；编辑模式下点击为勾选
 */
public class DocActivityCommonListAdapter extends RecyclerView.Adapter<DocActivityCommonListAdapter.BookHolder> {
    private static final String TAG = "DocActivityCommonListAdapter";

    private Context context;
    private ArrayList<DocBook> books;
    /**
     * Queried by book URL on every bind and in addOffline; the URL is what ties a book to its
     * task.
     */
    private DownloadManager downloadManager;
    private DocCountrySActivity.OnAddOfflineListener onAddOfflineListener;
    /**
     * Controls both click behaviours and checkbox visibility. Change it through setEditMode so
     * that the rows are rebound.
     */
    private boolean isEditMode = false;
    /**
     * Stores positions, not books, so a checked entry refers to whatever book is at that index in
     * books.
     */
    private ArrayList<Integer> editCheckedItems;

    public DocActivityCommonListAdapter(Context context, ArrayList<DocBook> books, DownloadManager downloadManager) {
        this.context = context;
        this.books = books;
        this.downloadManager = downloadManager;
    }

    /** 加入离线时回调（缓存目录） */
    public void setOnAddOfflineListener(DocCountrySActivity.OnAddOfflineListener listener) {
        this.onAddOfflineListener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
        // A full rebind makes every row's checkbox and click mode match the new state.
        notifyDataSetChanged();
    }

    /** 编辑模式下勾选的位置，直接改这个列表 */
    public void setEditModeCheckedItems(ArrayList<Integer> checkedItems) {
        // The adapter adds and removes positions in the caller's own list, so the caller reads the
        // selection straight from it.
        this.editCheckedItems = checkedItems;
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public BookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookHolder(LayoutInflater.from(context).inflate(R.layout.doc_common_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BookHolder holder, final int position) {
        final DocBook book = books.get(position);
        holder.tvTitle.setText(book.getBookTitle());
        holder.tvNum.setText(book.getBookNum());
        holder.tvSize.setText(book.getBookSize());

        holder.cbCheck.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        // Outside edit mode every box is unchecked, and a null list counts as nothing checked.
        holder.cbCheck.setChecked(isEditMode && editCheckedItems != null && editCheckedItems.contains(position));

        DownloadInfo info = downloadManager.getTaskByUrl(book.getBookUrl());
        // A book with no task is treated as NONE and falls through to the default "离线" label.
        int state = info == null ? DownloadManager.NONE : info.getState();
        holder.pbDownload.setVisibility(state == DownloadManager.DOWNLOADING ? View.VISIBLE : View.GONE);
        // Maps the task state to the label: waiting, a percentage while downloading, "已离线" when
        // finished, and "离线" for any other state.
        switch (state) {
            case DownloadManager.WAITING:
                holder.tvDownload.setText("等待");
                break;
            case DownloadManager.DOWNLOADING:
                // Progress is a fraction, for example 0.375 × 100 = 37.5, truncated to 37 and
                // shown as "37%".
                int percent = (int) (info.getProgress() * 100);
                holder.pbDownload.setProgress(percent);
                holder.tvDownload.setText(percent + "%");
                break;
            case DownloadManager.FINISH:
                holder.tvDownload.setText("已离线");
                break;
            default:
                holder.tvDownload.setText("离线");
                break;
        }
        // 正在下载的任务由本列表显示进度
        if (state == DownloadManager.WAITING || state == DownloadManager.DOWNLOADING)
            info.setListener(mDownloadListener);

        holder.tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode, taps on the download label are ignored, so that tapping only
                // checks rows.
                if (!isEditMode)
                    addOffline(book);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditMode) {
                    // The code removes Integer.valueOf(position) because remove(int) would remove
                    // by index. For example, with a list of [5] and position 5, remove(5) would
                    // throw instead of removing the 5.
                    if (editCheckedItems.contains(position))
                        editCheckedItems.remove(Integer.valueOf(position));
                    else
                        editCheckedItems.add(position);
                    // A full refresh redraws the tapped row's checkbox.
                    notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(context, DocCatalogueActivity.class);
                    // The whole DocBook travels as the "bookObject" extra, so it must be
                    // Serializable or Parcelable.
                    intent.putExtra("bookObject", book);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * 加入离线：记入离线书籍，开始下载
     */
    final void addOffline(final DocBook book) {
        DownloadInfo info = downloadManager.getTaskByUrl(book.getBookUrl());
        // A finished book only shows a toast. A waiting or running one returns silently, so the
        // same URL is never queued twice from here.
        if (info != null && info.getState() == DownloadManager.FINISH) {
            ToastUtils.toast("已离线");
            return;
        }
        if (info != null && (info.getState() == DownloadManager.WAITING || info.getState() == DownloadManager.DOWNLOADING))
            return;
        // Records the book in the offline store through a DbManager task before the download is
        // queued.
        DbManager.execute(new DbManager.DbTask<Object>() {
            @Override
            public Object asyncRun() {
                DocCacheDAO.getInstance().addOfflineBook(book);
                return null;
            }
        });
        downloadManager.addTask(book.getBookUrl(), mDownloadListener);
        if (onAddOfflineListener != null)
            onAddOfflineListener.onAdd(book);
        // Redraws the list so the label changes from "离线" to the new task's state.
        notifyDataSetChanged();
    }

    private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            // Any progress callback redraws every row, which also rebinds each visible task's
            // label and bar.
            notifyDataSetChanged();
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            // 压缩包解到同名文件夹，如 2001.zip 解到 2001/；书籍压缩包很小，直接解
            String path = downloadInfo.getTargetPath();
            // The regex removes only a trailing .zip or .ZIP, for example ".../2001.zip" becomes
            // the folder ".../2001".
            unzip(new File(path), new File(path.replaceAll("\\.(zip|ZIP)$", "")));
            notifyDataSetChanged();
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            ToastUtils.toast("下载失败");
            notifyDataSetChanged();
        }
    };

    /**
     * Extracts each entry of the zip under folder. Any exception is logged and stops the
     * extraction, leaving the files already written in place.
     */
    static void unzip(File zip, File folder) {
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
            try {
                byte[] buf = new byte[8192];
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    File out = new File(folder, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    // A file entry can come before any entry for its directory, so parents are
                    // created for each file.
                    out.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(out);
                    try {
                        // Copies the current entry in chunks of up to 8192 bytes until read
                        // returns -1 at the end of that entry.
                        for (int n; (n = in.read(buf)) != -1; )
                            os.write(buf, 0, n);
                    } finally {
                        os.close();
                    }
                }
            } finally {
                // Closing in finally releases the archive even when an entry fails part way.
                in.close();
            }
        } catch (Exception e) {
            ILog.e(TAG, "unzip --> " + e);
        }
    }

    class BookHolder extends RecyclerView.ViewHolder {
        CheckBox cbCheck;
        TextView tvTitle, tvNum, tvSize, tvDownload;
        ProgressBar pbDownload;

        BookHolder(View itemView) {
            super(itemView);
            cbCheck = (CheckBox) itemView.findViewById(R.id.cbCheck);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            tvSize = (TextView) itemView.findViewById(R.id.tvSize);
            tvDownload = (TextView) itemView.findViewById(R.id.tvDownload);
            pbDownload = (ProgressBar) itemView.findViewById(R.id.pbDownload);
        }
    }
}
