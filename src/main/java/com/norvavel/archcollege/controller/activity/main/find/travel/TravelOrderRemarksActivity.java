/*
 * Lets the user edit a free-text remark, prefilled from the "content" extra of the starting
 * intent, and hands it back to the caller. The back button just finishes, while commit returns the
 * trimmed text under "content" together with RESULT_CODE_HAS_DATA.
 */
package com.norvavel.archcollege.controller.activity.main.find.travel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.base.BaseActivity;

public class TravelOrderRemarksActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEtRemarks;
	
	/**
	 * Only the commit path sets this code; the back button finishes without calling setResult, so
	 * Android reports RESULT_CANCELED for it.
	 */
	public static final int RESULT_CODE_HAS_DATA = 111101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openSwipeBackMode();
		setContentView(R.layout.activity_travel_order_remarks);
		
		//控件初始化
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.tvCommit).setOnClickListener(this);
		
		mEtRemarks = (EditText) findViewById(R.id.etRemarks);
		
		String content = getIntent().getStringExtra("content");
		if(!TextUtils.isEmpty(content)){
			mEtRemarks.setText(content);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			this.finish();
			break;
		case R.id.tvCommit:
			String remarks = mEtRemarks.getText().toString().trim();
			//生成Intent,设置返回码和携带数据
			Intent intent = new Intent();
			// Trimming comes first, so input made only of spaces is returned as an empty string
			// rather than as whitespace.
			intent.putExtra("content", TextUtils.isEmpty(remarks)?"":remarks);
			setResult(RESULT_CODE_HAS_DATA, intent);
			this.finish();
			break;
		default:
			break;
		}
	}

}
