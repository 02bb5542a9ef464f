/*
 * Shows travel ads in a RecyclerView as a picture and a title. Tapping a row opens
 * ArticleDetailsActivity with the ad's id and type code 1002. The picture height is half the
 * screen width, which is read from SpCache once at construction.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.artice.ArticleDetailsActivity;
import com.norvavel.archcollege.model.entity.TravelAd;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.SpCache;

import java.util.ArrayList;

public class TravelAdListAdapter extends RecyclerView.Adapter<TravelAdListAdapter.TravelAdHolder> {

    Context context;
    private ArrayList<TravelAd> arrTravelAd;
    private int screenWidth;

    public TravelAdListAdapter(Context context, ArrayList<TravelAd> arrTravelAd) {
        this.context = context;
        this.arrTravelAd = arrTravelAd;
        // Read only once, so a later change to the stored width does not reach this adapter.
        screenWidth = SpCache.loadInt("screen_width");
    }

    @Override
    public TravelAdHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = View.inflate(context, R.layout.travel_ad_list_item, null);
        return new TravelAdHolder(contentView);
    }

    @Override
    public int getItemCount() {
        return arrTravelAd == null ? 0 : arrTravelAd.size();
    }

    @Override
    public void onBindViewHolder(TravelAdHolder holder, int position) {
        final TravelAd travelAd = arrTravelAd.get(position);

        // Full width and half the screen width tall, so with 1080 stored the picture is 540 px
        // high. The params are LinearLayout ones, so ivPic's parent in travel_ad_list_item has to
        // be a LinearLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                screenWidth / 2);
        holder.ivPic.setLayoutParams(lp);
        ImageUtils.display(holder.ivPic, travelAd.getFilePath());
        holder.tvTitle.setText(travelAd.getTitle());

        // The listener captures this bind's travelAd, so each rebind replaces it with a listener
        // for the current row's ad.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArticleDetailsActivity.class);
                intent.putExtra("id", travelAd.getId());
                intent.putExtra("type", 1002);
                context.startActivity(intent);
            }
        });
    }

    class TravelAdHolder extends RecyclerView.ViewHolder {

        View layout;
        ImageView ivPic;
        TextView tvTitle;

        public TravelAdHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            ivPic = (ImageView) itemView.findViewById(R.id.ivPic);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }
}
