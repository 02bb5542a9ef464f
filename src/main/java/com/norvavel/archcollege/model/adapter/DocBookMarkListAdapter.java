/*
 * Feeds a ListView of Bookmark entries, each showing a name and a page label. Each row is wrapped
 * in a SwipeItemLayout so a delete button appears when the row is swiped. Tapping that button
 * reports the row position to the delete listener. The adapter only reads the list it was given,
 * so removing the entry and refreshing happen outside it.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.find.documents.DocBookMarkActivity;
import com.norvavel.archcollege.model.entity.Bookmark;
import com.norvavel.archcollege.view.widget.swipelistview.SwipeItemLayout;

import java.util.ArrayList;

/**
 * 类说明：书签列表适配器，左滑删除
 */
public class DocBookMarkListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Bookmark> bookmarks;
    private DocBookMarkActivity.OnItemDeleteListener itemDeleteListener;

    public DocBookMarkListAdapter(Context context, ArrayList<Bookmark> bookmarks, DocBookMarkActivity.OnItemDeleteListener itemDeleteListener) {
        this.context = context;
        this.bookmarks = bookmarks;
        this.itemDeleteListener = itemDeleteListener;
    }

    @Override
    public int getCount() {
        return bookmarks == null ? 0 : bookmarks.size();
    }

    @Override
    public Object getItem(int position) {
        return bookmarks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use the content row and the delete view are inflated and wrapped together, and
        // the holder is kept as the tag. Recycled rows then skip inflation and view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            View contentView = View.inflate(context, R.layout.doc_book_mark_list_item, null);
            holder.tvName = (TextView) contentView.findViewById(R.id.tvName);
            holder.tvPage = (TextView) contentView.findViewById(R.id.tvPage);
            //左滑删除
            View deleteView = View.inflate(context, R.layout.swipe_item_delete_record, null);
            holder.layoutDel = deleteView.findViewById(R.id.layoutDel);
            convertView = new SwipeItemLayout(contentView, deleteView, null, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Bookmark bookmark = bookmarks.get(position);
        holder.tvName.setText(bookmark.getName());
        // The label shows the stored page plus one, so a bookmark stored with page 0 is shown as
        // 第1页.
        holder.tvPage.setText("第" + (bookmark.getPage() + 1) + "页");
        // The click listener is attached again on every bind, so a recycled row reports the
        // position it shows now, not the one it was built for.
        holder.layoutDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no delete listener, tapping the delete button does nothing.
                if (itemDeleteListener != null)
                    itemDeleteListener.onItemDelete(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvPage;
        View layoutDel;
    }
}
