/*
 * Shows a profile page with a header of user details above a paged list of that user's collected
 * articles, and opens an article when its row is tapped. The boolean IS_MY extra chooses whose
 * page it is. For your own page, the user comes from SpCache and the unread-message red point is
 * checked. For another user, the uid comes from the "uid" extra and the header is filled once
 * getUserInfo returns. Each page fetched by getCollectArticle is appended to mArrArticle. On every
 * scroll, setTitlebarAlpha fades the title bar and its small avatar and name in step with how far
 * the header has moved.
 */
package com.norvavel.archcollege.controller.activity.main.mine;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.artice.ArticleDetailsActivity;
import com.norvavel.archcollege.model.adapter.LoadMoreAdapter;
import com.norvavel.archcollege.model.adapter.UserCenterListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.entity.HomeInfo;
import com.norvavel.archcollege.model.entity.User;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.DpUtils;
import com.norvavel.archcollege.view.widget.CircleImageView;

import java.util.ArrayList;

public class UserCenterActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	public static final String TAG = UserCenterActivity.class.getSimpleName();

	public static final String IS_MY = "isMy";

	private View mTitlebar;
	/**
	 * Background of the title bar; setTitlebarAlpha sets its alpha from 0 to 255, and it starts at
	 * 0, fully transparent.
	 */
	private ShapeDrawable mTitlebarDraw = new ShapeDrawable();
	private TextView mTvName;
	private CircleImageView mCivPic;
	private ListView mListView;

	private CircleImageView mHeaderCivPic;
	private ImageView mHeaderIvSex;
	private TextView mHeaderTvName;
	private TextView mHeaderTvCity;
	private TextView mHeaderTvOccu;
	private TextView mHeaderTvSign;
	private View mListHeader;
	/**
	 * 310dp in pixels: the scroll distance over which the title bar goes from clear to opaque,
	 * with its midpoint starting the fade of the small name and avatar.
	 */
	private int mHeaderHeight;

	/**
	 * Holds every page fetched so far; the adapter is built on this same list, so appending and
	 * then notifying is enough to show a new page.
	 */
	ArrayList<HomeInfo> mArrArticle = new ArrayList<HomeInfo>();
	/**
	 * Page last requested; onLoadMore increments it before asking for the next page.
	 */
	int mCurrentPage = 1;

	UserCenterListAdapter mListAdapter;
	User mCurrentUser;
	private boolean isMy = false;

	/**
	 * Set only when the server reports unread messages, and cleared on the message button's first
	 * click so the savered request goes out once per red point.
	 */
	boolean mHasRedPoint = false;
	ImageView mIvRedPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openSwipeBackMode();
		setContentView(R.layout.activity_user_center);
		initUi();
	}

	private void initUi() {
		mTitlebar = findViewById(R.id.titlebar);
		mTitlebarDraw.getPaint().setColor(
				getResources().getColor(R.color.app_style_tra));
		mTitlebarDraw.setAlpha(0);
		mTitlebar.setBackgroundDrawable(mTitlebarDraw);

		// 返回按钮
		findViewById(R.id.ivBack).setOnClickListener(this);
		// 消息按钮
		findViewById(R.id.ivMsg).setOnClickListener(this);
		mTvName = ((TextView) findViewById(R.id.tvName));
		mIvRedPoint = ((ImageView) findViewById(R.id.ivRedPoint));
		mCivPic = ((CircleImageView) findViewById(R.id.civPic));
		// The small name and avatar stay hidden until the header has scrolled halfway out;
		// setTitlebarAlpha brings them in.
		ViewHelper.setAlpha(mTvName, 0);
		ViewHelper.setAlpha(mCivPic, 0);

		mListView = ((ListView) findViewById(R.id.list));
		mListHeader = View.inflate(this, R.layout.user_center_header, null);
		mHeaderCivPic = ((CircleImageView) mListHeader.findViewById(R.id.civPic));
		mHeaderIvSex = ((ImageView) mListHeader.findViewById(R.id.ivSex));
		mHeaderIvSex.setVisibility(View.VISIBLE);
		mHeaderTvName = ((TextView) mListHeader.findViewById(R.id.tvName));
		mListHeader.findViewById(R.id.ivUserEdit).setOnClickListener(this);
		mHeaderTvCity = ((TextView) mListHeader.findViewById(R.id.tvCity));
		mHeaderTvOccu = ((TextView) mListHeader
				.findViewById(R.id.tvOccupation));
		mHeaderTvSign = ((TextView) mListHeader
				.findViewById(R.id.tvSignature));
		mListView.addHeaderView(mListHeader);
		mHeaderHeight = DpUtils.dpToPx(this, 310);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		// An empty placeholder adapter lets the header show before any article arrives; it is
		// replaced in updateListAdapter by the first non-empty page.
		mListView.setAdapter(new ArrayAdapter(this, 0));
		isMy = getIntent().getBooleanExtra(IS_MY, false);
		mCurrentPage = 1;
		// Own page: onResume runs after onCreate and fills the header from the stored user, so
		// only the article list and the red point are requested here.
		if (isMy) {
			((TextView) mListHeader.findViewById(R.id.tvCollectDesc))
					.setText(getString(R.string.my_collect_article));
			mCurrentUser = SpCache.loadUser();
			getCollectArticle(mCurrentUser.getUid(), mCurrentPage);
			getHasUnreadMsg(mCurrentUser.getUid());
		} else {
			((TextView) mListHeader.findViewById(R.id.tvCollectDesc))
					.setText(getString(R.string.ta_collect_article));
			findViewById(R.id.ivMsg).setVisibility(View.GONE);
			mListHeader.findViewById(R.id.ivUserEdit).setVisibility(View.GONE);
			String uid = getIntent().getStringExtra("uid");
			getUserInfo(uid);
			getCollectArticle(uid, mCurrentPage);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only your own profile is refreshed on each resume, from the stored user (UserEditActivity
		// saves it). Another user's header is filled when getUserInfo returns.
		if (isMy) {
			mCurrentUser = SpCache.loadUser();
			updateUserInfo();
		}
	}

	final void updateUserInfo() {
		// Needs mCurrentUser to be non-null; every field falls back to a fixed text when it is
		// empty, blank or the literal string "null".
		if (TextUtils.isEmpty(mCurrentUser.getAvatar())) {
			mCivPic.setImageResource(R.drawable.icon_header);
			mHeaderCivPic.setImageResource(R.drawable.icon_header);
		} else {
			String pic = mCurrentUser.getAvatar();
			// An avatar address on that host ending in "/40" has those three characters replaced
			// with "/100"; other addresses are used as they are.
			if (pic.startsWith("http://q.qlogo.cn/") && pic.endsWith("/40")) {
				pic = pic.substring(0, pic.length() - 3) + "/100";
			}
			ImageUtils.displayHeader(mCivPic, pic);
			ImageUtils.displayHeader(mHeaderCivPic, pic);
		}
		if (TextUtils.isEmpty(mCurrentUser.getName())
				|| "".equals(mCurrentUser.getName().trim())
				|| "null".equals(mCurrentUser.getName())) {
			mTvName.setText("未知");
			mHeaderTvName.setText("未知");
		} else {
			mTvName.setText(mCurrentUser.getName());
			mHeaderTvName.setText(mCurrentUser.getName());
		}
		// Gender "1" picks the girl icon; any other value, including null, picks the boy icon.
		mHeaderIvSex
				.setImageResource("1".equals(mCurrentUser
						.getGender()) ? R.drawable.icon_sex_girl
						: R.drawable.icon_sex_boy);
		if (TextUtils.isEmpty(mCurrentUser.getCity())
				|| "".equals(mCurrentUser.getCity().trim())
				|| "null".equals(mCurrentUser.getCity())) {
			mHeaderTvCity.setText("火星");
		}else {
			mHeaderTvCity.setText(mCurrentUser.getCity());
		}
		if (TextUtils.isEmpty(mCurrentUser.getOccupation())
				|| "".equals(mCurrentUser.getOccupation().trim())
				|| "null".equals(mCurrentUser.getOccupation())) {
			mHeaderTvOccu.setText("临时工");
		} else {
			mHeaderTvOccu.setText(mCurrentUser.getOccupation());
		}
		if (TextUtils.isEmpty(mCurrentUser.getSignature())
				|| "".equals(mCurrentUser.getSignature().trim())
				|| "null".equals(mCurrentUser.getSignature())) {
			mHeaderTvSign.setText("暂无签名");
		}else {
			mHeaderTvSign.setText("“" + mCurrentUser.getSignature() + "”");
		}
	}
	
	private void getHasUnreadMsg(String uid) {
		HttpRequest request = new HttpRequest(this);
		// The dialog is off, and the red point is only shown on a true result; a failed call
		// leaves it hidden.
		request.setM("replyred").setA("getred").setOpenDialog(false).addGetParams("uid", uid);
		ServerApi.get(request, new HttpCallback() {
			
			@Override
			public void onNormal(HttpResult result) {
				if(JsonAnalyer.getHasUnreadMsg(result)){
					mIvRedPoint.setVisibility(View.VISIBLE);
					mHasRedPoint = true;
				}
			}
		});
	}

	private void getUserInfo(String uid) {
		HttpRequest request = new HttpRequest(this);
		request.setM("getmemberinfo")
				.setA("memberinfo").setOpenDialog(false)
				.addGetParams("uid", uid);
		ServerApi.get(request, new HttpCallback() {

			@Override
			public void onNormal(HttpResult result) {
				// Replaces the user with the parsed result and redraws both the header and the
				// title bar from it.
				mCurrentUser = JsonAnalyer.getUser(result);
				updateUserInfo();
			}
		});

	}

	final void getCollectArticle(String uid, int page) {
		HttpRequest request = new HttpRequest(this);
		request.setM("memberlist").setA("getFavorList")
				.setOpenDialog(page == 1)
				.addGetParams("uid", uid)
				.addGetParams("page", String.valueOf(page));
		ServerApi.get(request, new HttpCallback() {

			@Override
			public void onNormal(HttpResult result) {
				ArrayList<HomeInfo> arr = JsonAnalyer
						.getUserCollectArticle(result);
				// A null parse result is ignored. An empty page turns off loading more, unless the
				// first page was already empty, in which case no adapter exists and the
				// placeholder stays.
				if (arr != null) {
					if (!arr.isEmpty()) {
						mArrArticle.addAll(arr);
						updateListAdapter();
					} else if (mListAdapter != null) {
						mListAdapter.setLoadMore(false);
					}
				}
			}

			@Override
			public void onWrong(HttpResult result) {
				// Only error number "055" turns off loading more; any other error leaves it on.
				if ("055".equals(result.getErrno())) {
					if (mListAdapter != null) {
						mListAdapter.setLoadMore(false);
					}
				}
			}

		});

	}

	final void updateListAdapter() {
		// The first non-empty page builds the adapter and swaps it in for the placeholder; later
		// pages, already appended to mArrArticle, only need a refresh.
		if (mListAdapter == null) {
			mListAdapter = new UserCenterListAdapter(this, mArrArticle,
					new LoadMoreAdapter.OnLoadMoreListener() {

						@Override
						public void onLoadMore() {
							// Another user's page takes the uid from the Intent, since mCurrentUser
							// is only assigned when getUserInfo returns.
							mCurrentPage++;
							getCollectArticle(isMy ? mCurrentUser.getUid() : getIntent().getStringExtra("uid"),
									mCurrentPage);
						}
					});
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivMsg:
			// A click while the red point shows hides it locally and tells the server, then opens
			// the messages screen either way.
			if(mHasRedPoint){
				mHasRedPoint = false;
				mIvRedPoint.setVisibility(View.GONE);
				HttpRequest request = new HttpRequest(this);
				request.setM("replyred").setA("savered").setOpenDialog(false).addGetParams("uid", mCurrentUser.getUid());
				// Nothing is done with the reply, so a failed savered call goes unnoticed and the
				// red point stays hidden for this screen.
				ServerApi.get(request, null);
			}
			startActivity(new Intent(this, MsgActivity.class));
			break;
		case R.id.ivUserEdit:
			startActivity(new Intent(this, UserEditActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header view, so row n maps to mArrArticle index n - 1.
		if (position != 0) {
			Intent intent = new Intent(this, ArticleDetailsActivity.class);
			HomeInfo info = mArrArticle.get(position - 1);
			intent.putExtra("id", info.getId());
			// Type 1001 is sent when the type name is "作品" or the type id is empty; every other
			// article is sent with 1002.
			if ("作品".equals(info.getTypeName()) || TextUtils.isEmpty(info.getTypeId())) {
				intent.putExtra(
						"type",
						1001);
			} else {
				intent.putExtra(
						"type",
						1002);
			}
			startActivity(intent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Runs on every scroll callback, whatever the scroll state, so the title bar follows the
		// header continuously.
		setTitlebarAlpha();
	}

	public void setTitlebarAlpha() {
		int[] location = new int[2];
		// listY is the header's top in window coordinates; it goes negative as the header scrolls
		// up past the window top.
		mListHeader.getLocationInWindow(location);
		int listY = location[1];
		ViewHelper.setPivotX(mCivPic, mCivPic.getWidth() / 2);
		ViewHelper.setPivotY(mCivPic, mCivPic.getHeight() / 2);
		// Taking mHeaderHeight as 620px: listY 50 gives 0, listY -465 gives 465*255/620 = 191
		// after integer division, and listY -700 passes -620, so it is clamped to 255.
		int titlebarAlpha = listY > 0 ? 0 : (listY < 0 - mHeaderHeight ? 255
				: Math.abs(listY) * 255 / Math.abs(mHeaderHeight));

		if (Math.abs(listY) < mHeaderHeight / 2) {
			ViewHelper.setAlpha(mTvName, 0);
			ViewHelper.setAlpha(mCivPic, 0);
		} else if (Math.abs(listY) > mHeaderHeight / 2
				&& (Math.abs(listY) < mHeaderHeight)) {
			// With mHeaderHeight 620 and listY -465: (465 - 310) / 310 = 0.5, so the name and
			// avatar are half visible and the avatar is at half scale.
			float alpha = (float) (Math.abs(listY) - mHeaderHeight / 2)
					/ (mHeaderHeight / 2);
			ViewHelper.setAlpha(mTvName, alpha);
			ViewHelper.setAlpha(mCivPic, alpha);
			ViewHelper.setScaleX(mCivPic, alpha);
			ViewHelper.setScaleY(mCivPic, alpha);
		} else {
			ViewHelper.setAlpha(mTvName, 1);
			ViewHelper.setAlpha(mCivPic, 1);
		}
		mTitlebarDraw.setAlpha(titlebarAlpha);
		// The drawable is set on the title bar again after its alpha changes.
		mTitlebar.setBackgroundDrawable(mTitlebarDraw);
	}
}
