/*
 * Shows the comments on one item, given by the "id" and "type" intent extras, and lets the
 * logged-in user post a new comment or reply to an existing one. getReplyList fetches a page
 * through ServerApi.get, and its callback fills mArrReply and calls updateListAdapter. That method
 * builds ArticleReplyListAdapter once and wires its load-more callback back to getReplyList with
 * the next page. Row clicks arrive as messages on mItemClickHandler, either opening the author's
 * user center or switching the input box into reply-to-person mode. btnReplyClick posts in
 * whichever mode is current and, on success, returns to comment mode and reloads page 1.
 */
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

import com.norvavel.archcollege.controller.activity.main.mine.UserCenterActivity;
import com.norvavel.archcollege.model.adapter.ArticleReplyListAdapter;
import com.norvavel.archcollege.model.adapter.LoadMoreAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.entity.Reply;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.AppUtils;
import com.norvavel.archcollege.model.utils.DateTimeUtils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.view.dialog.LoadDialog;
import com.norvavel.archcollege.view.widget.fontview.FontTools;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.tsz.afinal.http.AjaxParams;

/**
 * 回复页面
 */
public class ReplyActivity extends BaseActivity implements OnClickListener {
	public static final String TAG = "ReplyActivity";

	/**
	 * Values of mCurrentTypeReply: ARTICLE posts a new comment on the item, and PERSON replies to
	 * the comment at mReplyPersonIndex.
	 */
	public static final int TYPE_REPLY_ARTICLE = 0;
	public static final int TYPE_REPLY_PERSON = 1;

	// Loading
	LoadDialog mLoadingDialog = LoadDialog.getInstance();

	// 视图
	EditText mEtReply;
	ListView mListView;

	ArticleReplyListAdapter mListAdapter;

	// 参数
	private int mCurrentType = 1001;
	private String mCurrentId;

	// 数据源
	int mCurrentTypeReply = TYPE_REPLY_ARTICLE;
	ArrayList<Reply> mArrReply = new ArrayList<Reply>();
	int mCurrentPage = 1;
	/**
	 * Index into mArrReply of the comment being answered. It only matters while mCurrentTypeReply
	 * is TYPE_REPLY_PERSON, and message 1 sets both together.
	 */
	int mReplyPersonIndex = -1;

