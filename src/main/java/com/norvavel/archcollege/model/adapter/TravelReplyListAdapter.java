/*
 * Binds TravelReply items into rows with an avatar, name, date, content and an optional
 * official-reply line. Count and views are given to the LoadMoreAdapter base through getDataCount
 * and getDataView. Rows are reused through a ViewHolder stored in the view tag.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.entity.TravelReply;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.view.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 旅行路线的评论列表，有官方回复时显示在评论下面
 */
public class TravelReplyListAdapter extends LoadMoreAdapter {

    private Context context;
    private ArrayList<TravelReply> arrReply;

    public TravelReplyListAdapter(Context context, ArrayList<TravelReply> arrReply, OnLoadMoreListener onLoadMoreListener) {
        super(context, onLoadMoreListener);
        this.context = context;
        this.arrReply = arrReply;
    }

    @Override
    public int getDataCount() {
        // A null list yields zero rows.
        return arrReply == null ? 0 : arrReply.size();
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a tag is inflated again, so only views that carry a ViewHolder
        // reach the cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(context, R.layout.travel_reply_list_item, null);
            holder = new ViewHolder();
            holder.civAvatar = (CircleImageView) convertView.findViewById(R.id.civAvatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvOfficialReply = (TextView) convertView.findViewById(R.id.tvOfficialReply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TravelReply reply = arrReply.get(position);
        ImageUtils.displayHeader(holder.civAvatar, reply.getAuthorAvator());
        holder.tvName.setText(reply.getAuthorName());
        holder.tvDate.setText(reply.getDate());
        holder.tvContent.setText(reply.getContent());
        // Null or empty text hides the line. Visibility is set in both branches because a recycled
        // row may have shown an official reply before.
        if (TextUtils.isEmpty(reply.getOfficialReply())) {
            holder.tvOfficialReply.setVisibility(View.GONE);
        } else {
            holder.tvOfficialReply.setVisibility(View.VISIBLE);
            // The reply is shown after a fixed official-reply label.
            holder.tvOfficialReply.setText("官方回复：" + reply.getOfficialReply());
        }
        return convertView;
    }

    class ViewHolder {
        CircleImageView civAvatar;
        TextView tvName;
        TextView tvDate;
        TextView tvContent;
        TextView tvOfficialReply;
    }
}
