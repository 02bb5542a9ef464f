package com.norvavel.archcollege;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonor.a.OnLoadMoreListener;
import com.norvonor.a.ReplyAdapter;
import com.norvonor.b.ApiResponse;
import com.norvonor.b.Reply;
import com.norvonor.d.LoadDialog;
import com.norvonor.e.ApiRequest;
import com.norvonor.e.AppPrefs;
import com.norvonor.e.AppVersionUtil;
import com.norvonor.e.DateUtil;
import com.norvonor.e.FontUtil;
import com.norvonor.e.HttpClient;
import com.norvonor.e.ResponseCallback;
import com.norvonor.e.ResponseParser;
import com.norvonor.e.ToastUtil;
import com.norvonor.widget.swipeback.SwipeBackActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.tsz.afinal.http.AjaxParams;

/**
 * 回复页面
 */
public class ReplyActivity extends SwipeBackActivity implements OnClickListener {
	public static final String TAG = "ReplyActivity";

	/**
	 * Reply mode: a comment on the object itself, or a reply to the entry at mReplyPersonIndex.
	 */
	public static final int TYPE_REPLY_ARTICLE = 0;
	public static final int TYPE_REPLY_PERSON = 1;

	// Loading
	LoadDialog mLoadingDialog = LoadDialog.a();

	// 视图
	EditText mEtReply;
	ListView mListView;

	ReplyAdapter mListAdapter;

	// 参数
	private int mCurrentType = 1001;
	private String mCurrentId;

	// 数据源
	int mCurrentTypeReply = TYPE_REPLY_ARTICLE;
	ArrayList<Reply> mArrReply = new ArrayList<Reply>();
	int mCurrentPage = 1;
	/**
	 * Stays -1 until a what == 1 message sets it together with TYPE_REPLY_PERSON, so it is read
	 * only after it holds a valid position.
	 */
	int mReplyPersonIndex = -1;

