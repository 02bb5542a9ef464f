/*
 * Shows the signed-in user's profile header above a paged list of the articles they favourited,
 * and fades in a title bar as the list scrolls. initView registers the change receiver and builds
 * the header, and initData then requests page 1. CollectArticleCallback fills mArrArticle and
 * calls updateListAdapter. CollectLoadMoreListener and MyCollectArticeChangedReceiver move
 * mCurrentPage and request again. The package-private fields are the state these helper classes
 * share, and TitlebarScrollListener drives setTitlebarAlpha on every scroll.
 */
package com.norvavel.archcollege.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.archcollege.model.adapter.UserCenterListAdapter;
import com.norvavel.archcollege.model.base.BaseFragment;
import com.norvavel.archcollege.model.entity.HomeInfo;
import com.norvavel.archcollege.model.entity.User;
import com.norvavel.archcollege.view.dialog.LoadDialog;
import com.norvavel.archcollege.model.utils.DensityUtils;
import com.norvavel.archcollege.view.widget.fontview.FontTools;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.StatusBarUtils;
import com.norvavel.archcollege.model.sapi.http.URLTools;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.view.widget.CircleImageView;
import com.nineoldandroids.view.ViewHelper;
import com.norvavel.archcollege.controller.activity.artice.ArticleDetailsActivity;
import com.norvavel.archcollege.Main2Activity;
import com.norvavel.archcollege.controller.activity.main.mine.MsgActivity;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.setting.SettingActivity;
import com.norvavel.archcollege.controller.activity.main.mine.UserEditActivity;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MineFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = "MineFragment";

	private LinearLayout mTitlebar;

	private TextView mTvName;

	private CircleImageView mCivPic;

	private CircleImageView mHeaderCivPic;
	private ImageView mHeaderIvSex;  //性别
	private TextView mHeaderTvName;	//名字，最长显示10个字
	private TextView mHeaderTvCity;	//城市，默认火星
	private TextView mHeaderTvOccu;	//职业，默认临时工
	private TextView mHeaderTvSign;	//签名，默认签名占位字样


	private ListView mListView;
	private ImageView mIvRedPoint;

	private View mListHeader;
	/**
	 * Header height in pixels, taken from 310dp. It is the scroll distance over which the title
	 * bar goes from transparent to fully opaque.
	 */
	private int mHeaderHeight;

	/**
	 * Solid theme-colour background for the title bar. Only its alpha changes while scrolling.
	 */
	private ShapeDrawable mTitlebarDraw = new ShapeDrawable();

	private MyCollectArticeChangedReceiver mReceiver;

	/**
	 * Shown only for page-1 requests and dismissed by CollectArticleCallback whether the request
	 * succeeds or fails.
	 */
	LoadDialog mLoadingDialog = LoadDialog.getInstance();

	/**
	 * Null until the first non-empty page arrives. Until then the list holds the placeholder
	 * adapter set in initData.
	 */
	UserCenterListAdapter mListAdapter;

	/**
	 * Backing list shared with UserCenterListAdapter. It is cleared when page 1 succeeds and
	 * appended to for later pages.
	 */
	ArrayList<HomeInfo> mArrArticle = new ArrayList<HomeInfo>();

	/**
	 * Title bar alpha from 0 to 255. It is kept so onResume can reapply the last value.
	 */
	private int mCurrentAlpha = 0;
	/**
	 * Page counter starting at 1. Load-more increments it, a failed later page decrements it, and
	 * the broadcast receiver resets it.
	 */
	int mCurrentPage = 1;

	/**
	 * Reloaded from SpCache in initData and in onResume; its uid is sent with every request.
	 */
	User mCurrentUser;

	/**
	 * 默认不显示小红点
	 */
	private boolean mHasRedPoint = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_mine_collect, container, false);
	}

	@Override
	protected void initView(View view) {

		// 监听收藏是否发生改变
		mReceiver = new MyCollectArticeChangedReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.norvavel.archcollege.my.collect.changed");
		getActivity().registerReceiver(mReceiver, filter);

		mTitlebar = (LinearLayout) view.findViewById(R.id.titlebar);
		mTitlebarDraw.getPaint().setColor(getResources().getColor(R.color.color_theme));
		// On KitKat and later, inserts a view as tall as the status bar at index 0, so the title
		// bar's content starts below the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View statusView = new View(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(getActivity()));
			statusView.setLayoutParams(params);
			mTitlebar.addView(statusView, 0);
		}

		view.findViewById(R.id.btn_right_menu).setOnClickListener(this);
		view.findViewById(R.id.btn_msg).setOnClickListener(this);

		mTvName = (TextView) view.findViewById(R.id.tv_name);
		mTvName.setTypeface(FontTools.getHiraginoSans());
		mIvRedPoint = (ImageView) view.findViewById(R.id.iv_red_point);
		mCivPic = (CircleImageView) view.findViewById(R.id.civ_collect_head);
		// The title bar name and small avatar start invisible; setTitlebarAlpha fades them in once
		// the header has scrolled halfway.
		ViewHelper.setAlpha(mTvName, 0);
		ViewHelper.setAlpha(mCivPic, 0);

		mListView = (ListView) view.findViewById(R.id.lv_collect);
		mListHeader = View.inflate(getActivity(), R.layout.listview_header_mine, null);
		mHeaderCivPic = (CircleImageView) mListHeader.findViewById(R.id.civ_collect_head);
		mHeaderIvSex = (ImageView) mListHeader.findViewById(R.id.iv_my_home_sex);
		mHeaderIvSex.setVisibility(View.VISIBLE);
		mHeaderTvName = (TextView) mListHeader.findViewById(R.id.tv_name);
		mHeaderTvName.setTypeface(FontTools.getHiraginoSans());
		mListHeader.findViewById(R.id.btn_mine_edit).setOnClickListener(this);
		mHeaderTvCity = (TextView) mListHeader.findViewById(R.id.tv_my_home_city);
		mHeaderTvCity.setTypeface(FontTools.getHiraginoSans());
		mHeaderTvOccu = (TextView) mListHeader.findViewById(R.id.tv_my_home_occupation);
		mHeaderTvOccu.setTypeface(FontTools.getHiraginoSans());
		mHeaderTvSign = (TextView) mListHeader.findViewById(R.id.tv_my_home_signature);
		mHeaderTvSign.setTypeface(FontTools.getHiraginoSans());
		TextView tvMyCollect = (TextView) mListHeader.findViewById(R.id.tv_my_colect);
		tvMyCollect.setTypeface(FontTools.getHiraginoSans());
		// The header takes list position 0, so every article sits one position later than its
		// index in mArrArticle.
		mListView.addHeaderView(mListHeader);
		mHeaderHeight = DensityUtils.dip2px(getActivity(), 310);
		mListView.setOnScrollListener(new TitlebarScrollListener(this));
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// An empty placeholder adapter lets the header show before any article arrives.
		// updateListAdapter swaps in the real adapter later.
		mListView.setAdapter(new ArrayAdapter(getActivity(), 0));
		mCurrentPage = 1;
		((TextView) mListHeader.findViewById(R.id.tv_my_colect)).setText(getString(R.string.collect_of_me));

		// The user must be loaded before the request, because getCollectArticle needs its uid.
		mCurrentUser = SpCache.loadUser();
		getCollectArticle(mCurrentUser.getUid(), mCurrentPage);
		getHasUnreadMsg();
	}

	/**
	 * 获取本人收藏的文章
	 */
	final void getCollectArticle(String userId, final int pageNumber) {
		if (pageNumber == 1) {
			mLoadingDialog.showDialog(getActivity());
		}

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", userId);
		params.put("page", String.valueOf(pageNumber));

		String url = URLTools.buildGetUrl(new HttpRequest(getActivity()).setM("memberlist").setA("getFavorList").setGetParams(params));
		ServerApi.customGet(url, new CollectArticleCallback(this, pageNumber));
	}

	/**
	 * 获取是否有未读消息
	 */
	private void getHasUnreadMsg(){
		// Relies on the host being Main2Activity. This method can only turn the red dot on and
		// never hides it.
		Main2Activity activity = (Main2Activity)getActivity();
		if(activity.isMineRedPointShow()){
			mIvRedPoint.setVisibility(View.VISIBLE);
			mHasRedPoint = true;
		}
	}

	final void updateListAdapter() {
		// The first call replaces the empty adapter. UserCenterListAdapter shares mArrArticle, so
		// later calls only need to notify.
		if (mListAdapter == null) {
			mListAdapter = new UserCenterListAdapter(getActivity(), mArrArticle, new CollectLoadMoreListener(this));
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the last scroll alpha, so the title bar looks the same after returning to this
		// screen.
		mTitlebarDraw.setAlpha(mCurrentAlpha);
		mTitlebar.setBackgroundDrawable(mTitlebarDraw);
		mCurrentUser = SpCache.loadUser();	// 编辑资料后重新读取保存的用户
		updateUserInfo();
	}

	@Override
	public void onDestroy() {
		// Matches the registerReceiver call in initView.
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Each text field falls back to a placeholder when the value is empty, only whitespace, or the
	 * literal string "null". Because isEmpty is checked first, trim is never called on null.
	 */
	private void updateUserInfo(){
		if(TextUtils.isEmpty(mCurrentUser.getAvatar())){
			mCivPic.setImageResource(R.drawable.icon_header);
			mHeaderCivPic.setImageResource(R.drawable.icon_header);
		} else {
			ImageUtils.display(mCivPic, mCurrentUser.getAvatar());
			ImageUtils.display(mHeaderCivPic, mCurrentUser.getAvatar());
		}
		if(TextUtils.isEmpty(mCurrentUser.getName()) || "".equals(mCurrentUser.getName().trim()) || "null".equals(mCurrentUser.getName())) {
			mTvName.setText("未知");
			mHeaderTvName.setText("未知");
		}else {
			mTvName.setText(mCurrentUser.getName());
			// Only the header copy is shortened. A 12-character name shows its first 10 characters
			// plus an ellipsis, while the title bar shows the whole name.
			mHeaderTvName.setText(mCurrentUser.getName().length() > 10 ? mCurrentUser.getName().substring(0, 10) + "…" : mCurrentUser.getName());
		}
		// Only "1" shows the female icon. Any other value, including null, shows the male one.
		mHeaderIvSex.setImageResource("1".equals(mCurrentUser.getGender()) ? R.drawable.icon_sex_girl : R.drawable.icon_sex_boy);
		if(TextUtils.isEmpty(mCurrentUser.getCity()) || "".equals(mCurrentUser.getCity().trim()) || "null".equals(mCurrentUser.getCity())){
			mHeaderTvCity.setText("火星");
		}else{
			mHeaderTvCity.setText(mCurrentUser.getCity());
		}
		if(TextUtils.isEmpty(mCurrentUser.getOccupation()) || "".equals(mCurrentUser.getOccupation().trim()) || "null".equals(mCurrentUser.getOccupation())){
			mHeaderTvOccu.setText("临时工");
		}else{
			mHeaderTvOccu.setText(mCurrentUser.getOccupation());
		}
		if(TextUtils.isEmpty(mCurrentUser.getSignature()) || "".equals(mCurrentUser.getSignature().trim()) || "null".equals(mCurrentUser.getSignature())) {
			mHeaderTvSign.setText("暂无签名");
		} else {
			mHeaderTvSign.setText(mCurrentUser.getSignature());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right_menu:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.btn_mine_edit:
			startActivity(new Intent(getActivity(), UserEditActivity.class));
			break;
		case R.id.btn_msg:
			// Clears the dot locally and on the activity, then tells the server through
			// replyred/savered. A null callback ignores the reply. MsgActivity opens whether or
			// not a dot was shown.
			if(mHasRedPoint){
				mHasRedPoint = false;
				mIvRedPoint.setVisibility(View.GONE);
				((Main2Activity)getActivity()).hideMineRedPoint();
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("uid", mCurrentUser.getUid());
				String url = URLTools.buildGetUrl(new HttpRequest(getActivity()).setM("replyred").setA("savered").setGetParams(params));
				ServerApi.customGet(url, null);
			}
			startActivity(new Intent(getActivity(), MsgActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header view. Position 3, for example, maps to mArrArticle.get(2).
		if (position == 0) {
			return;
		}
		Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
		HomeInfo article = mArrArticle.get(position - 1);
		intent.putExtra("id", article.getId());
		// The type extra is 1001 when the type name equals "作品" or the type id is empty; otherwise
		// it is 1002.
		if ("作品".equals(article.getTypeName())
				|| TextUtils.isEmpty(article.getTypeId())) {
			intent.putExtra("type", 1001);
		} else {
			intent.putExtra("type", 1002);
		}
		startActivity(intent);
	}

	/**
	 * 设置标题栏透明度
	 */
	public void setTitlebarAlpha() {
		// The header's Y position in the window measures the scroll: it is positive while the
		// header sits below the window top and goes negative as it scrolls up.
		int[] location = new int[2];
		mListHeader.getLocationInWindow(location);
		int y = location[1];
		// get the Y coodinate of the specific view
		ViewHelper.setPivotX(mCivPic, mCivPic.getWidth() / 2);
		ViewHelper.setPivotY(mCivPic, mCivPic.getHeight() / 2);

		// scroll down to above
		if (y > 0) {
			mCurrentAlpha = 0;
		} else if (y < 0 - mHeaderHeight) {
			// 已向上滑动完成
			mCurrentAlpha = 255;
		} else {
			// Example with mHeaderHeight 930: y = -700 gives 700 * 255 / 930 = 191. Integer
			// division drops the fraction.
			int distance = Math.abs(y);
			int totalScrollDistance  = Math.abs(mHeaderHeight);
			mCurrentAlpha = distance * 255 / totalScrollDistance;
		}

		if (Math.abs(y) < mHeaderHeight / 2) {
			ViewHelper.setAlpha(mTvName, 0);
			ViewHelper.setAlpha(mCivPic, 0);
		} else if (Math.abs(y) > mHeaderHeight / 2 && Math.abs(y) < mHeaderHeight) {
			// The ratio runs from 0 to 1 across the second half of the header height. With 930 and
			// y = -700, it is (700 - 465) / 465 ≈ 0.505, which sets both the alpha and the scale.
			float ratio = (float) (Math.abs(y) - mHeaderHeight / 2) / (mHeaderHeight / 2);
			ViewHelper.setAlpha(mTvName, ratio);
			ViewHelper.setAlpha(mCivPic, ratio);

			ViewHelper.setScaleX(mCivPic, ratio);
			ViewHelper.setScaleY(mCivPic, ratio);
		} else {
			ViewHelper.setAlpha(mTvName, 1);
			ViewHelper.setAlpha(mCivPic, 1);
		}

		// Sets the background again so the new alpha is shown.
		mTitlebarDraw.setAlpha(mCurrentAlpha);
		mTitlebar.setBackgroundDrawable(mTitlebarDraw);
	}
}
