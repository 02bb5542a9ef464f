/*
 * Fills a ListView with Lecturer rows, each showing a round header image, a name and a
 * description. It sets no click handling, so taps are handled by whoever owns the ListView.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.entity.Lecturer;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.view.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 名师列表（点击由 TeachersActivity 处理）
 */
public class LecturerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Lecturer> arrLecturer;

    public LecturerListAdapter(Context context, ArrayList<Lecturer> arrLecturer) {
        this.context = context;
        this.arrLecturer = arrLecturer;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return arrLecturer == null ? 0 : arrLecturer.size();
    }

    @Override
    public Object getItem(int position) {
        return arrLecturer.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated only when there is no row to reuse. The holder kept in the tag
        // saves view lookups on later binds.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.lecturer_list_item, null);
            holder = new ViewHolder();
            holder.civHeader = (CircleImageView) convertView.findViewById(R.id.civHeader);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Lecturer lecturer = arrLecturer.get(position);
        // Header images are loaded with ImageUtils.displayHeader rather than display; it is the
        // only such call among these adapters.
        ImageUtils.displayHeader(holder.civHeader, lecturer.getImgUrl());
        holder.tvName.setText(lecturer.getName());
        holder.tvDesc.setText(lecturer.getDesc());
        return convertView;
    }

    class ViewHolder {
        CircleImageView civHeader;
        TextView tvName;
        TextView tvDesc;
    }
}
