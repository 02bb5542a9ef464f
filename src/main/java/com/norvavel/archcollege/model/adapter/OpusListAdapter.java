/*
 * Binds Opus items into RecyclerView cards with a cover, title, author avatar and author name. The
 * cover width is fixed once at construction from the cached screen width and the layout type. Each
 * bind then sets the cover height to keep the image's aspect ratio. Tapping a card opens
 * ArticleDetailsActivity with the opus id and a fixed type value. The adapter does not set a
 * layout manager, so halving the width for WATERFALL assumes the caller lays the cards out in two
 * columns.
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
import com.norvavel.archcollege.controller.activity.main.category.OpusActivity;
import com.norvavel.archcollege.model.entity.Opus;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.DpUtils;

import java.util.ArrayList;

/**
 * 作品列表：FLOW 为单列大图，WATERFALL 为两列瀑布流；点击打开作品详情
 */
public class OpusListAdapter extends RecyclerView.Adapter<OpusListAdapter.OpusHolder> {

    private Context context;
    private ArrayList<Opus> arrOpus;
    /** 封面宽度：单列为屏宽减去边距，两列为其一半 */
    private int mCoverWidth;

    public OpusListAdapter(Context context, ArrayList<Opus> arrOpus, OpusActivity.LayoutType layoutType) {
        this.context = context;
        this.arrOpus = arrOpus;
        // Example: screen_width 1080 and density 3 make 12dp equal 36 px, so width = 1080 − 72 =
        // 1008. WATERFALL gives 504 and FLOW gives 1008. The result depends on a value stored
        // under screen_width before construction.
        int width = SpCache.loadInt("screen_width") - DpUtils.dpToPx(context, 12) * 2;
        this.mCoverWidth = layoutType == OpusActivity.LayoutType.WATERFALL ? width / 2 : width;
    }

    @Override
    public int getItemCount() {
        return arrOpus == null ? 0 : arrOpus.size();
    }

    @Override
    public OpusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OpusHolder(LayoutInflater.from(context).inflate(R.layout.opus_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(OpusHolder holder, int position) {
        final Opus opus = arrOpus.get(position);
        // 封面按图片宽高比缩放，没有宽高时 200dp
        ViewGroup.LayoutParams lp = holder.ivThumb.getLayoutParams();
        // Both dimensions must be non-zero; checking the width prevents division by zero in the
        // line below.
        if (opus.getFileHeight() != 0 && opus.getFileWidth() != 0) {
            // Multiplying before dividing keeps integer precision: 504 × 900 / 600 = 756, whereas
            // 504 × (900 / 600) would give 504.
            lp.height = mCoverWidth * opus.getFileHeight() / opus.getFileWidth();
        } else {
            lp.height = DpUtils.dpToPx(context, 200);
        }
        // The height is rewritten on every bind, so a recycled holder never keeps the previous
        // opus's cover size.
        holder.ivThumb.setLayoutParams(lp);
        ImageUtils.display(holder.ivThumb, opus.getFilePath());
        holder.tvTitle.setText(opus.getTitle());
        ImageUtils.display(holder.civAuthorPic, opus.getAuthorPic());
        holder.tvAuthor.setText(opus.getAuthor());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArticleDetailsActivity.class);
                // The opus is captured as final, so each listener opens the item bound in that
                // call.
                intent.putExtra("id", opus.getId());
                intent.putExtra("type", 1001);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Looks up the child views once per inflated card, so binding does not call findViewById
     * again.
     */
    static class OpusHolder extends RecyclerView.ViewHolder {
        ImageView ivThumb;
        TextView tvTitle;
        ImageView civAuthorPic;
        TextView tvAuthor;

        OpusHolder(View itemView) {
            super(itemView);
            ivThumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            civAuthorPic = (ImageView) itemView.findViewById(R.id.civAuthorPic);
            tvAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);
        }
    }
}
