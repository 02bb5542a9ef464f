/*
 * Stores the city wheel's final row in the CityPicker's selectedCityIndex; the row text is not
 * used.
 */
package com.norvavel.archcollege.view.widget.pickerview;

/**
 * 城市滚轮改变：记下选中的城市
 */
class CityChangeListener implements WheelView.OnSelectListener {

    private final CityPicker picker;

    CityChangeListener(CityPicker picker) {
        this.picker = picker;
    }

    @Override
    public void endSelect(int id, String text) {
        picker.selectedCityIndex = id;
    }
}
