/*
 * Shows DocCommonBean categories in a RecyclerView with a small picture and a name. Tapping a row
 * opens DocCountrySActivity for that category. The category id comes from the bound item, not from
 * its position.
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
import com.norvavel.archcollege.controller.activity.main.find.documents.DocCountrySActivity;
import com.norvavel.archcollege.model.entity.DocCommonBean;
import com.norvavel.archcollege.model.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 类说明：档案库二级分类列表适配器，点击进入该分类的书籍列表
 */
public class FragmentCountrySListAdapter extends RecyclerView.Adapter<FragmentCountrySListAdapter.ItemHolder> {

    private Context context;
    private ArrayList<DocCommonBean> items;

    public FragmentCountrySListAdapter(Context context, ArrayList<DocCommonBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.doc_country_s_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final DocCommonBean item = items.get(position);
        // This adapter uses the item's small picture URL, while FragmentRegionLawListAdapter uses
        // getPicUrl for the same bean type.
        ImageUtils.display(holder.ivPic, item.getSmallPicUrl());
        holder.tvName.setText(item.getcName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DocCountrySActivity.class);
                // The category id is sent under the key "cId"; DocCountrySActivity must read that
                // same key.
                intent.putExtra("cId", item.getcId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * The holder caches the picture and name views once per inflated row.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvName;

        ItemHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.ivPic);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
