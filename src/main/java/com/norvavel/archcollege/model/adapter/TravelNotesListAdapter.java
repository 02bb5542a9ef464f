/*
 * Binds TravelNote items into RecyclerView rows with a cover, name, issue number, author avatar
 * and author name. Tapping a row opens WebViewActivity with the note's name as "title" and its
 * page address as "url". onCreateViewHolder inflates without a parent and then sets the row's
 * layout params explicitly.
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
import com.norvavel.archcollege.controller.activity.other.WebViewActivity;
import com.norvavel.archcollege.model.entity.TravelNote;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.view.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 游记列表，点击打开游记网页
 */
public class TravelNotesListAdapter extends RecyclerView.Adapter<TravelNotesListAdapter.NoteHolder> {

    Context context;
    private ArrayList<TravelNote> arrNotes;

    public TravelNotesListAdapter(Context context, ArrayList<TravelNote> arrNotes) {
        this.context = context;
        this.arrNotes = arrNotes;
    }

    @Override
    public NoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root drops the root element's XML layout params, so the next
        // line sets them again.
        View contentView = View.inflate(context, R.layout.travel_notes_list_item, null);
        // Full width and wrap-content height make each row span the list and size itself to its
        // content.
        contentView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new NoteHolder(contentView);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return arrNotes == null ? 0 : arrNotes.size();
    }

    @Override
    public void onBindViewHolder(NoteHolder holder, int position) {
        final TravelNote note = arrNotes.get(position);
        ImageUtils.display(holder.ivPic, note.getImgUrl());
        holder.tvName.setText(note.getName());
        // The number is wrapped into an issue label; for example, 12 is shown with the issue
        // prefix and suffix around it.
        holder.tvNum.setText("第" + note.getNum() + "期");
        ImageUtils.displayHeader(holder.civAuthor, note.getAuthorPic());
        holder.tvAuthor.setText(note.getAuthor());
        // The click is attached to the child with id layout rather than to itemView.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", note.getName());
                intent.putExtra("url", note.getPageAddr());
                context.startActivity(intent);
            }
        });
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class NoteHolder extends RecyclerView.ViewHolder {

        View layout;
        ImageView ivPic;
        TextView tvName;
        TextView tvNum;
        CircleImageView civAuthor;
        TextView tvAuthor;

        public NoteHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            ivPic = (ImageView) itemView.findViewById(R.id.ivPic);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            civAuthor = (CircleImageView) itemView.findViewById(R.id.civAuthor);
            tvAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);
        }
    }
}
