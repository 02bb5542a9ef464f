/*
 * Shows saved search-history strings as list rows that swipe left to reveal a delete button. Each
 * row is a SwipeItemLayout wrapping the record view and the delete view, and the holder travels on
 * the row's tag so that recycled rows skip inflation. A delete click passes the row's current
 * position to the OnItemDeleteListener given by DocSearchActivity, which owns removing the entry.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.find.documents.DocSearchActivity;
import com.norvavel.archcollege.view.widget.swipelistview.SwipeItemLayout;

import java.util.ArrayList;

/**
 * 类说明：搜索档案页面历史记录列表适配器
 */
public class DocSearchRecordListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> arrRecords;
    DocSearchActivity.OnItemDeleteListener itemDeleteListener;

    public DocSearchRecordListAdapter(Context context, ArrayList<String> arrRecords, DocSearchActivity.OnItemDeleteListener itemDeleteListener) {
        this.context = context;
        this.arrRecords = arrRecords;
        this.itemDeleteListener = itemDeleteListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is only asked for positions inside a non-null
        // list.
        return arrRecords == null ? 0 : arrRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            View contentView = View.inflate(context, R.layout.doc_search_record_list_item, null);
            holder.itemLayout = contentView.findViewById(R.id.itemLayout);
            holder.tvRecord = (TextView) contentView.findViewById(R.id.tvRecord);

            //左滑删除
            View deleteView = View.inflate(context, R.layout.swipe_item_delete_record, null);
            holder.layoutDel = deleteView.findViewById(R.id.layoutDel);

            // The holder goes on this wrapper, not on contentView, because the wrapper is what the
            // list hands back later as convertView.
            convertView = new SwipeItemLayout(contentView, deleteView, null, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String record = arrRecords.get(position);
        holder.tvRecord.setText(record);

        // The position is rewritten on every bind, so a recycled row reports the record it shows
        // now rather than the one it was first built for.
        holder.layoutDel.setTag(position);
        holder.layoutDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, tapping delete does nothing.
                if (itemDeleteListener != null) {
                    int delPostion = (int) view.getTag();
                    itemDeleteListener.onDelete(delPostion);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        View itemLayout;
        TextView tvRecord;
        View layoutDel;
    }
}