	@SuppressLint("HandlerLeak")
	private Handler mItemClickHandler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 is a position in mArrReply. For what == 0, the user's own entry opens nothing.
			if (msg.what == 0) {
				if (AppPrefs.a().a() != null && AppPrefs.a().a().equals(mArrReply.get(msg.arg1).b())) {
					return;
				}
				Intent intent = new Intent(ReplyActivity.this, UserCenterActivity.class);
				intent.putExtra("isMy", false);
				intent.putExtra("uid", mArrReply.get(msg.arg1).b());
				startActivity(intent);
			}
			if (msg.what == 1) {
				mCurrentTypeReply = TYPE_REPLY_PERSON;
				mReplyPersonIndex = msg.arg1;
				mEtReply.setText("");
				mEtReply.setHint("回复 " + mArrReply.get(msg.arg1).c() + "：");
				AppVersionUtil.b(mEtReply);
			}
			super.handleMessage(msg);
		}
	};

	private void btnReplyClick() {
		// Both the login flag and a stored uid are required before anything is sent.
		if (!AppPrefs.d("is_logined") || AppPrefs.a().a() == null) {
			ToastUtil.a("请先登录");
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			String content = mEtReply.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtil.a("请输入评论内容");
			} else {
				mLoadingDialog.a(this);
				// Reply mode switches back to article mode only after "000". After a failure the
				// same target stays selected, so the user can retry.
				if (mCurrentTypeReply == TYPE_REPLY_PERSON) {
					String time = DateUtil.a(System.currentTimeMillis());
					AjaxParams params = new AjaxParams();
					params.put("time", time);// 现在的时间
					params.put("commentId", mArrReply.get(mReplyPersonIndex).a());
					params.put("uid", AppPrefs.a().a());
					params.put("content", content);
					params.put("postId", mCurrentId);

					HttpClient.a(ApiRequest.a("setmember", "getSubject", params), params, new ResponseCallback() {
						public void onFail(String errMsg) {
							mLoadingDialog.b();
							AppVersionUtil.a(mEtReply);
						}

						public void onSuccess(String result) {
							mLoadingDialog.b();
							AppVersionUtil.a(mEtReply);
							ApiResponse response = ResponseParser.a(result);
							if ("000".equals(response.a())) {
								ToastUtil.a("回复成功");
								mCurrentTypeReply = TYPE_REPLY_ARTICLE;
								mEtReply.setText("");
								mEtReply.setHint(getString(R.string.tip_say_something));
								mCurrentPage = 1;
								getReplyList(mCurrentPage);
							} else {
								ToastUtil.a("回复失败");
							}
						}
					});
				} else {
					AjaxParams params = new AjaxParams();
					params.put("objectId", mCurrentId);
					params.put("uid", AppPrefs.a().a());
					params.put("content", content);
					HttpClient.a(ApiRequest.a("member", "setPosts", params), params, new ResponseCallback() {
						public void onFail(String errMsg) {
							mLoadingDialog.b();
							AppVersionUtil.a(mEtReply);
						}

						public void onSuccess(String result) {
							mLoadingDialog.b();
							AppVersionUtil.a(mEtReply);
							ApiResponse response = ResponseParser.a(result);
							if ("000".equals(response.a())) {
								ToastUtil.a("评论成功");
								mCurrentTypeReply = TYPE_REPLY_ARTICLE;
								mEtReply.setText("");
								mEtReply.setHint(getString(R.string.tip_say_something));
								mCurrentPage = 1;
								getReplyList(mCurrentPage);
							} else if ("009".equals(response.a()) || "014".equals(response.a()) || "041".equals(response.a())) {
								Object obj = ResponseParser.a(result).c();
								if (obj != null) {
									ToastUtil.a(obj.toString());
								}
							} else {
								ToastUtil.a("评论失败");
							}
						}
					});
				}
			}
		}
	}

	final void getReplyList(final int page) {
		if (page == 1) {
			mLoadingDialog.a(this);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("objectId", mCurrentId);
		params.put("type", mCurrentType == 1001 ? "work" : "index");
		params.put("page", String.valueOf(page));

		HttpClient.a(ApiRequest.a("index", "getComment", params), new ResponseCallback() {

			@Override
			public void onFail(String errMsg) {
				if (page == 1) {
					mLoadingDialog.b();
				}
			}

			@Override
			public void onSuccess(String result) {
				if (page == 1) {
					mLoadingDialog.b();
					// Posted so the jump to the top runs after the current layout pass.
					mListView.post(new Runnable() {
						public void run() {
							// back to the top of the list
							mListView.setSelection(0);
						}
					});
				}
				if ("055".equals(result)) {
					if (mListAdapter != null) {
						mListAdapter.a(false);
					}
				} else {
					ApiResponse response = ResponseParser.a(result);
					if ("057".equals(response.a())) {
						// updateListAdapter runs first so mListAdapter is no longer null when
						// a(false) is called on it.
						updateListAdapter();
						mListAdapter.a(false);
					} else {
						if (!TextUtils.isEmpty(result)) {
							ArrayList<Reply> arr = ResponseParser.v(ResponseParser.a(result));
							if (arr != null) {
								// The first page replaces the old replies only when parsing
								// returned a list; otherwise the current replies stay.
								if (page == 1) {
									mArrReply.clear();
								}
								mArrReply.addAll(arr);
								updateListAdapter();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Creates the adapter once; later calls reuse it. Its load-more callback moves to the next
	 * page.
	 */
	final void updateListAdapter() {
		if (mListAdapter == null) {
			mListAdapter = new ReplyAdapter(this, mArrReply, mItemClickHandler, new OnLoadMoreListener() {
				public void onLoadMore() {
					mCurrentPage++;
					getReplyList(mCurrentPage);
				}
			});
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();
		}

		// a(true) is called only when there is at least one reply.
		if (!mArrReply.isEmpty()) {
			mListAdapter.a(true);
		}
	}

	protected boolean letSystemBarTranslucent() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_reply:
				btnReplyClick();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);

		Intent intent = getIntent();
		mCurrentType = intent.getIntExtra("type", 1001);
		// getStringExtra returns null when "id" is missing, and that null is sent as objectId.
		mCurrentId = intent.getStringExtra("id");

		findViewById(R.id.btn_back).setOnClickListener(this);
		FontUtil.b((TextView) findViewById(R.id.tv_title));
		mEtReply = (EditText) findViewById(R.id.et_reply_content);
		FontUtil.b(mEtReply);
		findViewById(R.id.btn_reply).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.lv_reply);
		// Gives the list an adapter until the first response builds ReplyAdapter.
		mListView.setAdapter(new ArrayAdapter<String>(this, 0));

		mCurrentPage = 1;
		getReplyList(mCurrentPage);
	}
}
