/*
 * When the province wheel settles, stores its index and loads the city wheel with the cities
 * mapped under the province's text. It then selects the first city on the wheel and in
 * selectedCityIndex, keeping the two in step.
 */
package com.norvavel.archcollege.view.widget.pickerview;

import java.util.ArrayList;

/**
 * 省份滚轮改变：城市滚轮换成该省的城市，选中第一个
 */
class ProvinceChangeListener implements WheelView.OnSelectListener {

    private final CityPicker picker;

    ProvinceChangeListener(CityPicker picker) {
        this.picker = picker;
    }

    @Override
    public void endSelect(int id, String text) {
        picker.selectedProvinceIndex = id;
        ArrayList<String> cities = picker.citiesByProvince.get(text);
        picker.cityWheel.setData(cities);
        picker.cityWheel.setDefault(0);
        picker.selectedCityIndex = 0;
    }
}
