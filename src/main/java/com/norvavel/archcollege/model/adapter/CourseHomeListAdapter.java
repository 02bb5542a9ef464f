/*
 * Feeds the course home RecyclerView with two row shapes. getItemViewType picks the recommend
 * layout for recommended courses and the normal layout otherwise, and onCreateViewHolder inflates
 * by that type. Both layouts must contain the four view ids CourseHolder looks up, because binding
 * is the same for both. A click opens CourseDetailsActivity with the course id and type.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.find.school.CourseDetailsActivity;
import com.norvavel.archcollege.model.entity.CourseInfo;
import com.norvavel.archcollege.model.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 课程首页列表：推荐课程为大图行，其它为小图行；点击打开课程详情
 */
public class CourseHomeListAdapter extends RecyclerView.Adapter<CourseHomeListAdapter.CourseHolder> {

    /**
     * View type ids, which only need to differ from each other.
     */
    private static final int TYPE_RECOMMEND = 1;
    private static final int TYPE_NORMAL = 2;

    private Context context;
    private ArrayList<CourseInfo> arrCourse;

    public CourseHomeListAdapter(Context context, ArrayList<CourseInfo> arrCourse) {
        this.context = context;
        this.arrCourse = arrCourse;
    }

    @Override
    public int getItemViewType(int position) {
        // This runs only for positions below getItemCount, so a null list (zero items) never
        // reaches it.
        return arrCourse.get(position).isRecommend() ? TYPE_RECOMMEND : TYPE_NORMAL;
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = View.inflate(context, viewType == TYPE_RECOMMEND
                ? R.layout.course_home_list_item_recommend : R.layout.course_home_list_item, null);
        // The view is inflated without a parent, so explicit params make each row fill the width
        // and wrap its height.
        contentView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CourseHolder(contentView);
    }

    @Override
    public int getItemCount() {
        return arrCourse == null ? 0 : arrCourse.size();
    }

    @Override
    public void onBindViewHolder(CourseHolder holder, int position) {
        final CourseInfo course = arrCourse.get(position);
        ImageUtils.display(holder.ivPic, course.getImgUrl());
        holder.tvName.setText(course.getName());
        holder.tvPrice.setText(priceText(course.getPrice()));
        // For example, a view count of 35 shows "35人学习".
        holder.tvViewCount.setText(course.getViewCount() + "人学习");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CourseDetailsActivity.class);
                intent.putExtra("id", course.getId());
                intent.putExtra("type", course.getType());
                context.startActivity(intent);
            }
        });
    }

    /** 价格：“免费”原样显示，其它加“￥” */
    static String priceText(String price) {
        // Only an exact "免费" is kept as is; any other value gets the prefix, for example "99"
        // becomes "￥99".
        return "免费".equals(price) ? price : "￥" + price;
    }

    class CourseHolder extends RecyclerView.ViewHolder {

        ImageView ivPic;
        TextView tvName;
        TextView tvPrice;
        TextView tvViewCount;

        public CourseHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.ivPic);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvViewCount = (TextView) itemView.findViewById(R.id.tvViewCount);
        }
    }
}
