/*
 * Lists favourite DocBook entries in a ListView, showing each book's title and number. Each row is
 * wrapped in a SwipeItemLayout whose swiped-out button cancels the favourite. The cancel listener
 * receives the row position. Removing the book and refreshing the list happen outside this
 * adapter, which only reads the list it holds.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.find.documents.DocFavActivity;
import com.norvavel.archcollege.model.entity.DocBook;
import com.norvavel.archcollege.view.widget.swipelistview.SwipeItemLayout;

import java.util.ArrayList;

/**
 * 类说明：收藏的书籍列表适配器，左滑取消收藏
 */
public class DocFavListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DocBook> books;
    private DocFavActivity.OnCancelCollectListener cancelListener;

    public DocFavListAdapter(Context context, ArrayList<DocBook> books, DocFavActivity.OnCancelCollectListener cancelListener) {
        this.context = context;
        this.books = books;
        this.cancelListener = cancelListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows until data is set.
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first inflation builds the content view and the cancel button and wraps them in one
        // swipe row. The holder is stored as the tag so later reuse skips inflating and searching
        // the layout.
        if (convertView == null) {
            holder = new ViewHolder();
            View contentView = View.inflate(context, R.layout.doc_fav_list_item, null);
            holder.tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
            holder.tvNum = (TextView) contentView.findViewById(R.id.tvNum);
            //左滑取消收藏
            View deleteView = View.inflate(context, R.layout.swipe_item_delete_record, null);
            holder.layoutDel = deleteView.findViewById(R.id.layoutDel);
            convertView = new SwipeItemLayout(contentView, deleteView, null, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DocBook book = books.get(position);
        holder.tvTitle.setText(book.getBookTitle());
        holder.tvNum.setText(book.getBookNum());
        // The listener is attached again on each bind so a recycled row cancels the book now at
        // this position.
        holder.layoutDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the cancel button does nothing.
                if (cancelListener != null)
                    cancelListener.onCancel(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvNum;
        View layoutDel;
    }
}
