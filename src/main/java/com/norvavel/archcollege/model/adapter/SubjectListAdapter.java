/*
 * Binds Subject items into RecyclerView rows showing an image, title and phase text. Tapping a row
 * starts SubjectDetailsActivity with the subject's id as the "id" extra. Rows are inflated from
 * home_list_item_subject against the parent without attaching, so the XML layout params apply.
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
import com.norvavel.archcollege.controller.activity.main.category.SubjectDetailsActivity;
import com.norvavel.archcollege.model.entity.Subject;
import com.norvavel.archcollege.model.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 专题列表：专题图、标题、期数；点击打开专题详情
 */
public class SubjectListAdapter extends RecyclerView.Adapter<SubjectListAdapter.SubjectHolder> {

    private Context context;
    private ArrayList<Subject> arrSubject;

    public SubjectListAdapter(Context context, ArrayList<Subject> arrSubject) {
        this.context = context;
        this.arrSubject = arrSubject;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return arrSubject == null ? 0 : arrSubject.size();
    }

    @Override
    public SubjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubjectHolder(LayoutInflater.from(context).inflate(R.layout.home_list_item_subject, parent, false));
    }

    @Override
    public void onBindViewHolder(SubjectHolder holder, int position) {
        // The subject is final so the click listener captures it. The listener is replaced on each
        // bind, so a recycled holder opens the subject it currently shows.
        final Subject subject = arrSubject.get(position);
        ImageUtils.display(holder.ivSubject, subject.getImgUrl());
        holder.tvSubjectTitle.setText(subject.getTitle());
        holder.tvSubjectNum.setText(subject.getPhase());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubjectDetailsActivity.class);
                // The receiving activity gets only the id and nothing else from the Subject.
                intent.putExtra("id", subject.getId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * A static holder finds the three child views once per inflated row.
     */
    static class SubjectHolder extends RecyclerView.ViewHolder {
        ImageView ivSubject;
        TextView tvSubjectTitle;
        TextView tvSubjectNum;

        SubjectHolder(View itemView) {
            super(itemView);
            ivSubject = (ImageView) itemView.findViewById(R.id.ivSubject);
            tvSubjectTitle = (TextView) itemView.findViewById(R.id.tvSubjectTitle);
            tvSubjectNum = (TextView) itemView.findViewById(R.id.tvSubjectNum);
        }
    }
}
