/*
 * Shows Exper items in a RecyclerView. Each row has a cover image, title, author avatar, author
 * name and date. Tapping a row opens ArticleDetailsActivity for that item. Images are loaded
 * through ImageUtils.display, and a null list counts as empty.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.artice.ArticleDetailsActivity;
import com.norvavel.archcollege.model.entity.Exper;
import com.norvavel.archcollege.model.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 实习经验列表：左图，右侧标题、作者与日期；点击打开文章详情
 */
public class ExperListAdapter extends RecyclerView.Adapter<ExperListAdapter.ExperHolder> {

    private Context context;
    private ArrayList<Exper> arrExper;

    public ExperListAdapter(Context context, ArrayList<Exper> arrExper) {
        this.context = context;
        this.arrExper = arrExper;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view can be created before data arrives.
        return arrExper == null ? 0 : arrExper.size();
    }

    @Override
    public ExperHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExperHolder(LayoutInflater.from(context).inflate(R.layout.exper_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ExperHolder holder, int position) {
        // The item is final so the click listener can capture it. The id sent on a click therefore
        // comes from the data bound to this row, not from a later lookup by position.
        final Exper exper = arrExper.get(position);
        ImageUtils.display(holder.ivPic, exper.getFilePath());
        holder.tvTitle.setText(exper.getTitle());
        ImageUtils.display(holder.civAuthorPic, exper.getAuthorThumb());
        holder.tvAuthor.setText(exper.getAuthor());
        holder.tvDate.setText(exper.getDate());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the item id under "id" and a fixed "type" of 1002, the
                // same pair InfoListAdapter sends. Any change to these keys must match what
                // ArticleDetailsActivity reads.
                Intent intent = new Intent(context, ArticleDetailsActivity.class);
                intent.putExtra("id", exper.getId());
                intent.putExtra("type", 1002);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The holder is static and caches the five views found once per inflated row, so a bind does
     * not search the layout again.
     */
    static class ExperHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvTitle;
        ImageView civAuthorPic;
        TextView tvAuthor;
        TextView tvDate;

        ExperHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.ivPic);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            civAuthorPic = (ImageView) itemView.findViewById(R.id.civAuthorPic);
            tvAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
        }
    }
}
