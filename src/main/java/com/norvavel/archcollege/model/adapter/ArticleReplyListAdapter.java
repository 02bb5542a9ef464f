/*
 * Binds article comments into rows for a LoadMoreAdapter. That base class asks getDataCount for
 * the row count and getDataView for each row. Each row shows avatar, author, date and content, and
 * the content is prefixed with the replied-to name when there is one. Clicks are not acted on
 * here: each one becomes a Handler message, and the handler's owner decides what to do.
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
import com.norvavel.archcollege.model.entity.Reply;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.view.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 文章评论列表：点头像发 what 0（看评论人），点“回复”或整行发 what 1（回复这条评论），arg1 为位置
 */
public class ArticleReplyListAdapter extends LoadMoreAdapter {

    private Context context;
    /**
     * The caller's own list, stored by reference and read on every bind, so items the caller adds
     * appear after a refresh.
     */
    private ArrayList<Reply> arrReply;
    private Handler handler;

    public ArticleReplyListAdapter(Context context, ArrayList<Reply> arrReply, Handler handler, OnLoadMoreListener onLoadMoreListener) {
        super(context, onLoadMoreListener);
        this.context = context;
        this.arrReply = arrReply;
        this.handler = handler;
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows instead of failing.
        return arrReply == null ? 0 : arrReply.size();
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a ViewHolder tag cannot be filled in place, so a new row is
        // inflated and tagged.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(context, R.layout.article_reply_list_item, null);
            holder = new ViewHolder();
            holder.civAuthorPic = (CircleImageView) convertView.findViewById(R.id.civAuthorPic);
            holder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvBtnReply = (TextView) convertView.findViewById(R.id.tvBtnReply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Reply reply = arrReply.get(position);
        ImageUtils.displayHeader(holder.civAuthorPic, reply.getAuthorPic());
        holder.tvAuthor.setText(reply.getAuthor());
        holder.tvDate.setText(reply.getDate());
        // 回复别人的评论时带上被回复人
        if (TextUtils.isEmpty(reply.getByReplyName())) {
            holder.tvContent.setText(reply.getContent());
        } else {
            // For example, a byReplyName of "A" with content "ok" shows "回复 A：ok".
            holder.tvContent.setText("回复 " + reply.getByReplyName() + "：" + reply.getContent());
        }

        // Listeners are replaced on every bind, so a recycled row reports its current position,
        // not the one it was first built for.
        holder.civAuthorPic.setOnClickListener(new ItemClick(0, position));
        holder.tvBtnReply.setOnClickListener(new ItemClick(1, position));
        convertView.setOnClickListener(new ItemClick(1, position));
        return convertView;
    }

    /** 把点击交给 handler：what 为动作，arg1 为位置 */
    private class ItemClick implements View.OnClickListener {
        private final int what;
        private final int position;

        ItemClick(int what, int position) {
            this.what = what;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // obtainMessage makes the handler the message's target, so sendToTarget delivers it
            // with the action in what and the row in arg1.
            Message msg = handler.obtainMessage(what);
            msg.arg1 = position;
            msg.sendToTarget();
        }
    }

    class ViewHolder {
        CircleImageView civAuthorPic;
        TextView tvAuthor;
        TextView tvDate;
        TextView tvContent;
        TextView tvBtnReply;
    }
}
