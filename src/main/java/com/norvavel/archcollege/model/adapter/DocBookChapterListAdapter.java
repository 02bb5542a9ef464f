/*
 * Binds a list of DocChapter entries into a RecyclerView, one chapter name per row, and indents
 * chapters that have a parent so the list reads as a two-level table of contents. Taps are
 * forwarded by position to a listener the caller supplies. The adapter keeps the caller's list
 * reference and never loads or changes data itself.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.find.documents.DocCatalogueActivity;
import com.norvavel.archcollege.model.entity.DocChapter;
import com.norvavel.archcollege.model.utils.DpUtils;

import java.util.ArrayList;

/**
 * 类说明：书籍目录适配器，子章节（parent_id 不为 0）缩进显示
 */
public class DocBookChapterListAdapter extends RecyclerView.Adapter<DocBookChapterListAdapter.ChapterHolder> {

    private Context context;
    private ArrayList<DocChapter> chapters;
    private DocCatalogueActivity.OnItemClickListener itemClickListener;

    public DocBookChapterListAdapter(Context context, ArrayList<DocChapter> chapters, DocCatalogueActivity.OnItemClickListener itemClickListener) {
        this.context = context;
        this.chapters = chapters;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before any chapters
        // arrive.
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public ChapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChapterHolder(LayoutInflater.from(context).inflate(R.layout.doc_chapter_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ChapterHolder holder, final int position) {
        DocChapter chapter = chapters.get(position);
        holder.tvName.setText(chapter.getName());
        String parentId = chapter.getParentId();
        // A chapter is a child only when its parent id is non-empty and not "0"; a null or empty
        // parent id is treated as top level.
        boolean isChild = !TextUtils.isEmpty(parentId) && !"0".equals(parentId);
        // Only the left padding changes: 32dp for a child, 16dp for a top-level chapter. Top,
        // right and bottom keep the layout's values. Padding is set on every bind because a
        // recycled holder still carries the indent of the row it showed before.
        holder.tvName.setPadding(DpUtils.dpToPx(context, isChild ? 32 : 16), holder.tvName.getPaddingTop(),
                holder.tvName.getPaddingRight(), holder.tvName.getPaddingBottom());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, a tap does nothing.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(position);
            }
        });
    }

    class ChapterHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ChapterHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
