/*
 * Collects a feedback text and an email address, and sends them to the server's feedback endpoint
 * as GET parameters along with the device model. send checks the trimmed fields before it builds
 * the request. onStop saves both fields through SpCache and onStart restores them, so a draft
 * survives leaving the screen.
 */
package com.norvavel.archcollege.controller.activity.setting;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;

public class FeedbackActivity extends BaseActivity implements OnClickListener {
	public static final String TAG = "FeedbackActivity";

	/**
	 * Set in initUi, which onCreate calls before onStart, so onStart and onStop can read them.
	 */
	EditText mEtFeedback,mEtEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openSwipeBackMode();
		setContentView(R.layout.activity_feedback);
		
		initUi();
	}

	private void initUi() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.tvBtnSend).setOnClickListener(this);
		mEtFeedback= (EditText) findViewById(R.id.etFeedback);
		mEtEmail= (EditText) findViewById(R.id.etEmail);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvBtnSend:

			send();
			break;
		}
	}

	private void send(){
		String feedback=mEtFeedback.getText().toString().trim();
		String email = mEtEmail.getText().toString().trim();
		// Feedback is checked before email, so with both blank only the empty-message toast
		// appears. No request is made until both fields hold text.
		if(TextUtils.isEmpty(feedback)){
			ToastUtils.toast("不能发送空消息");
		}else if(TextUtils.isEmpty(email)){
			ToastUtils.toast("邮箱必须填写哦");
		}else{
			HttpRequest request=new HttpRequest(this);
			// Spaces in the model name become hyphens, so "A B C" is sent as "A-B-C".
			request.setM("feedback").setA("addfeedback").addGetParams("phone_model", android.os.Build.MODEL.replaceAll(" ", "-"))
				.addGetParams("feedback", feedback).addGetParams("email",email);
			ServerApi.get(request, new HttpCallback() {
				public void onNormal(HttpResult result) {
					ToastUtils.toast("发送成功");
					// The fields are cleared before finish, so the onStop that follows stores
					// empty strings and the sent draft is not restored next time.
					mEtFeedback.setText("");
					mEtEmail.setText("");
					finish();
				}

				@Override
				public void onWrong(HttpResult result) {
					// On failure the fields keep their text, so the user can send again.
					ToastUtils.toast("发送失败，请重试");
				}
			});
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		SpCache.record("sp_feedback",mEtFeedback.getText().toString().trim());
		SpCache.record("sp_email", mEtEmail.getText().toString().trim());
	}
	@Override
	protected void onStart() {
		super.onStart();
		mEtFeedback.setText(SpCache.loadString("sp_feedback"));
		mEtEmail.setText(SpCache.loadString("sp_email"));
	}
}
