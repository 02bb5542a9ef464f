/*
 * Shows Info items in a RecyclerView using the home feed's other-row layout, filling the picture,
 * a bracketed column name, the title, the author avatar and the author name. Tapping a row opens
 * ArticleDetailsActivity with the item's id and the same fixed type value that ExperListAdapter
 * sends.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.artice.ArticleDetailsActivity;
import com.norvavel.archcollege.model.entity.Info;
import com.norvavel.archcollege.model.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 资讯列表：左图，右侧栏目、标题、作者；点击打开资讯详情
 */
public class InfoListAdapter extends RecyclerView.Adapter<InfoListAdapter.InfoHolder> {

    private Context context;
    private ArrayList<Info> arrInfo;

    public InfoListAdapter(Context context, ArrayList<Info> arrInfo) {
        this.context = context;
        this.arrInfo = arrInfo;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return arrInfo == null ? 0 : arrInfo.size();
    }

    @Override
    public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This layout is shared with HomeListAdapter's TYPE_OTHER rows, so the view ids looked up
        // in InfoHolder must stay in step with it.
        return new InfoHolder(LayoutInflater.from(context).inflate(R.layout.home_list_item_other, parent, false));
    }

    @Override
    public void onBindViewHolder(InfoHolder holder, int position) {
        // The item is final so the click listener sends this row's id.
        final Info info = arrInfo.get(position);
        ImageUtils.display(holder.ivPic, info.getFilePath());
        // An empty or null term falls back to 资讯, so the label is never empty brackets. For
        // example, a term X shows as [X].
        holder.tvTypeName.setText("[" + (TextUtils.isEmpty(info.getTerm()) ? "资讯" : info.getTerm()) + "]");
        holder.tvTitle.setText(info.getTitle());
        ImageUtils.display(holder.civAuthorPic, info.getAuthorPic());
        holder.tvAuthor.setText(info.getAuthor());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "id" and "type" keys must match what ArticleDetailsActivity reads. The type
                // is fixed at 1002.
                Intent intent = new Intent(context, ArticleDetailsActivity.class);
                intent.putExtra("id", info.getId());
                intent.putExtra("type", 1002);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The holder caches the five views once per inflated row.
     */
    static class InfoHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvTypeName;
        TextView tvTitle;
        ImageView civAuthorPic;
        TextView tvAuthor;

        InfoHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.ivPic);
            tvTypeName = (TextView) itemView.findViewById(R.id.tvTypeName);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            civAuthorPic = (ImageView) itemView.findViewById(R.id.civAuthorPic);
            tvAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);
        }
    }
}
