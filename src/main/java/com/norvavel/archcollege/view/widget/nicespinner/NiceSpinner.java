/*
 * A clickable TextView that opens a modal ListPopupWindow anchored to itself, listing the strings
 * from attachDataSource. Picking row p calls setSelectedIndex(p + 1), which stores the 1-based
 * index and shows that string as the text. The popup is built once, on the first click. It gets a
 * fresh adapter on each open, so data attached later shows next time.
 */
package com.norvavel.archcollege.view.widget.nicespinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框：点击后在下方弹出选项列表。
 * 选中序号 0 表示未选择（显示 setText 设的提示文字），1..n 对应数据集的第 1..n 项
 */
public class NiceSpinner extends TextView {

    private final List<String> mDataset = new ArrayList<String>();
    private int mSelectedIndex = 0;
    private ListPopupWindow mPopup;

    public NiceSpinner(Context context) {
        super(context);
        init();
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    /** 设置选项；不改变当前显示的文字 */
    public void attachDataSource(List<String> dataset) {
        mDataset.clear();
        mDataset.addAll(dataset);
        // Resets only the index to 0. The displayed text stays as it was, which may be an item
        // from the old data.
        mSelectedIndex = 0;
    }

    /** 选中第 index 项（1 起），0 为未选择 */
    public void setSelectedIndex(int index) {
        // Out-of-range input, including 0, is ignored, so this method cannot return to the
        // unselected state. With 3 items, 4 leaves everything unchanged.
        if (index < 1 || index > mDataset.size()) {
            return;
        }
        mSelectedIndex = index;
        // The 1-based index maps to list position index - 1.
        setText(mDataset.get(index - 1));
    }

    /** 当前选中的序号，0 为未选择 */
    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    private void showDropDown() {
        // With no data a click does nothing and no popup is created.
        if (mDataset.isEmpty()) {
            return;
        }
        if (mPopup == null) {
            mPopup = new ListPopupWindow(getContext());
            mPopup.setAnchorView(this);
            mPopup.setModal(true);
            mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setSelectedIndex(position + 1);
                    mPopup.dismiss();
                }
            });
        }
        // Rebuilt on every open so the list shows the current dataset.
        mPopup.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, mDataset));
        mPopup.show();
    }
}
