/*
 * Renders one ListView row per TravelOrder, showing the route image, name, a status label, travel
 * date, traveller count, total price and an optional line for the payment deadline or refund text.
 * Rows are reused through a ViewHolder kept in the convertView tag. The static getStatusText maps
 * status codes to labels. getView converts the int status to a string before passing it in.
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
import com.norvavel.archcollege.model.entity.TravelOrder;
import com.norvavel.archcollege.model.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 我的订单：旅行订单列表（点击由 MyOrdersActivity 处理）
 */
public class MyTravelOrdersListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TravelOrder> arrOrders;

    public MyTravelOrdersListAdapter(Context context, ArrayList<TravelOrder> arrOrders) {
        this.context = context;
        this.arrOrders = arrOrders;
    }

    /** 旅行订单状态：0 待支付，1 已付订金，2 已付全款，其它为已关闭 */
    public static String getStatusText(String status) {
        // Mapping: "0" is pending, "1" is deposit paid and "2" is fully paid. Anything else,
        // including null or "3", gives the closed label.
        if ("0".equals(status)) {
            return "待支付";
        } else if ("1".equals(status)) {
            return "已付订金";
        } else if ("2".equals(status)) {
            return "已付全款";
        }
        return "已关闭";
    }

    @Override
    public int getCount() {
        return arrOrders == null ? 0 : arrOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return arrOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_travel_orders_list_item, null);
            holder = new ViewHolder();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.tvExpDate = (TextView) convertView.findViewById(R.id.tvExpDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TravelOrder order = arrOrders.get(position);
        ImageUtils.display(holder.ivPic, order.getImgUrl());
        holder.tvName.setText(order.getRouteName());
        // The int status is turned into a string so the shared label mapping can be reused; for
        // example, 2 becomes "2", which gives the fully-paid label.
        holder.tvStatus.setText(getStatusText(String.valueOf(order.getStatus())));
        holder.tvDate.setText("出行日期：" + order.getDate());
        // For example, a number of 3 is shown with the traveller-count prefix and the person
        // suffix around it.
        holder.tvNumber.setText("出行人数：" + order.getNumber() + "人");
        holder.tvPrice.setText("总计：" + order.getPrice());
        // 待支付的订单提示支付期限，退款中的订单显示退款说明
        if (order.getStatus() == 0 && !TextUtils.isEmpty(order.getExpDate())) {
            holder.tvExpDate.setVisibility(View.VISIBLE);
            holder.tvExpDate.setText("请在 " + order.getExpDate() + " 前支付");
        } else if (!TextUtils.isEmpty(order.getRefund())) {
            holder.tvExpDate.setVisibility(View.VISIBLE);
            holder.tvExpDate.setText(order.getRefund());
        } else {
            holder.tvExpDate.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivPic;
        TextView tvName;
        TextView tvStatus;
        TextView tvDate;
        TextView tvNumber;
        TextView tvPrice;
        TextView tvExpDate;
    }
}
