/*
 * RecyclerView adapter for resource items. Each row shows thumbnail, bracketed type, title, author
 * avatar, author and date. A click opens ArticleDetailsActivity with the item id and a type extra
 * of 1002.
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
import com.norvavel.archcollege.model.entity.Data;
import com.norvavel.archcollege.model.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 资料列表：左图，右侧类型、标题、作者与日期；点击打开资料详情
 */
public class DataListAdapter extends RecyclerView.Adapter<DataListAdapter.DataHolder> {

    private Context context;
    private ArrayList<Data> arrData;

    public DataListAdapter(Context context, ArrayList<Data> arrData) {
        this.context = context;
        this.arrData = arrData;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return arrData == null ? 0 : arrData.size();
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching applies the item layout's own size
        // attributes. The RecyclerView then attaches the view itself.
        return new DataHolder(LayoutInflater.from(context).inflate(R.layout.data_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DataHolder holder, int position) {
        final Data data = arrData.get(position);
        ImageUtils.display(holder.ivPic, data.getThumb());
        // Wraps the type in brackets, for example "X" becomes "[X]".
        holder.tvType.setText("[" + data.getType() + "]");
        holder.tvTitle.setText(data.getTitle());
        ImageUtils.display(holder.civAuthorPic, data.getAuthorPic());
        holder.tvAuthor.setText(data.getAuthor());
        holder.tvDate.setText(data.getDate());

        // A new listener on each bind captures this row's item, so recycled holders open the item
        // they now show.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArticleDetailsActivity.class);
                intent.putExtra("id", data.getId());
                // The same type value, 1002, is sent for every item in this list, together with
                // the item's id.
                intent.putExtra("type", 1002);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class DataHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvType;
        TextView tvTitle;
        ImageView civAuthorPic;
        TextView tvAuthor;
        TextView tvDate;

        DataHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.ivPic);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            civAuthorPic = (ImageView) itemView.findViewById(R.id.civAuthorPic);
            tvAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
        }
    }
}
