/*
 * Lists the travellers entered for a sign-up, one ListView row per TravelApply, showing name, a
 * sex icon, ID number and mobile number. Rows are reused through a ViewHolder stored in the
 * convertView tag. getItem returns the TravelApply itself and getItemId returns its position.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.entity.TravelApply;

import java.util.ArrayList;

/**
 * 报名时填写的出行人列表（点击由 TravelOrdersActivity 处理：修改或删除）
 */
public class TravelOrdersListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TravelApply> arrApply;

    public TravelOrdersListAdapter(Context context, ArrayList<TravelApply> arrApply) {
        this.context = context;
        this.arrApply = arrApply;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return arrApply == null ? 0 : arrApply.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers can cast the result back to TravelApply.
        return arrApply.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.travel_orders_list_item, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.ivSex = (ImageView) convertView.findViewById(R.id.ivSex);
            holder.tvCodeId = (TextView) convertView.findViewById(R.id.tvCodeId);
            holder.tvMobile = (TextView) convertView.findViewById(R.id.tvMobile);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TravelApply apply = arrApply.get(position);
        holder.tvName.setText(apply.getName());
        // Only the exact value "女" selects the girl icon; null, empty or any other value shows the
        // boy icon. The icon is set on every bind, so recycled rows are updated.
        holder.ivSex.setImageResource("女".equals(apply.getSex()) ? R.drawable.icon_sex_girl : R.drawable.icon_sex_boy);
        // The ID number and mobile number are each shown after a fixed label.
        holder.tvCodeId.setText("身份证：" + apply.getCodeId());
        holder.tvMobile.setText("手机：" + apply.getMobile());
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        ImageView ivSex;
        TextView tvCodeId;
        TextView tvMobile;
    }
}
