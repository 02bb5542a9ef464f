/*
 * Lists the replies sent to the logged-in user page by page and lets them answer one. getMessage
 * fetches a page by uid, and updateListAdapter shows it, with the adapter's load-more hook asking
 * for the next page. Tapping a row stores its index in mCurrentClickItem and opens a bottom dialog
 * whose buttons open the reply bar, open the article or close the dialog. btnReplyClick posts the
 * typed text for the chosen row and, once it is accepted, reloads page 1. Messages the adapter
 * sends to mHeaderClickHandler open an author's user page.
 */
package com.norvavel.archcollege.controller.activity.main.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.artice.ArticleDetailsActivity;
import com.norvavel.archcollege.model.adapter.MsgListAdapter;
import com.norvavel.archcollege.model.adapter.LoadMoreAdapter;
import com.norvavel.archcollege.model.entity.Reply;
import com.norvavel.archcollege.view.dialog.LoadDialog;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.utils.DateTimeUtils;
import com.norvavel.archcollege.view.widget.fontview.FontTools;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.utils.AppUtils;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.base.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.tsz.afinal.http.AjaxParams;

public class MsgActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String TAG = "MsgActivity";
	ListView mListView;
	ArrayList<Reply> mArrReply = new ArrayList<Reply>();
	MsgListAdapter mListAdapter;
	private Dialog mReplyDialog;

	EditText mEtReply;
	private ImageView mIvReply;
	View mLayoutReply;

	LoadDialog mLoadingDialog = LoadDialog.getInstance();
	/**
	 * Last page requested; the load-more listener raises it, and an accepted reply resets it to 1.
	 */
	int mCurrentPage = 1;
	/** 当前单击列表条目的索引值 */
	int mCurrentClickItem = -1;

	/**
	 * An empty trimmed text only shows a toast, and nothing is sent while no row is chosen. The
	 * request carries the chosen reply's id and post id, the current uid, the text, and the
	 * current time in seconds turned into a date-time string.
	 */
	private void btnReplyClick() {
		if (TextUtils.isEmpty(mEtReply.getText().toString().trim())) {
			ToastUtils.toast("请输入回复内容");
			return;
		}
		if (mCurrentClickItem != -1) {
			AppUtils.hideKeyboard(mEtReply);
			mLoadingDialog.showDialog(this);
			final String content = mEtReply.getText().toString().trim();
			String time = DateTimeUtils.timeStamp2DateTimeStr(String.valueOf(System.currentTimeMillis() / 1000));
			AjaxParams apiParam = new AjaxParams();
			apiParam.put("time", time);
			apiParam.put("commentId", mArrReply.get(mCurrentClickItem).getId());
			apiParam.put("uid", SpCache.loadUser().getUid());
			apiParam.put("content", content);
			apiParam.put("postId", mArrReply.get(mCurrentClickItem).getPostId());
			// apiParam is sent as the posted body.
			ServerApi.post(new HttpRequest(this).setM("setmember").setA("getSubject").setOpenDialog(false).setPostParams(apiParam), new HttpCallback() {

				@Override
				public void onSuccess() {
					mLoadingDialog.dismissDialog();
				}

				@Override
				public void onNormal(HttpResult result) {
						ToastUtils.toast("回复成功");
						mEtReply.setText("");
						mEtReply.setHint("");
						mLayoutReply.setVisibility(View.GONE);
						mCurrentPage = 1;
						getMessage(mCurrentPage);
				}

				@Override
				public void onWrong(HttpResult result) {
						ToastUtils.toast("回复失败");
				}

				@Override
				public void onFail() {
					mLoadingDialog.dismissDialog();
					AppUtils.hideKeyboard(mEtReply);
				}
			});
		}
	}

	final void dismissReplyDialog() {
		if (mReplyDialog != null && mReplyDialog.isShowing()) {
			mReplyDialog.dismiss();
		}
	}

	/**
	 * Page 1 shows the load dialog, and only page 1 dismisses it in onSuccess and onFail. Results
	 * arrive in onNormal, while onWrong handles the end-of-data codes.
	 */
	final void getMessage(final int page) {
		if (page == 1) {
			mLoadingDialog.showDialog(this);
		}
		String uid = SpCache.loadUser().getUid();
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("uid", uid);
		map.put("page", String.valueOf(page));
		ServerApi.post(new HttpRequest(this).setM("replyList").setA("getReplyList").setOpenDialog(false).setGetParams(map), new HttpCallback() {

			@Override
			public void onSuccess() {
				if (page == 1) {
					mLoadingDialog.dismissDialog();
					mListView.post(new Runnable() {
						@Override
						public void run() {
							mListView.smoothScrollBy(0, 0);
						}
					});
				}
			}

			@Override
			public void onWrong(HttpResult result) {
				// The "055" code means no further pages.
				if ("055".equals(result.getErrno())) { // 没有更多数据
					if (mListAdapter != null) {
						mListAdapter.setLoadMore(false);
					}
				} else {
					if ("002".equals(result.getErrno())) {
						// The "002" code builds or refreshes the adapter first. setLoadMore(false)
						// has to come after it, because updateListAdapter sets it back to
						// true whenever the list is non-empty.
						updateListAdapter();
						mListAdapter.setLoadMore(false);
					}
				}
			}

			@Override
			public void onNormal(HttpResult result) {
						// A null result leaves the list unchanged. Page 1 clears the list first so
						// that a refresh replaces it, and later pages are appended.
						ArrayList<Reply> arr = JsonAnalyer.getMyMessage(result);
						if (arr != null) {
							if (page == 1) {
								mArrReply.clear();
							}
							mArrReply.addAll(arr);
							updateListAdapter();
						}
			}

			@Override
			public void onFail() {
				if (page == 1) {
					mLoadingDialog.dismissDialog();
				}
			}
		});
	}

	/**
	 * The dialog and its three listeners are built once and then reused. The listeners read
	 * mCurrentClickItem when they are clicked, so each time the dialog is shown it acts on the row
	 * tapped last.
	 */
	private void showReplyDialog() {
		if (mReplyDialog == null) {
			View dialogView = View.inflate(this, R.layout.dialog_topic_btns, null);
			TextView btnReply = (TextView) dialogView.findViewById(R.id.dialog_topic_tv_reply);
			TextView btnDetail = (TextView) dialogView.findViewById(R.id.dialog_topic_tv_detail);
			TextView btnOther = (TextView) dialogView.findViewById(R.id.dialog_topic_tv_others);

			btnReply.setTypeface(FontTools.getHiraginoSansBold());
			btnDetail.setTypeface(FontTools.getHiraginoSansBold());
			btnOther.setTypeface(FontTools.getHiraginoSansBold());

			btnReply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissReplyDialog();
					if (mCurrentClickItem != -1) {
						// Replying is refused when the chosen reply's author is the current user.
						if (SpCache.loadUser().getUid().equals(mArrReply.get(mCurrentClickItem).getAuthorId())) {
							ToastUtils.toast("不能回复自己");
						} else {
							mLayoutReply.setVisibility(View.VISIBLE);
							mEtReply.setHint("回复 " + mArrReply.get(mCurrentClickItem).getAuthor() + "：");
							mEtReply.setFocusable(true);
							mEtReply.requestFocus();
							// Showing the keyboard is posted with a 100 ms delay instead of being
							// done at once, after the bar is made visible and focus is requested.
							mEtReply.postDelayed(new Runnable() {
								@Override
								public void run() {
									AppUtils.showKeyboard(mEtReply);
								}
							}, 100);
						}
					}
				}
			});

			btnDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissReplyDialog();
					if (mCurrentClickItem != -1) {
						Intent intent = new Intent(MsgActivity.this, ArticleDetailsActivity.class);
						intent.putExtra("id", mArrReply.get(mCurrentClickItem).getPostId());
						startActivity(intent);
					}
				}
			});

			btnOther.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissReplyDialog();
				}
			});

			mReplyDialog = new Dialog(this, R.style.CustomDialog);
			mReplyDialog.setContentView(dialogView);
			WindowManager.LayoutParams params = mReplyDialog.getWindow().getAttributes();
			params.gravity = Gravity.BOTTOM;
			// Full display width, anchored at the bottom, so the dialog sits along the lower edge
			// of the screen.
			params.width = getWindowManager().getDefaultDisplay().getWidth();
			mReplyDialog.getWindow().setAttributes(params);
			mReplyDialog.getWindow().setWindowAnimations(R.style.DialogAnim);
		}
		mReplyDialog.show();
	}

	final void updateListAdapter() {
		if (mListAdapter == null) {
			// The first call replaces the empty placeholder adapter set in onCreate. The load-more
			// listener passed here advances mCurrentPage and fetches that page.
			mListAdapter = new MsgListAdapter(this, mArrReply, mHeaderClickHandler, new LoadMoreAdapter.OnLoadMoreListener() {

				@Override
				public void onLoadMore() {
					mCurrentPage++;
					getMessage(mCurrentPage);
				}
			});
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();
		}
		// A non-empty list always resets load-more to true. Callers that need it false must set it
		// after this call.
		if (!mArrReply.isEmpty()) { // 列表不为空，可能还有更多
			mListAdapter.setLoadMore(true);
		}
	}

	@Override
	protected boolean letSystemBarTranslucent() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_iv_back:
			finish();
			break;
		case R.id.msg_iv_reply:
			btnReplyClick();
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHeaderClickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int position = msg.what;
			if (!mArrReply.isEmpty() && position < mArrReply.size()) {
				String uid = SpCache.loadUser().getUid();
				if (!uid.equals(mArrReply.get(position).getAuthorId())) {
					Intent intent = new Intent(MsgActivity.this, UserCenterActivity.class);
					intent.putExtra(UserCenterActivity.IS_MY, false);
					intent.putExtra("uid", mArrReply.get(position).getAuthorId());
					startActivity(intent);
					super.handleMessage(msg);
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openSwipeBackMode();
		setContentView(R.layout.activity_msg);

		mLayoutReply = findViewById(R.id.msg_layout_sendmsg);
		mEtReply = (EditText) findViewById(R.id.msg_et_reply);

		mEtReply.setTypeface(FontTools.getHiraginoSansBold());
		mIvReply = (ImageView) findViewById(R.id.msg_iv_reply);
		mIvReply.setOnClickListener(this);

		findViewById(R.id.titlebar_iv_back).setOnClickListener(this);

		((TextView) findViewById(R.id.titlebar_tv_title)).setTypeface(FontTools.getHiraginoSansBold());

		mListView = (ListView) findViewById(R.id.msg_lv_list);
		mListView.setOnItemClickListener(this);
		// An empty ArrayAdapter stands in until the first page arrives and updateListAdapter swaps
		// in MsgListAdapter.
		mListView.setAdapter(new ArrayAdapter(MsgActivity.this, 0));

		mCurrentPage = 1;
		getMessage(mCurrentPage);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!mArrReply.isEmpty() && position < mArrReply.size()) {
			mCurrentClickItem = position;
			showReplyDialog();
		}
	}

}
