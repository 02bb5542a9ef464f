/*
 * Binds DocBook search results as rows showing the book title and number. Row count and row views
 * are supplied through the LoadMoreAdapter hooks. No holder is kept, so each bind looks up both
 * TextViews again.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.entity.DocBook;

import java.util.ArrayList;

/**
 * 书籍搜索结果：书名与编号，末尾为加载更多
 */
public class SearchBookAdapter extends LoadMoreAdapter {

    private Context context;
    private ArrayList<DocBook> arrBook;

    public SearchBookAdapter(Context context, ArrayList<DocBook> arrBook, OnLoadMoreListener onLoadMoreListener) {
        super(context, onLoadMoreListener);
        this.context = context;
        this.arrBook = arrBook;
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows.
        return arrBook == null ? 0 : arrBook.size();
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching lets the item root keep the layout
            // params from its XML; the list attaches the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.search_book_list_item, parent, false);
        }
        DocBook book = arrBook.get(position);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(book.getBookTitle());
        ((TextView) convertView.findViewById(R.id.tvNum)).setText(book.getBookNum());
        return convertView;
    }
}
