/*
 * Lists a subject's articles in a RecyclerView, binding each one to the home_list_item_other
 * layout with a bracketed type name, picture, title and author. Tapping a row opens
 * ArticleDetailsActivity with the article id and a type code. The code is 1001 when the article
 * passes the same opus test SearchArticeListAdapter uses, and 1002 otherwise.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.artice.ArticleDetailsActivity;
import com.norvavel.archcollege.model.entity.Article;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.view.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 类说明：专题文章列表适配器
 */
public class SubjectContentListAdapter extends RecyclerView.Adapter<SubjectContentListAdapter.SubjectContentViewHolder> {

    Context context;
    ArrayList<Article> arrArticle;

    public SubjectContentListAdapter(Context context, ArrayList<Article> arrArticle) {
        this.context = context;
        this.arrArticle = arrArticle;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return arrArticle == null ? 0 : arrArticle.size();
    }

    @Override
    public void onBindViewHolder(SubjectContentViewHolder holder, final int position) {
        Article article = arrArticle.get(position);

        // An empty or null type name shows as [未知] instead of empty brackets.
        holder.tvTypeName.setText("["
                + (TextUtils.isEmpty(article.getTypeName()) ? "未知" : article.getTypeName())
                + "]");

        ImageUtils.display(holder.ivPic, article.getFilePath());
        holder.tvTitle.setText(article.getTitle());
        ImageUtils.display(holder.civAuthorPic, article.getAuthorPic());
        holder.tvAuthor.setText(article.getAuthor());

        // The tag holds the position at bind time, and the click handler looks the article up
        // again by it rather than capturing the bound object.
        holder.layout.setTag(position);
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int index = (int) view.getTag();

                Intent intent = new Intent(context, ArticleDetailsActivity.class);

                Article article = arrArticle.get(index);
                intent.putExtra("id", article.getId());
                // 根据typeName是否为作品判断跳转
                if ("作品".equals(article.getTypeName())
                        || TextUtils.isEmpty(article.getTypeId())) {
                    // 作品
                    intent.putExtra("type", 1001);
                } else {
                    intent.putExtra("type", 1002);
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public SubjectContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout, so viewType is ignored.
        View contentView = View.inflate(context, R.layout.home_list_item_other, null);
        return new SubjectContentViewHolder(contentView);
    }

    class SubjectContentViewHolder extends RecyclerView.ViewHolder {

        ImageView ivPic;
        TextView tvTypeName;
        TextView tvTitle;
        CircleImageView civAuthorPic;
        TextView tvAuthor;
        View layout;

        public SubjectContentViewHolder(View itemView) {
            super(itemView);

            ivPic = (ImageView) itemView.findViewById(R.id.ivPic);
            tvTypeName = (TextView) itemView.findViewById(R.id.tvTypeName);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            civAuthorPic = (CircleImageView) itemView.findViewById(R.id.civAuthorPic);
            tvAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);
            // layout is the clickable area that onBindViewHolder attaches the click listener to.
            layout = itemView.findViewById(R.id.layout);
        }
    }
}
