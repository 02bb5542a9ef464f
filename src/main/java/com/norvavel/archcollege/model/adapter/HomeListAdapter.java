/*
 * Drives the home feed RecyclerView from one mixed list in which String entries are date headings
 * and HomeInfo entries are articles. getItemViewType sorts each entry into date, opus, subject or
 * other. onCreateViewHolder inflates the matching layout into one shared ItemHolder, and
 * onBindViewHolder fills only the views that layout has. The caller's click listener gets the item
 * object and the row's layout position. getArticleId and getDate let callers read an id or a date
 * by position without knowing the list's mixed shape.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.home.OnItemClickListener;
import com.norvavel.archcollege.model.entity.HomeInfo;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.SpCache;

import java.util.ArrayList;

/**
 * 首页列表：日期标题（String）与文章（HomeInfo）交替，文章分作品、专题、其他三种行
 */
public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 日期标题 */
    public static final int TYPE_DATE = 0;
    /** 作品 */
    public static final int TYPE_OPUS = 1;
    /** 专题 */
    public static final int TYPE_SUBJECT = 2;
    /** 其他(资讯等等) */
    public static final int TYPE_OTHER = 3;

    private Context context;
    private ArrayList<Object> arrData;
    /**
     * This is set after construction through setOnItemClickListener. Until then it is null: clicks
     * do nothing and long clicks are not consumed.
     */
    private OnItemClickListener mOnItemClickListener;
    /** 作品封面宽度：屏宽减去左右各 12dp */
    private int mOpusBgWidth;

    public HomeListAdapter(Context context, ArrayList<Object> arrData) {
        this.context = context;
        this.arrData = arrData;
        // The width is computed once, from the saved screen width. For example, a 1080px screen at
        // 3x density loses 36px on each side, giving 1008px.
        this.mOpusBgWidth = SpCache.loadInt("screen_width") - com.norvavel.archcollege.model.utils.DpUtils.dpToPx(context, 12) * 2;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return arrData == null ? 0 : arrData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a HomeInfo is treated as a date heading; onBindViewHolder later
        // casts such an entry to String.
        Object object = arrData.get(position);
        if (!(object instanceof HomeInfo)) {
            return TYPE_DATE;
        }
        HomeInfo info = (HomeInfo) object;
        // 没有类型 ID 的也按作品显示
        if ("作品".equals(info.getTypeName()) || TextUtils.isEmpty(info.getTypeId())) {
            return TYPE_OPUS;
        } else if ("专题".equals(info.getTypeName())) {
            return TYPE_SUBJECT;
        }
        return TYPE_OTHER;
    }

    /** 文章（或专题）ID，日期标题行为 "" */
    public String getArticleId(int position) {
        Object object = arrData.get(position);
        // Heading rows give "" rather than null, so callers can test for an empty id.
        return object instanceof HomeInfo ? ((HomeInfo) object).getId() : "";
    }

    /** 该行的日期；超出列表时为 "" */
    public String getDate(int position) {
        // Positions out of range, such as -1 or getItemCount(), return "" instead of throwing.
        if (position < 0 || position >= getItemCount()) {
            return "";
        }
        Object object = arrData.get(position);
        // For a heading row the string itself is the date; for an article the HomeInfo date is
        // used. A null date becomes "".
        String date = object instanceof HomeInfo ? ((HomeInfo) object).getDate() : (String) object;
        return date == null ? "" : date;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_OPUS:
                return new ItemHolder(inflater.inflate(R.layout.home_list_item_opus, parent, false));
            case TYPE_SUBJECT:
                return new ItemHolder(inflater.inflate(R.layout.home_list_item_subject, parent, false));
            case TYPE_OTHER:
                return new ItemHolder(inflater.inflate(R.layout.home_list_item_other, parent, false));
            default:
                // Any other view type, which here means TYPE_DATE, gets the date heading layout.
                return new ItemHolder(inflater.inflate(R.layout.home_list_item_date, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // All four layouts are wrapped in ItemHolder, so this cast holds for every holder this
        // adapter creates.
        ItemHolder holder = (ItemHolder) viewHolder;
        final Object object = arrData.get(position);
        // getItemViewType is called again so the bind branch matches the layout chosen for this
        // position.
        switch (getItemViewType(position)) {
            case TYPE_OPUS:// 作品
                HomeInfo opusInfo = (HomeInfo) object;
                // 封面按图片宽高比缩放，没有宽高时 200dp
                ViewGroup.LayoutParams lp = holder.ivThumb.getLayoutParams();
                if (opusInfo.getFileHeight() != 0 && opusInfo.getFileWidth() != 0) {
                    // The height keeps the image's aspect ratio at cover width. For example, a
                    // 1008px cover width and an 800x600 file give 1008*600/800 = 756px.
                    // Multiplying before dividing keeps integer precision, and the two zero checks
                    // keep the division safe from a zero width.
                    lp.height = mOpusBgWidth * opusInfo.getFileHeight() / opusInfo.getFileWidth();
                } else {
                    lp.height = com.norvavel.archcollege.model.utils.DpUtils.dpToPx(context, 200);
                }
                // The height is set on every bind and the params are reassigned, so the view lays
                // out again and a recycled cover never keeps the previous item's height.
                holder.ivThumb.setLayoutParams(lp);
                ImageUtils.display(holder.ivThumb, opusInfo.getFilePath());
                // When the classify name is empty, the type name is shown in its place.
                holder.tvClassify.setText(TextUtils.isEmpty(opusInfo.getClassifyName())
                        ? opusInfo.getTypeName() : opusInfo.getClassifyName());
                holder.tvTypeName.setText(opusInfo.getWorkType());
                holder.tvTitle.setText(opusInfo.getTitle());
                ImageUtils.display(holder.civAuthorPic, opusInfo.getAuthorPic());
                holder.tvAuthor.setText(opusInfo.getAuthor());
                break;
            case TYPE_SUBJECT:// 专题
                HomeInfo subjectInfo = (HomeInfo) object;
                ImageUtils.display(holder.ivSubject, subjectInfo.getFilePath());
                holder.tvSubjectTitle.setText(subjectInfo.getTitle());
                holder.tvSubjectNum.setText(subjectInfo.getPhase());
                break;
            case TYPE_OTHER:// 其他（资讯）
                HomeInfo otherInfo = (HomeInfo) object;
                ImageUtils.display(holder.ivPic, otherInfo.getFilePath());
                // The type name is shown in brackets, so a type name X appears as [X].
                holder.tvTypeName.setText("[" + otherInfo.getTypeName() + "]");
                holder.tvTitle.setText(otherInfo.getTitle());
                ImageUtils.display(holder.civAuthorPic, otherInfo.getAuthorPic());
                holder.tvAuthor.setText(otherInfo.getAuthor());
                break;
            default:// 日期
                holder.tvDate.setText((String) object);
                break;
        }

        // 回调的 position 为行在 RecyclerView 里的位置（含刷新头和列表头）
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The object passed is the one captured at bind time. The parent is the row's
                    // parent view cast to ViewGroup.
                    mOnItemClickListener.onItemClick((ViewGroup) v.getParent(), v, object, viewHolder.getLayoutPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long click is consumed only when a listener exists and its onItemLongClick
                // returns true; otherwise the event passes on.
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick((ViewGroup) v.getParent(), v, object, viewHolder.getLayoutPosition());
            }
        });
    }

    /**
     * One holder type serves all four layouts, so each bind branch may touch only the views its
     * own layout provides.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvDate;
        ImageView ivThumb;
        TextView tvClassify;
        TextView tvTypeName;
        TextView tvTitle;
        ImageView civAuthorPic;
        TextView tvAuthor;
        ImageView ivSubject;
        TextView tvSubjectTitle;
        TextView tvSubjectNum;
        ImageView ivPic;

        ItemHolder(View itemView) {
            super(itemView);
            // 各种行只有其中一部分控件，没有的为 null
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            ivThumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            tvClassify = (TextView) itemView.findViewById(R.id.tvClassify);
            tvTypeName = (TextView) itemView.findViewById(R.id.tvTypeName);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            civAuthorPic = (ImageView) itemView.findViewById(R.id.civAuthorPic);
            tvAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);
            ivSubject = (ImageView) itemView.findViewById(R.id.ivSubject);
            tvSubjectTitle = (TextView) itemView.findViewById(R.id.tvSubjectTitle);
            tvSubjectNum = (TextView) itemView.findViewById(R.id.tvSubjectNum);
            ivPic = (ImageView) itemView.findViewById(R.id.ivPic);
        }
    }
}
