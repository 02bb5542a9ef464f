/*
 * Stores the wheel's final row in the SinglePicker's selectedRegionIndex; the row text is not
 * used.
 */
package com.norvavel.archcollege.view.widget.pickerview;

/**
 * 单列选择器的滚轮改变：记下选中项
 */
class SingleChangeListener implements WheelView.OnSelectListener {

    private final SinglePicker picker;

    SingleChangeListener(SinglePicker picker) {
        this.picker = picker;
    }

    @Override
    public void endSelect(int id, String text) {
        picker.selectedRegionIndex = id;
    }
}
