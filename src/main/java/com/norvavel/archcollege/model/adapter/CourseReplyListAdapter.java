/*
 * Binds course reviews for a LoadMoreAdapter. getDataCount sizes the list, and getDataView builds
 * or reuses a tagged row, then fills avatar, name line, star score, time and content. The reply
 * button posts a message to the handler with the row position in arg1, and the handler's owner
 * starts the reply.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.entity.CourseReply;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.view.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 课程评论列表：头像、昵称（回复别人时带被回复人）、评分、时间、内容。
 * 点“回复”时向 handler 发一条消息，arg1 为该行的位置
 */
public class CourseReplyListAdapter extends LoadMoreAdapter {

    private Context context;
    /**
     * The caller's list, kept by reference and read on every bind.
     */
    private ArrayList<CourseReply> arrReply;
    private Handler handler;

    public CourseReplyListAdapter(Context context, ArrayList<CourseReply> arrReply, Handler handler,
                                  OnLoadMoreListener onLoadMoreListener) {
        super(context, onLoadMoreListener);
        this.context = context;
        this.arrReply = arrReply;
        this.handler = handler;
    }

    @Override
    public int getDataCount() {
        return arrReply == null ? 0 : arrReply.size();
    }

    @Override
    public View getDataView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view that has no ViewHolder tag cannot be reused, so a new row is inflated
        // and tagged.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(context, R.layout.course_reply_list_item, null);
            holder = new ViewHolder();
            holder.civAvatar = (CircleImageView) convertView.findViewById(R.id.civAvatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvReply = (TextView) convertView.findViewById(R.id.tvReply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CourseReply reply = arrReply.get(position);
        ImageUtils.displayHeader(holder.civAvatar, reply.getAuthorAvator());
        // With a replied-to name the line reads, for example, "A 回复 B"; otherwise it shows just
        // the author name.
        if (TextUtils.isEmpty(reply.getByReplyName())) {
            holder.tvName.setText(reply.getAuthorName());
        } else {
            holder.tvName.setText(reply.getAuthorName() + " 回复 " + reply.getByReplyName());
        }
        // 评分 1~5 显示为星，0 为未评分
        if (reply.getScoreNum() > 0) {
            StringBuilder stars = new StringBuilder();
            // Always builds exactly five symbols: a score of 3 gives "★★★☆☆", and any score above
            // 5 gives five filled stars.
            for (int i = 0; i < 5; i++) {
                stars.append(i < reply.getScoreNum() ? "★" : "☆");
            }
            holder.tvScore.setText(stars);
            holder.tvScore.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so an unrated review leaves no empty gap.
            holder.tvScore.setVisibility(View.GONE);
        }
        holder.tvDate.setText(reply.getCreateTime());
        holder.tvContent.setText(reply.getContent());
        // A new listener on each bind keeps the captured final position correct for recycled rows.
        holder.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obtainMessage() with no arguments leaves what at 0, so the message carries only
                // the position.
                Message msg = handler.obtainMessage();
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    class ViewHolder {
        CircleImageView civAvatar;
        TextView tvName;
        TextView tvScore;
        TextView tvDate;
        TextView tvContent;
        TextView tvReply;
    }
}
