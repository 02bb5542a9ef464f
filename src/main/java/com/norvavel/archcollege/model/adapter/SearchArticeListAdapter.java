/*
 * Renders search results as three row styles chosen for each HomeInfo. Opus rows get a thumbnail
 * scaled to the card width and a coloured category tag. Subject rows show a banner, and all other
 * entries show a bracketed type name. This class supplies getDataCount and getDataView to the
 * LoadMoreAdapter base, which takes the load-more listener, and getItemViewType treats the
 * position just past the data as the load-more row. Each row view carries a holder of its own type
 * in its tag, and getDataView casts a recycled view's tag to the holder for the current position's
 * type.
 */
package com.norvavel.archcollege.model.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.entity.HomeInfo;
import com.norvavel.archcollege.model.utils.DensityUtils;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.view.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 类说明：文章搜索Adapter
 */
public class SearchArticeListAdapter extends LoadMoreAdapter {

    /**
     * 作品
     */
    public static final int TYPE_OPUS = 1;
    /**
     * 专题
     */
    public static final int TYPE_SUBJECT = 2;
    /**
     * 其他(资讯等等)
     */
    public static final int TYPE_OTHER = 3;

    private Context context;
    private ArrayList<HomeInfo> arrInfo;
    /**
     * Pixel width the opus thumbnail is scaled to: the stored screen width minus a 12dp margin on
     * each side, fixed once at construction.
     */
    private int mOpusBgWidth;// 作品背景宽度

    public SearchArticeListAdapter(Context context, ArrayList<HomeInfo> arrInfo, OnLoadMoreListener onLoadMoreListener) {
        super(context, onLoadMoreListener);
        // Example: with 1080 stored under "screen_width" and dip2px(context, 12f) returning 36,
        // the width is 1080 - 72 = 1008.
        this.mOpusBgWidth = SpCache.loadInt("screen_width") - DensityUtils.dip2px(context, 12f) * 2;
        this.context = context;
        this.arrInfo = arrInfo;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before arrInfo.get so the extra row one past the data never indexes the list;
        // with 10 results, position 10 is that row.
        if (position == arrInfo.size()) {
            // 末尾的加载更多项
            return -1;
        }
        HomeInfo info = arrInfo.get(position);
        if (info != null) {
            String typeId = info.getTypeId();
            String typeName = info.getTypeName();
            // An entry counts as an opus either when its type name is 作品 or when it has no type id
            // at all, whatever its type name. A null HomeInfo falls through to TYPE_OTHER.
            if ("作品".equals(typeName) || TextUtils.isEmpty(typeId)) {
                return TYPE_OPUS;
            } else if ("专题".equals(typeName)) {
                return TYPE_SUBJECT;
            }
        }
        return TYPE_OTHER;
    }

    @Override
    public int getViewTypeCount() {
        // Three data row types plus the load-more row.
        return 4;
    }

