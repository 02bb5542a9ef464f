/*
 * Lists a user's articles through LoadMoreAdapter, giving it the data count and the row view for
 * each data position. Every row uses the home_list_item_other layout, whose views are found once
 * and kept in a holder on the row's tag.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.entity.HomeInfo;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.view.widget.CircleImageView;

import java.util.ArrayList;

public class UserCenterListAdapter extends LoadMoreAdapter {

    private Context context;
    private ArrayList<HomeInfo> arrArticle;

    public UserCenterListAdapter(Context context, ArrayList<HomeInfo> arrArticle, OnLoadMoreListener onLoadMoreListener) {
        super(context, onLoadMoreListener);
        this.context = context;
        this.arrArticle = arrArticle;
    }

    @Override
    public int getDataCount() {
        // A null list reports zero data rows.
        return arrArticle == null ? 0 : arrArticle.size();
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view without a holder tag is replaced rather than reused, so the cast below only sees
        // views this method inflated.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(context, R.layout.home_list_item_other, null);
            holder = new ViewHolder();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            holder.tvTypeName = (TextView) convertView.findViewById(R.id.tvTypeName);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.civAuthorPic = (CircleImageView) convertView.findViewById(R.id.civAuthorPic);
            holder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeInfo info = arrArticle.get(position);

        ImageUtils.display(holder.ivPic, info.getFilePath());
        // A null type name prints as [null], whereas SubjectContentListAdapter puts 未知 in its
        // place.
        holder.tvTypeName.setText("[" + info.getTypeName() + "]");
        holder.tvTitle.setText(info.getTitle());
        ImageUtils.display(holder.civAuthorPic, info.getAuthorPic());
        holder.tvAuthor.setText(info.getAuthor());

        return convertView;
    }

    class ViewHolder {
        ImageView ivPic;
        TextView tvTitle;
        CircleImageView civAuthorPic;
        TextView tvAuthor;
        TextView tvTypeName;
    }
}
