/*
 * Loads a province-to-city list from the asset city.txt at construction, then after inflation
 * fills two wheel views from it: the province wheel with all province names and the city wheel
 * with one province's cities. The data must be loaded before onFinishInflate runs, because that
 * method reads the first province. Both constructors load it. The selection listeners receive this
 * picker. The getters return each wheel's selected text, or an empty string when there is none.
 */
package com.norvavel.archcollege.view.widget.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.utils.ILog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityPicker extends LinearLayout {
	public CityPicker(Context context) {
		this(context, null);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 获取JSON列表中的城市信息
		getAreaInfo();
	}

	/**
	 * Reads the whole asset into one buffer sized by available(), decodes it as UTF-8 and parses a
	 * JSON array of province objects. Any exception is printed, and whatever was parsed before it
	 * stays in the lists.
	 */
	private void getAreaInfo() {
		try {
			InputStream stream = getContext().getAssets().open("city.txt");
			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			// byte[]转换成utf-8的String
			String jsonStr = new String(buffer, "UTF-8");
			JSONArray jsonArray = new JSONArray(jsonStr);
			// 遍历JSON获得信息
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject provinceObj = (JSONObject) jsonArray.get(i);
				// 省份名称
				String provinceName = provinceObj.getString("val").trim();
				provinces.add(provinceName);
				ArrayList<String> cityItems = new ArrayList<String>();
				JSONArray cityArray = provinceObj.getJSONArray("children");
				for (int j = 0; j < cityArray.length(); j++) {
					JSONObject cityObj = (JSONObject) cityArray.get(j);
					// Each city object is keyed by its position plus 101, so the first city of a
					// province is read from key "101" and the third from "103"; names are trimmed.
					String cityName = cityObj.getString(String.valueOf(j + 101))
							.trim();
					cityItems.add(cityName);
				}
				// Province order is kept in provinces and city order in the mapped list, so the
				// indexOf calls in setSelectedArea give wheel positions.
				citiesByProvince.put(provinceName, cityItems);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getSelectedProvince() {
		return provinceWheel.getSelectedText() == null ? "" : provinceWheel.getSelectedText();
	}

	public void setSelectedArea(String province, String city) {
		ILog.d("CityPicker", "setSelectedArea="+province+","+city);
		// When both names are known the wheels show them. Otherwise the province wheel resets to
		// index 0 and the city wheel to that province's cities at index 1.
		if (provinces.contains(province)
				&& (citiesByProvince.get(province)).contains(city)) {
			provinceWheel.setDefault(provinces.indexOf(province));
			cityWheel.setData(citiesByProvince.get(province));
			cityWheel.setDefault(citiesByProvince.get(province).indexOf(city));
		} else {
			provinceWheel.setDefault(0);
			cityWheel.setData(citiesByProvince.get(provinces.get(0)));
			cityWheel.setDefault(1);
		}
	}

	public String getSelectedCity() {
		return cityWheel.getSelectedText() == null ? "" : cityWheel.getSelectedText();
	}

	WheelView provinceWheel;
	WheelView cityWheel;

	/**
	 * Both start at -1 and are not assigned anywhere in this class.
	 */
	int selectedProvinceIndex = -1;
	int selectedCityIndex = -1;

	ArrayList<String> provinces = new ArrayList<String>();
	HashMap<String, ArrayList<String>> citiesByProvince = new HashMap<String, ArrayList<String>>();

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflates the two-wheel layout into this view. It then shows every province with the
		// first preselected, and that province's cities with index 1 preselected. At least one
		// province must be loaded, because provinces.get(0) is read.
		LayoutInflater.from(getContext()).inflate(R.layout.widget_city_picker,
				this);
		provinceWheel = (WheelView) findViewById(R.id.wv_province);
		cityWheel = (WheelView) findViewById(R.id.wv_city);
		provinceWheel.setData(provinces);
		provinceWheel.setDefault(0);
		String defaultProvince = provinces.get(0);
		cityWheel.setData(citiesByProvince.get(defaultProvince));
		cityWheel.setDefault(1);

		provinceWheel.setOnSelectListener(new ProvinceChangeListener(this));
		cityWheel.setOnSelectListener(new CityChangeListener(this));
	}

}