	@SuppressLint("HandlerLeak")
	private Handler mItemClickHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (SpCache.loadUser() != null && SpCache.loadUser().getUid().equals(mArrReply.get(msg.arg1).getAuthorId())) {
					return;
				}
				Intent intent = new Intent(ReplyActivity.this, UserCenterActivity.class);
				intent.putExtra("isMy", false);
				intent.putExtra("uid", mArrReply.get(msg.arg1).getAuthorId());
				startActivity(intent);
			}
			if (msg.what == 1) {
				mCurrentTypeReply = TYPE_REPLY_PERSON;
				mReplyPersonIndex = msg.arg1;
				mEtReply.setText("");
				mEtReply.setHint("回复 " + mArrReply.get(msg.arg1).getAuthor() + "：");
				AppUtils.showKeyboard(mEtReply);
			}
			super.handleMessage(msg);
		}
	};

	private void btnReplyClick() {
		// A logged-in user is required before anything is sent.
		if (!checkLogined(true)) {
			// checkLogined(true) 已打开登录页
		} else {
			String content = mEtReply.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.toast("请输入评论内容");
			} else {
				mLoadingDialog.showDialog(this);
				// A person reply sends the answered comment's id and the current time formatted
				// from epoch seconds; a plain comment sends only the item id, user id and content.
				if (mCurrentTypeReply == TYPE_REPLY_PERSON) {
					String time = DateTimeUtils.timeStamp2DateTimeStr(String.valueOf(System.currentTimeMillis() / 1000));
					AjaxParams params = new AjaxParams();
					params.put("time", time);// 现在的时间
					params.put("commentId", mArrReply.get(mReplyPersonIndex).getId());
					params.put("uid", SpCache.loadUser().getUid());
					params.put("content", content);
					params.put("postId", mCurrentId);

					ServerApi.post(new HttpRequest(this).setM("setmember").setA("getSubject").setPostParams(params).setOpenDialog(false), new HttpCallback() {
						public void onFail() {
							mLoadingDialog.dismissDialog();
							AppUtils.hideKeyboard(mEtReply);
						}

						public void onSuccess() {
							mLoadingDialog.dismissDialog();
							AppUtils.hideKeyboard(mEtReply);
						}

						// On success either mode returns to comment mode, restores the default
						// hint and reloads page 1, so the new entry shows at the top.
						public void onNormal(HttpResult response) {
							ToastUtils.toast("回复成功");
							mCurrentTypeReply = TYPE_REPLY_ARTICLE;
							mEtReply.setText("");
							mEtReply.setHint(getString(R.string.tip_say_something));
							mCurrentPage = 1;
							getReplyList(mCurrentPage);
						}

						public void onWrong(HttpResult response) {
							ToastUtils.toast("回复失败");
						}
					});
				} else {
					AjaxParams params = new AjaxParams();
					params.put("objectId", mCurrentId);
					params.put("uid", SpCache.loadUser().getUid());
					params.put("content", content);
					ServerApi.post(new HttpRequest(this).setM("member").setA("setPosts").setPostParams(params).setOpenDialog(false), new HttpCallback() {
						public void onFail() {
							mLoadingDialog.dismissDialog();
							AppUtils.hideKeyboard(mEtReply);
						}

						public void onSuccess() {
							mLoadingDialog.dismissDialog();
							AppUtils.hideKeyboard(mEtReply);
						}

						public void onNormal(HttpResult response) {
							ToastUtils.toast("评论成功");
							mCurrentTypeReply = TYPE_REPLY_ARTICLE;
							mEtReply.setText("");
							mEtReply.setHint(getString(R.string.tip_say_something));
							mCurrentPage = 1;
							getReplyList(mCurrentPage);
						}

						// For errno 009, 014 or 041 the server's own message is shown, and nothing
						// is shown when that message is null; any other errno shows a generic
						// failure toast.
						public void onWrong(HttpResult response) {
							if ("009".equals(response.getErrno()) || "014".equals(response.getErrno()) || "041".equals(response.getErrno())) {
								String errmsg = response.getErrmsg();
								if (errmsg != null) {
									ToastUtils.toast(errmsg);
								}
							} else {
								ToastUtils.toast("评论失败");
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Page 1 shows the loading dialog and, on success, scrolls the list back to the top; later
	 * pages come from the adapter's load-more callback.
	 */
	final void getReplyList(final int page) {
		if (page == 1) {
			mLoadingDialog.showDialog(this);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("objectId", mCurrentId);
		params.put("type", mCurrentType == 1001 ? "work" : "index");
		params.put("page", String.valueOf(page));

		ServerApi.get(new HttpRequest(this).setM("index").setA("getComment").setGetParams(params).setOpenDialog(false), new HttpCallback() {

			@Override
			public void onFail() {
				if (page == 1) {
					mLoadingDialog.dismissDialog();
				}
			}

			@Override
			public void onSuccess() {
				if (page == 1) {
					mLoadingDialog.dismissDialog();
					mListView.post(new Runnable() {
						public void run() {
							// back to the top of the list
							mListView.setSelection(0);
						}
					});
				}
			}

			@Override
			public void onWrong(HttpResult response) {
				// Errno "055" stops load-more only when an adapter already exists, so a first page
				// with that errno leaves the placeholder adapter in place.
				if ("055".equals(response.getErrno())) {
					if (mListAdapter != null) {
						mListAdapter.setLoadMore(false);
					}
				} else {
					if ("057".equals(response.getErrno())) {
						// updateListAdapter runs first so mListAdapter is no longer null when
						// setLoadMore(false) is called on it.
						updateListAdapter();
						mListAdapter.setLoadMore(false);
					}
				}
			}

			@Override
			public void onNormal(HttpResult response) {
				// A null list leaves mArrReply unchanged; otherwise page 1 replaces its contents
				// and later pages append to them.
				ArrayList<Reply> replies = JsonAnalyer.getReplyList(response);
				if (replies != null) {
					if (page == 1) {
						mArrReply.clear();
					}
					mArrReply.addAll(replies);
					updateListAdapter();
				}
			}
		});
	}

	/**
	 * The first call creates the adapter around mArrReply, mItemClickHandler and a load-more
	 * listener that requests the next page; later calls only notify it.
	 */
	final void updateListAdapter() {
		if (mListAdapter == null) {
			mListAdapter = new ArticleReplyListAdapter(this, mArrReply, mItemClickHandler, new LoadMoreAdapter.OnLoadMoreListener() {
				public void onLoadMore() {
					mCurrentPage++;
					getReplyList(mCurrentPage);
				}
			});
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();
		}

		// setLoadMore(true) is called only when there is at least one reply.
		if (!mArrReply.isEmpty()) {
			mListAdapter.setLoadMore(true);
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
		// getStringExtra returns null when "id" is missing; objectId is then left out of the requests.
		mCurrentId = intent.getStringExtra("id");

		openSwipeBackMode();
		findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setTypeface(FontTools.getHiraginoSans());
		mEtReply = (EditText) findViewById(R.id.et_reply_content);
		mEtReply.setTypeface(FontTools.getHiraginoSans());
		findViewById(R.id.btn_reply).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.lv_reply);
		// Gives the list an adapter until the first response builds ArticleReplyListAdapter.
		mListView.setAdapter(new ArrayAdapter<String>(this, 0));

		// The real adapter is built when a reply list or errno "057" arrives for this first
		// request.
		mCurrentPage = 1;
		getReplyList(mCurrentPage);
	}
}
