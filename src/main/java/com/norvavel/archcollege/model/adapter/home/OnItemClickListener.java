/*
 * Declares callbacks for a row tap and a long press, each given the parent, the row view, its data
 * object and its position.
 */
package com.norvavel.archcollege.model.adapter.home;

import android.view.View;
import android.view.ViewGroup;

/**
 * 列表行的点击、长按监听；position 为行在 RecyclerView 里的位置（含列表头）
 */
public interface OnItemClickListener {

    void onItemClick(ViewGroup parent, View view, Object data, int position);

    boolean onItemLongClick(ViewGroup parent, View view, Object data, int position);
}
