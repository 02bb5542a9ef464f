/*
 * When the province wheel settles, records the province index and fills the city wheel with that
 * province's cities, looked up by the province text. It then resets both the wheel and the stored
 * city index to 0 so they agree.
 */
package com.norvavel.archcollege.view.widget.pickerview;

/**
 * 档案库城市选择器的省份滚轮改变：城市滚轮换成该省的城市，选中第一个
 */
class DocProvinceChangeListener implements WheelView.OnSelectListener {

    private final DocCityPicker picker;

    DocProvinceChangeListener(DocCityPicker picker) {
        this.picker = picker;
    }

    @Override
    public void endSelect(int id, String text) {
        picker.selectedProvinceIndex = id;
        picker.cityWheel.setData(picker.citiesByProvince.get(text));
        picker.cityWheel.setDefault(0);
        picker.selectedCityIndex = 0;
    }
}
