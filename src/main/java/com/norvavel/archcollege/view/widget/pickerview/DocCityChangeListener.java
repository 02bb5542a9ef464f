/*
 * Stores the city wheel's final row in the DocCityPicker's selectedCityIndex; the text is ignored.
 */
package com.norvavel.archcollege.view.widget.pickerview;

/**
 * 档案库城市选择器的城市滚轮改变：记下选中的城市
 */
class DocCityChangeListener implements WheelView.OnSelectListener {

    private final DocCityPicker picker;

    DocCityChangeListener(DocCityPicker picker) {
        this.picker = picker;
    }

    @Override
    public void endSelect(int id, String text) {
        picker.selectedCityIndex = id;
    }
}
