/*
 * Shows one list of strings on a single wheel. onFinishInflate inflates the wheel, setRegionData
 * later fills it and hooks up a SingleChangeListener built with this picker, and
 * getSelectedRegionIndex reports the index held in selectedRegionIndex.
 */
package com.norvavel.archcollege.view.widget.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norvavel.archcollege.R;

import java.util.ArrayList;

public class SinglePicker extends LinearLayout {
	public SinglePicker(Context context) {
		super(context);
	}

	public SinglePicker(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public SinglePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns the same list passed to setRegionData, or an empty list before any call.
	 */
	public ArrayList<String> getDatas() {
		return items;
	}

	/**
	 * Only valid after onFinishInflate has assigned wheel. Each call resets the selection to 0 and
	 * attaches a new listener.
	 */
	public void setRegionData(ArrayList<String> items) {
		this.items = items;
		wheel.setData(items);
		wheel.setDefault(0);
		selectedRegionIndex = 0;
		wheel.setOnSelectListener(new SingleChangeListener(this));
	}

	/**
	 * Reads 0 right after setRegionData, even when the list given was empty.
	 */
	public int getSelectedRegionIndex() {
		return selectedRegionIndex;
	}

	private WheelView wheel;
	/**
	 * Stays -1 until setRegionData is called.
	 */
	int selectedRegionIndex = -1;

	private ArrayList<String> items = new ArrayList<String>();

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflating with this as root puts the wheel inside the picker, so findViewById below can
		// find it.
		LayoutInflater.from(getContext()).inflate(R.layout.widget_single_picker,
				this);
		wheel = (WheelView) findViewById(R.id.wv_single);
	}

}
