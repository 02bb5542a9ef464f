/*
 * Renders one ListView row per Section of a travel route, showing the day label, name, scenery
 * name and image. Rows are reused through a ViewHolder stored in the convertView tag. getItem
 * returns the Section itself and getItemId returns its position.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.entity.Section;
import com.norvavel.archcollege.model.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 旅行路线的每日行程列表（点击由 TravelRouteFragment 处理）
 */
public class TravelRouteListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Section> arrSections;

    public TravelRouteListAdapter(Context context, ArrayList<Section> arrSections) {
        this.context = context;
        this.arrSections = arrSections;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return arrSections == null ? 0 : arrSections.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers can cast the result back to Section.
        return arrSections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.travel_route_list_item, null);
            holder = new ViewHolder();
            holder.tvDay = (TextView) convertView.findViewById(R.id.tvDay);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvScenery = (TextView) convertView.findViewById(R.id.tvScenery);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Section section = arrSections.get(position);
        // For example, dayNum 3 is shown as "Day.3"; the value is printed as it is, with no
        // offset.
        holder.tvDay.setText("Day." + section.getDayNum());
        holder.tvName.setText(section.getName());
        holder.tvScenery.setText(section.getSceneryName());
        ImageUtils.display(holder.ivPic, section.getImgUrl());
        return convertView;
    }

    class ViewHolder {
        TextView tvDay;
        TextView tvName;
        TextView tvScenery;
        ImageView ivPic;
    }
}
