/*
 * Renders one ListView row per CourseOrder, showing the cover, course name, payment status, an
 * optional chapter name, a teacher and duration line, and the price. getView reuses convertView
 * through a ViewHolder kept in its tag. getItem returns the order itself and getItemId returns the
 * position. The static getStatusText turns a status code into a label and can be called without an
 * adapter instance.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.entity.CourseOrder;
import com.norvavel.archcollege.model.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 我的订单：课程订单列表（点击由 MyOrdersActivity 处理）
 */
public class MyCourseOrdersListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CourseOrder> arrOrders;

    public MyCourseOrdersListAdapter(Context context, ArrayList<CourseOrder> arrOrders) {
        this.context = context;
        this.arrOrders = arrOrders;
    }

    /** 课程订单状态："1" 已支付，其它为待支付 */
    public static String getStatusText(String status) {
        // Only the exact string "1" counts as paid; null, "0" or any other value gives the pending
        // label.
        return "1".equals(status) ? "已支付" : "待支付";
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are not reached for a null list.
        return arrOrders == null ? 0 : arrOrders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the CourseOrder itself, so callers can cast the result back to CourseOrder.
        return arrOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the row index and not the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_course_orders_list_item, null);
            holder = new ViewHolder();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvChapter = (TextView) convertView.findViewById(R.id.tvChapter);
            holder.tvTeacher = (TextView) convertView.findViewById(R.id.tvTeacher);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CourseOrder order = arrOrders.get(position);
        ImageUtils.display(holder.ivPic, order.getImgUrl());
        holder.tvName.setText(order.getCourseName());
        // 未支付时显示服务器给的说明（没有时为“待支付”）
        if ("1".equals(order.getStatus()) || TextUtils.isEmpty(order.getNoPayDesc())) {
            holder.tvStatus.setText(getStatusText(order.getStatus()));
        } else {
            holder.tvStatus.setText(order.getNoPayDesc());
        }
        // 单章节购买显示章节名
        if (TextUtils.isEmpty(order.getChapterName())) {
            holder.tvChapter.setVisibility(View.GONE);
        } else {
            holder.tvChapter.setVisibility(View.VISIBLE);
            holder.tvChapter.setText(order.getChapterName());
        }
        // The teacher and duration values are joined with a full-width space into one line.
        holder.tvTeacher.setText("讲师：" + order.getTeacherName() + "　课时：" + order.getDuration());
        holder.tvPrice.setText("￥" + order.getPrice());
        return convertView;
    }

    class ViewHolder {
        ImageView ivPic;
        TextView tvName;
        TextView tvStatus;
        TextView tvChapter;
        TextView tvTeacher;
        TextView tvPrice;
    }
}
