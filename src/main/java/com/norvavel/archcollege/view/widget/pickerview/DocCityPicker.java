/*
 * Loads provinces and their cities, with ids, from the asset doc_city.txt during construction, and
 * after inflation shows them on a province wheel and a city wheel. Three structures are filled in
 * the same order: the province name list, a name-to-city-names map for the wheels, and a list of
 * LawCity lists indexed like provinces. getSelectedCity looks up a LawCity by the two selection
 * indices, so it depends on those indices matching the wheels' data.
 */
package com.norvavel.archcollege.view.widget.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.entity.LawCity;
import com.norvavel.archcollege.model.utils.ILog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Same layout as CityPicker, but it also keeps LawCity objects with ids so the selected city can
 * be returned with its id.
 */
public class DocCityPicker extends LinearLayout {
	public DocCityPicker(Context context) {
		super(context);
		getAreaData();
	}

	public DocCityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		getAreaData();
	}

	public DocCityPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 获取JSON列表中的城市信息
		getAreaData();
	}

	/**
	 * Reads the asset into one buffer sized by available(), decodes it as UTF-8 and parses an
	 * array of province objects. On any exception it logs and prints the error, and the provinces
	 * parsed before it are kept.
	 */
	private void getAreaData() {
		try {
			InputStream stream = getContext().getAssets().open(
					"doc_city.txt");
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
				String provinceName = provinceObj.getString("provinceName");
				provinces.add(provinceName);
				ArrayList<LawCity> cityItemInfos = new ArrayList<LawCity>();
				ArrayList<String> cityItems = new ArrayList<String>();
				// A province without a "cities" key still gets an entry in all three structures,
				// with empty lists, so each LawCity list's position stays equal to its province's
				// index.
				if (provinceObj.has("cities")) {
					JSONArray cityArray = provinceObj.getJSONArray("cities");
					for (int j = 0; j < cityArray.length(); j++) {
						JSONObject cityObj = (JSONObject) cityArray.get(j);
						LawCity itemInfo = new LawCity();
						itemInfo.setId(cityObj.getString("cityId"));
						itemInfo.setName(cityObj.getString("cityName"));
						cityItems.add(itemInfo.getName());
						cityItemInfos.add(itemInfo);
					}
				}
				cityItemsArr.add(cityItemInfos);
				citiesByProvince.put(provinceName, cityItems);
			}
		} catch (Exception e) {
			ILog.e("DocCityPicker",
					"DocCityPicker error :" + e.toString());
			e.printStackTrace();
		}
	}

	public LawCity getSelectedCity() {
		// Both indices start at 0 and this class does not reassign them, so with no other change
		// this returns the first city of the first province. An index past either list throws
		// IndexOutOfBoundsException.
		return cityItemsArr.get(selectedProvinceIndex).get(selectedCityIndex);
	}

	private WheelView provinceWheel;
	WheelView cityWheel;

	int selectedProvinceIndex = 0;
	int selectedCityIndex = 0;

	ArrayList<String> provinces = new ArrayList<String>();
	HashMap<String, ArrayList<String>> citiesByProvince = new HashMap<String, ArrayList<String>>();
	private ArrayList<ArrayList<LawCity>> cityItemsArr = new ArrayList<ArrayList<LawCity>>();

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.widget_city_picker,
				this);
		provinceWheel = (WheelView) findViewById(R.id.wv_province);
		cityWheel = (WheelView) findViewById(R.id.wv_city);
		provinceWheel.setData(provinces);
		provinceWheel.setDefault(0);
		String defaultProvince = provinces.get(0);
		cityWheel.setData(citiesByProvince.get(defaultProvince));
		// Unlike CityPicker, the city wheel preselects index 0, which matches the initial
		// selectedCityIndex.
		cityWheel.setDefault(0);

		provinceWheel.setOnSelectListener(new DocProvinceChangeListener(this));
		cityWheel.setOnSelectListener(new DocCityChangeListener(this));
	}

}
