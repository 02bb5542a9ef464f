/*
 * RecyclerView adapter for course cards. Each bind shows image, name and price, and a click starts
 * CourseDetailsActivity with the course's "id" and "type" extras. Price text comes from
 * CourseHomeListAdapter.priceText, so both course lists format prices the same way.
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
 * 课程卡片（两列网格：课程分类、老师的课程、课程合集、课程搜索）；点击打开课程详情
 */
public class CourseClassifyListAdapter extends RecyclerView.Adapter<CourseClassifyListAdapter.CourseHolder> {

    private Context context;
    private ArrayList<CourseInfo> arrCourse;

    public CourseClassifyListAdapter(Context context, ArrayList<CourseInfo> arrCourse) {
        this.context = context;
        this.arrCourse = arrCourse;
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout_ attributes from the XML are not applied
        // at this point.
        View contentView = View.inflate(context, R.layout.course_classify_list_item, null);
        return new CourseHolder(contentView);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cards.
        return arrCourse == null ? 0 : arrCourse.size();
    }

    @Override
    public void onBindViewHolder(CourseHolder holder, int position) {
        final CourseInfo course = arrCourse.get(position);
        ImageUtils.display(holder.ivPic, course.getImgUrl());
        holder.tvName.setText(course.getName());
        holder.tvPrice.setText(CourseHomeListAdapter.priceText(course.getPrice()));

        // A new listener on each bind captures this position's course, so a recycled holder opens
        // the course it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CourseDetailsActivity.class);
                // The details screen receives both the id and the type, read from the same
                // CourseInfo.
                intent.putExtra("id", course.getId());
                intent.putExtra("type", course.getType());
                context.startActivity(intent);
            }
        });
    }

    class CourseHolder extends RecyclerView.ViewHolder {

        ImageView ivPic;
        TextView tvName;
        TextView tvPrice;

        public CourseHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.ivPic);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
        }
    }
}
