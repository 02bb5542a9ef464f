/*
 * Binds Reply items into recycled rows built from msg_list_item, with the child views kept in a
 * ViewHolder stored as each row's tag. The LoadMoreAdapter base gets its row count and row views
 * through getDataCount and getDataView, and also receives the listener passed to the constructor.
 * Tapping a row's avatar posts an empty message to the supplied Handler, with the row position as
 * its what field, so the receiver finds the reply by index in the same list.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.entity.Reply;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.view.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 我的消息列表：回复人头像、昵称、时间、回复内容和原文标题；点头像时向 handler 发送 what 为行号的消息
 */
public class MsgListAdapter extends LoadMoreAdapter {

    private Context context;
    private ArrayList<Reply> arrReply;
    private Handler headerClickHandler;

    public MsgListAdapter(Context context, ArrayList<Reply> arrReply, Handler headerClickHandler,
                          OnLoadMoreListener onLoadMoreListener) {
        super(context, onLoadMoreListener);
        this.context = context;
        this.arrReply = arrReply;
        this.headerClickHandler = headerClickHandler;
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows instead of throwing.
        return arrReply == null ? 0 : arrReply.size();
    }

    @Override
    public View getDataView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view that has no tag is inflated again rather than cast, so the cast below
        // only ever sees views that carry a ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(context, R.layout.msg_list_item, null);
            holder = new ViewHolder();
            holder.civPic = (CircleImageView) convertView.findViewById(R.id.civPic);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvPostTitle = (TextView) convertView.findViewById(R.id.tvPostTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Reply reply = arrReply.get(position);
        ImageUtils.displayHeader(holder.civPic, reply.getAuthorPic());
        holder.tvName.setText(reply.getAuthor());
        holder.tvDate.setText(reply.getDate());
        holder.tvContent.setText(reply.getContent());
        holder.tvPostTitle.setText("原文：" + reply.getPostTitle());
        // A new listener is attached on every bind, so a recycled avatar reports the row it shows
        // now rather than the row it was first built for.
        holder.civPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message's what field is the position: tapping the third row sends what = 2,
                // and the receiver must use it to index the same arrReply.
                headerClickHandler.sendEmptyMessage(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        CircleImageView civPic;
        TextView tvName;
        TextView tvDate;
        TextView tvContent;
        TextView tvPostTitle;
    }
}