    @Override
    public int getDataCount() {
        // A null list reports zero data rows.
        return arrInfo == null ? 0 : arrInfo.size();
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        Object object = arrInfo.get(position);
        // A recycled view with no holder tag is treated like no view and replaced by a fresh
        // inflate; otherwise only its contents are rebound.
        if (convertView == null || convertView.getTag() == null) {
            switch (itemViewType) {
                case TYPE_OPUS:// 作品
                    convertView = View.inflate(context, R.layout.home_list_item_opus, null);
                    OpusViewHolder opusHolder = new OpusViewHolder();
                    opusHolder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
                    opusHolder.tvClassify = (TextView) convertView.findViewById(R.id.tvClassify);
                    opusHolder.tvTypeName = (TextView) convertView.findViewById(R.id.tvTypeName);
                    opusHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    opusHolder.civAuthorPic = (CircleImageView) convertView.findViewById(R.id.civAuthorPic);
                    opusHolder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);

                    HomeInfo opusInfo = (HomeInfo) object;
                    ViewGroup.LayoutParams lp = opusHolder.ivThumb.getLayoutParams();
                    // The height keeps the image's aspect ratio at mOpusBgWidth, and multiplying
                    // before dividing keeps integer precision. Example: width 1008 and a file of
                    // 800x600 give 1008 * 600 / 800 = 756 px. A zero on either side falls back to
                    // a fixed 200dp height, which also avoids dividing by zero.
                    if (opusInfo.getFileHeight() != 0 && opusInfo.getFileWidth() != 0) {
                        lp.height = mOpusBgWidth * opusInfo.getFileHeight() / opusInfo.getFileWidth();
                    } else {
                        lp.height = DensityUtils.dip2px(context, 200);
                    }
                    // Setting the params back is what makes the new height take effect on the
                    // image view.
                    opusHolder.ivThumb.setLayoutParams(lp);
                    ImageUtils.display(opusHolder.ivThumb, opusInfo.getFilePath());
                    // An empty classify name falls back to the type name, and the result is then
                    // narrowed to the five known categories or 其它. Example: no classify name and
                    // type name 作品 give 作品, which is not a category, so the tag reads 其它.
                    String classifyName = TextUtils.isEmpty(opusInfo.getClassifyName()) ?
                            opusInfo.getTypeName()
                            : opusInfo.getClassifyName();
                    classifyName = checkOpusClassifyName(classifyName);
                    opusHolder.tvClassify.setText(classifyName);
                    // The colour is looked up after the name is narrowed, so every 其它 tag gets the
                    // fallback colour.
                    opusHolder.tvClassify.setBackgroundColor(getOpusClassifyColor(classifyName));
                    opusHolder.tvTitle.setText(opusInfo.getTitle());
                    ImageUtils.display(opusHolder.civAuthorPic, opusInfo.getAuthorPic());
                    opusHolder.tvAuthor.setText(opusInfo.getAuthor());

                    convertView.setTag(opusHolder);
                    break;
                case TYPE_SUBJECT:// 专题
                    convertView = View.inflate(context, R.layout.home_list_item_subject, null);
                    SubjectViewHolder subjectHolder = new SubjectViewHolder();
                    subjectHolder.ivSubject = (ImageView) convertView.findViewById(R.id.ivSubject);
                    subjectHolder.tvSubjectTitle = (TextView) convertView.findViewById(R.id.tvSubjectTitle);
                    subjectHolder.tvSubjectNum = (TextView) convertView.findViewById(R.id.tvSubjectNum);

                    HomeInfo subjectInfo = (HomeInfo) object;
                    ImageUtils.display(subjectHolder.ivSubject, subjectInfo.getFilePath());
                    subjectHolder.tvSubjectTitle.setText(subjectInfo.getTitle());
                    subjectHolder.tvSubjectNum.setText(subjectInfo.getPhase());

                    convertView.setTag(subjectHolder);
                    break;
                case TYPE_OTHER:// 其他（资讯）
                    convertView = View.inflate(context, R.layout.home_list_item_other, null);
                    OtherViewHolder otherHolder = new OtherViewHolder();
                    otherHolder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
                    otherHolder.tvTypeName = (TextView) convertView.findViewById(R.id.tvTypeName);
                    otherHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    otherHolder.civAuthorPic = (CircleImageView) convertView.findViewById(R.id.civAuthorPic);
                    otherHolder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);

                    HomeInfo otherInfo = (HomeInfo) object;
                    ImageUtils.display(otherHolder.ivPic, otherInfo.getFilePath());
                    // The type name is wrapped in square brackets; a null type name prints as
                    // [null].
                    otherHolder.tvTypeName.setText("[" + otherInfo.getTypeName() + "]");
                    otherHolder.tvTitle.setText(otherInfo.getTitle());
                    ImageUtils.display(otherHolder.civAuthorPic, otherInfo.getAuthorPic());
                    otherHolder.tvAuthor.setText(otherInfo.getAuthor());

                    convertView.setTag(otherHolder);
                    break;
            }
        } else {
            // Recycled views repeat the binding of the inflate branch but skip the view lookups,
            // so any change to what a row shows has to be made in both branches.
            switch (itemViewType) {
                case TYPE_OPUS:// 作品
                    // This cast relies on the recycled view having been inflated for the same view
                    // type as the current position.
                    OpusViewHolder opusHolder = (OpusViewHolder) convertView.getTag();
                    HomeInfo opusInfo = (HomeInfo) object;
                    ViewGroup.LayoutParams lp = opusHolder.ivThumb.getLayoutParams();
                    if (opusInfo.getFileHeight() != 0 && opusInfo.getFileWidth() != 0) {
                        lp.height = mOpusBgWidth * opusInfo.getFileHeight() / opusInfo.getFileWidth();
                    } else {
                        lp.height = DensityUtils.dip2px(context, 200);
                    }
                    opusHolder.ivThumb.setLayoutParams(lp);
                    ImageUtils.display(opusHolder.ivThumb, opusInfo.getFilePath());
                    /**
                     * 如过没有分类 则利用typeName替代
                     */
                    String classifyName = TextUtils.isEmpty(opusInfo.getClassifyName()) ?
                            opusInfo.getTypeName()
                            : opusInfo.getClassifyName();
                    classifyName = checkOpusClassifyName(classifyName);
                    opusHolder.tvClassify.setText(classifyName);
                    opusHolder.tvClassify.setBackgroundColor(getOpusClassifyColor(classifyName));
                    opusHolder.tvTitle.setText(opusInfo.getTitle());
                    ImageUtils.display(opusHolder.civAuthorPic, opusInfo.getAuthorPic());
                    opusHolder.tvAuthor.setText(opusInfo.getAuthor());
                    break;
                case TYPE_SUBJECT:// 专题
                    SubjectViewHolder subjectHolder = (SubjectViewHolder) convertView.getTag();
                    HomeInfo subjectInfo = (HomeInfo) object;
                    ImageUtils.display(subjectHolder.ivSubject, subjectInfo.getFilePath());
                    subjectHolder.tvSubjectTitle.setText(subjectInfo.getTitle());
                    subjectHolder.tvSubjectNum.setText(subjectInfo.getPhase());
                    break;
                case TYPE_OTHER:// 其他（资讯）
                    OtherViewHolder otherHolder = (OtherViewHolder) convertView.getTag();
                    HomeInfo otherInfo = (HomeInfo) object;
                    ImageUtils.display(otherHolder.ivPic, otherInfo.getFilePath());
                    otherHolder.tvTypeName.setText("[" + otherInfo.getTypeName() + "]");
                    otherHolder.tvTitle.setText(otherInfo.getTitle());
                    ImageUtils.display(otherHolder.civAuthorPic, otherInfo.getAuthorPic());
                    otherHolder.tvAuthor.setText(otherInfo.getAuthor());
                    break;
            }
        }
        return convertView;
    }

    /**
     * 获取作品分类颜色
     */
    private int getOpusClassifyColor(String content) {
        // Maps each of the five category names to its own colour and every other string, null
        // included, to one fallback colour.
        if ("建筑".equals(content)) {
            return Color.parseColor("#1073AD");
        } else if ("室内".equals(content)) {
            return Color.parseColor("#6A4D31");
        } else if ("景观".equals(content)) {
            return Color.parseColor("#386941");
        } else if ("规划".equals(content)) {
            return Color.parseColor("#32485C");
        } else if ("艺术".equals(content)) {
            return Color.parseColor("#AF3635");
        } else {
            return Color.parseColor("#2BAAB8");
        }
    }

    /**
     * 验证作品分类名称正确性
     */
    private String checkOpusClassifyName(String classifyName) {
        // Comparing with the literal first means a null name raises nothing and becomes 其它, so the
        // result is always one of six strings.
        if (!"建筑".equals(classifyName) && !"室内".equals(classifyName)
                && !"景观".equals(classifyName) && !"规划".equals(classifyName)
                && !"艺术".equals(classifyName)) {
            classifyName = "其它";
        }
        return classifyName;
    }

    /**
     * Views of an opus row, found once at inflate and kept in the row's tag.
     */
    class OpusViewHolder {
        ImageView ivThumb;
        TextView tvClassify;
        TextView tvTypeName;
        TextView tvTitle;
        CircleImageView civAuthorPic;
        TextView tvAuthor;
    }

    /**
     * Views of a subject row; tvSubjectNum is filled with the entry's phase.
     */
    class SubjectViewHolder {
        ImageView ivSubject;
        TextView tvSubjectTitle;
        TextView tvSubjectNum;
    }

    /**
     * Views of an other-type row, looked up from the home_list_item_other layout.
     */
    class OtherViewHolder {
        ImageView ivPic;
        TextView tvTypeName;
        TextView tvTitle;
        CircleImageView civAuthorPic;
        TextView tvAuthor;
    }
}
