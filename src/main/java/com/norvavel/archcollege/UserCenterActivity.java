/*
 * Shows a user profile screen: a list of articles sits under an inflated profile header, and a
 * title bar fades in as that header scrolls away. onCreate reads the IS_MY extra. For the
 * signed-in user it takes the profile from AppPrefs and checks for unread messages; for anyone
 * else it uses the "uid" extra and loads the profile with getUserInfo. getCollectArticle appends
 * each fetched page to mArrArticle, and updateListAdapter then builds or refreshes the
 * ArticleListAdapter, whose load-more callback requests the next page. Every scroll event runs
 * setTitlebarAlpha, which turns the header's window position into the title bar's background alpha
 * and into the fade and scale of the small title avatar and name.
 */
package com.norvavel.archcollege;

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

import com.norvonor.a.ArticleListAdapter;
import com.norvonor.a.OnLoadMoreListener;
import com.norvonor.b.Article;
import com.norvonor.b.ApiResponse;
import com.norvonor.b.User;
import com.norvonor.d.LoadDialog;
import com.norvonor.e.ApiRequest;
import com.norvonor.e.AppPrefs;
import com.norvonor.e.DensityUtil;
import com.norvonor.e.FontUtil;
import com.norvonor.e.HttpClient;
import com.norvonor.e.ImageLoaderUtil;
import com.norvonor.e.ResponseCallback;
import com.norvonor.e.ResponseParser;
import com.norvonor.widget.CircleImageView;
import com.norvonor.widget.swipeback.SwipeBackActivity;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class UserCenterActivity extends SwipeBackActivity implements View.OnClickListener,
	AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
	
	public static final String TAG = UserCenterActivity.class.getSimpleName();
	
	/**
	 * Shown only for page-1 requests and dismissed in both callbacks of that request, so paging
	 * further does not block the screen.
	 */
	LoadDialog mLoadingDialog = LoadDialog.getInstance();
	private View mTitlebar;
	/**
	 * One drawable painted main_blue whose alpha setTitlebarAlpha changes; it starts at alpha 0,
	 * so the title bar is transparent until the list scrolls.
	 */
	private ShapeDrawable mTitlebarDraw = new ShapeDrawable();

	private ListView mListView;
	private View mListHeader;
	/**
	 * Backing list shared with the adapter, which only ever grows as pages are appended;
	 * onItemClick indexes it with position - 1 because the header takes list position 0.
	 */
	ArrayList<Article> mArrArticle = new ArrayList<Article>();
	ArticleListAdapter mListAdapter;
	
	private int mCurrentAlpha = 0;
	/**
	 * Scroll distance in pixels over which the title bar goes from transparent to opaque; it is a
	 * fixed 310 dp converted in onCreate, not a measured height.
	 */
	private int mHeaderHeight;
	private CircleImageView mCivPic;
	private TextView mTvName;
	
	private CircleImageView mHeaderCivPic;
	private TextView mHeaderTvName;
	private TextView mHeaderTvCity;
	private TextView mHeaderTvOccu;
	private TextView mHeaderTvSign;
	private ImageView mHeaderIvSex;
	
	User mCurrentUser;
	/**
	 * Pages start at 1; onLoadMore increments this before requesting, and onFail takes it back for
	 * any page above 1.
	 */
	int mCurrentPage = 1;
	private boolean isMy = false;
	public static final String IS_MY = "isMy";
	
	// 小红点
    ImageView mIvRedPoint;
    /**
     * Set only when the getred check reports unread messages; the first tap on the message icon
     * clears it.
     */
    boolean mHasRedPoint = false;
	
	
	@Override
	protected boolean letSystemBarTranslucent() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			this.finish();
			break;
		case R.id.iv_title_msg:
			// The red point is hidden locally and savered is posted once; the null callback means
			// the outcome of that request is never checked.
			if(mHasRedPoint){
            	mHasRedPoint = false;
            	mIvRedPoint.setVisibility(View.GONE);
            	
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("uid", mCurrentUser.getId());
                HttpClient.execute(ApiRequest.build("replyred", "savered", params), null);
            }
			Intent msg = new Intent(UserCenterActivity.this, MsgActivity.class);
			startActivity(msg);
			break;
		case R.id.btn_edit_user_info:
			Intent edit = new Intent(UserCenterActivity.this, UserEditActivity.class);
			startActivity(edit);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter);
		
		mTitlebar = findViewById(R.id.ll_titlebar);
		mTitlebarDraw.getPaint().setColor(getResources().getColor(R.color.main_blue));
		mTitlebarDraw.setAlpha(0);
		mTitlebar.setBackgroundDrawable(mTitlebarDraw);
		findViewById(R.id.iv_title_back).setOnClickListener(this);
		findViewById(R.id.iv_title_msg).setOnClickListener(this);
		
		mTvName = (TextView) findViewById(R.id.tv_title_name);
		FontUtil.setFont(mTvName);
		mIvRedPoint = (ImageView) findViewById(R.id.iv_red_point);
		mCivPic = (CircleImageView) findViewById(R.id.civ_pic);
		// The title-bar name and avatar start invisible and only appear once the header has
		// scrolled more than half of mHeaderHeight.
		ViewHelper.setAlpha(mTvName, 0);
		ViewHelper.setAlpha(mCivPic, 0);
		
		mListView = (ListView) findViewById(R.id.lv_comments);
		mListHeader = View.inflate(this, R.layout.listheader_usercenter, null);
		mHeaderCivPic = (CircleImageView) mListHeader.findViewById(R.id.civ_pic);
		mHeaderIvSex = (ImageView) mListHeader.findViewById(R.id.iv_sex);
		mHeaderIvSex.setVisibility(View.VISIBLE);
		mHeaderTvName = (TextView) mListHeader.findViewById(R.id.tv_title_name);
		FontUtil.setFont(mHeaderTvName);
		mListHeader.findViewById(R.id.btn_edit_user_info).setOnClickListener(this);
		mHeaderTvCity = (TextView) mListHeader.findViewById(R.id.tv_city);
		FontUtil.setFont(mHeaderTvCity);
		mHeaderTvOccu = (TextView) mListHeader.findViewById(R.id.tv_occu);
		FontUtil.setFont(mHeaderTvOccu);
		mHeaderTvSign = (TextView) mListHeader.findViewById(R.id.tv_sign);
		FontUtil.setFont(mHeaderTvSign);
		FontUtil.setFont((TextView)mListHeader.findViewById(R.id.tv_title_collect));
		
		
		mListView.addHeaderView(mListHeader);
		mHeaderHeight = DensityUtil.dp2px(UserCenterActivity.this, 310);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		// An empty placeholder adapter lets the header show before any article arrives;
		// updateListAdapter replaces it on the first non-empty page.
		mListView.setAdapter(new ArrayAdapter<>(UserCenterActivity.this, 0));
		
		mCurrentPage = 1;
		isMy = getIntent().getBooleanExtra(IS_MY, false);
        if (isMy) {
            ((TextView) mListHeader.findViewById(R.id.tv_title_collect)).setText(getString(R.string.title_collect));
            // The own profile relies on AppPrefs already holding the signed-in user, since its id
            // is read straight away.
            mCurrentUser = AppPrefs.getUser();
            getCollectArticle(mCurrentUser.getId(), mCurrentPage);
        	getHasUnreadMsg(mCurrentUser.getId());
        } else {
            ((TextView) mListHeader.findViewById(R.id.tv_title_collect)).setText(getString(R.string.title_author));
            findViewById(R.id.iv_title_msg).setVisibility(View.GONE);
            mListHeader.findViewById(R.id.btn_edit_user_info).setVisibility(View.GONE);
            // For another user's profile the message icon and edit button are hidden, and this uid
            // drives both the profile and the first article page.
            String uid = getIntent().getStringExtra("uid");
            getUserInfo(uid);
            getCollectArticle(uid, mCurrentPage);
        }
	}
	
	final void getCollectArticle(String uid, final int page) {
		if(page == 1){
			mLoadingDialog.show(UserCenterActivity.this);
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("uid", uid);
		params.put("page", String.valueOf(page));
		HttpClient.execute(ApiRequest.build("memberlist", "getFavorList", params), new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				if(page == 1){
					mLoadingDialog.dismiss();
				}
				// The literal "055" result disables load-more and is treated as having no further
				// pages; if no adapter exists yet, nothing changes. An empty result or an empty
				// parsed list also leaves the list untouched.
				if ("055".equals(result)) {
					if (mListAdapter != null) {
						mListAdapter.setLoadMoreEnabled(false);
					}
				} else {
					if (!TextUtils.isEmpty(result)) {
						ApiResponse response = ResponseParser.parse(result);
						ArrayList<Article> list = ResponseParser.parseArticleList(response);
						if (list != null && !list.isEmpty()) {
							mArrArticle.addAll(list);
							updateListAdapter();
						}
					}
				}
			}
			@Override
			public void onFail(String error) {
				if(page == 1){
					mLoadingDialog.dismiss();
				} else {
					// Rolling the counter back makes the next load-more retry the same page. A
					// failed page 1 leaves the counter at 1 and the list empty.
					mCurrentPage--;
				}
			}
		});
	}
	
	private void getHasUnreadMsg(String uid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", uid);
        HttpClient.execute(ApiRequest.build("replyred", "getred", params), new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                ApiResponse response = ResponseParser.parse(result);
                // The red point is shown only for a "000" code with unread data; any other result
                // or a failure leaves it hidden.
                if ("000".equals(response.getCode()) && ResponseParser.hasUnread(response)) {
                    mIvRedPoint.setVisibility(View.VISIBLE);
                    mHasRedPoint = true;
                }
            }
            @Override
            public void onFail(String message) {
            }
        });
    }

	private void getUserInfo(String uid) {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("uid", uid);
		HttpClient.execute(ApiRequest.build("getmemberinfo", "memberinfo", params), new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				ApiResponse response = ResponseParser.parse(result);
                if ("000".equals(response.getCode())) {
                	// The profile is replaced and redrawn only on a "000" code; until then
                	// mCurrentUser stays null for another user's page.
                	mCurrentUser = ResponseParser.parseUser(response);
                	updateUserInfo();
				}
			}
			@Override
			public void onFail(String error) {
			}
		});
	}
	
	final void updateListAdapter() {
		// The adapter and its load-more listener are created lazily on the first non-empty page;
		// later pages only notify it, because it already shares mArrArticle.
		if(mListAdapter == null){
			mListAdapter = new ArticleListAdapter(UserCenterActivity.this, mArrArticle, new OnLoadMoreListener() {
		        @Override
		        public void onLoadMore() {
		        	++mCurrentPage;
		            // Another user's page takes the uid from the Intent, as onCreate does, since
		            // mCurrentUser is filled only once getUserInfo succeeds. The page number is
		            // advanced before the request is sent, and put back if it fails.
		            getCollectArticle(isMy ? mCurrentUser.getId() : getIntent().getStringExtra("uid"), mCurrentPage);
		        }
		    });
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	final void updateUserInfo() {
		// Avatar and name go to both the title bar and the header. Any field that is empty,
		// whitespace or the literal "null" falls back to fixed placeholder text.
		if(TextUtils.isEmpty(mCurrentUser.getAvatar())){
			mCivPic.setImageResource(R.drawable.ic_load_user);
			mHeaderCivPic.setImageResource(R.drawable.ic_load_user);
		} else {
			ImageLoaderUtil.display(mCivPic, mCurrentUser.getAvatar());
			ImageLoaderUtil.display(mHeaderCivPic, mCurrentUser.getAvatar());
		}
		if (TextUtils.isEmpty(mCurrentUser.getName()) || "".equals(mCurrentUser.getName().trim())
                || "null".equals(mCurrentUser.getName())) {
        	mTvName.setText("未知");
        	mHeaderTvName.setText("未知");
        } else {
        	mTvName.setText(mCurrentUser.getName());
        	// Only the header name is shortened: a 12-character name shows its first 10 characters
        	// followed by "…".
        	mHeaderTvName.setText(mCurrentUser.getName().length() > 10 ? (mCurrentUser.getName().substring(0, 10) + "…") : mCurrentUser.getName());
        }
		// "1" selects the lady icon; any other value, including null, shows the gentleman icon.
		mHeaderIvSex.setImageResource("1".equals(mCurrentUser.getSex()) ? R.drawable.ic_sex_laddy_big : R.drawable.ic_sex_gentleman_big);
		if (TextUtils.isEmpty(mCurrentUser.getCity()) || "".equals(mCurrentUser.getCity().trim())
                || "null".equals(mCurrentUser.getCity())) {
        	mHeaderTvCity.setText("火星");
        } else {
        	mHeaderTvCity.setText(mCurrentUser.getCity());
        }
		
		if (TextUtils.isEmpty(mCurrentUser.getOccupation()) || "".equals(mCurrentUser.getOccupation().trim())
                || "null".equals(mCurrentUser.getOccupation())) {
			mHeaderTvOccu.setText("临时工");
        } else {
        	mHeaderTvOccu.setText(mCurrentUser.getOccupation());
        }
		
		if (TextUtils.isEmpty(mCurrentUser.getSign()) || "".equals(mCurrentUser.getSign().trim())
                || "null".equals(mCurrentUser.getSign())) {
			mHeaderTvSign.setText("暂无签名");
        } else {
        	mHeaderTvSign.setText(mCurrentUser.getSign());
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header view, so taps on it are ignored.
		if (position != 0) {
			Intent intent = new Intent(UserCenterActivity.this, ArticleContentActivity.class);
			Article article = mArrArticle.get(position - 1);
			intent.putExtra("id", article.getId());
			// Type 1001 is sent for the "作品" category or for an article with no link; every other
			// article gets 1002.
			if("作品".equals(article.getCategory()) || TextUtils.isEmpty(article.getLink())){
				intent.putExtra("type", 1001);
			} else {
				intent.putExtra("type", 1002);
			}
			UserCenterActivity.this.startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 个人信息页面更新
		if(isMy){
			updateUserInfo();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Runs on every scroll callback, so the title bar follows the header continuously.
		setTitlebarAlpha();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	public void setTitlebarAlpha() {
		int[] location = new int[2];
		// location[1] is the header's top in window coordinates; it becomes negative once the
		// header moves above the window top.
		mListHeader.getLocationInWindow(location);
		int y = location[1];
		
		// Pivoting at the centre makes the scale below shrink and grow the avatar around its
		// middle.
		ViewHelper.setPivotX(mCivPic, mCivPic.getWidth() / 2);
		ViewHelper.setPivotY(mCivPic, mCivPic.getHeight() / 2);
		if(y > 0){
			mCurrentAlpha = 0;
		} else if(y < 0 - mHeaderHeight) {
			mCurrentAlpha = 255;
		}  else {
			// Integer arithmetic: with mHeaderHeight 930 and y -465, alpha = 465 * 255 / 930 =
			// 127.
			mCurrentAlpha = Math.abs(y) * 255 / Math.abs(mHeaderHeight);
		}
		if(Math.abs(y) < mHeaderHeight/2){
			ViewHelper.setAlpha(mTvName, 0);
			ViewHelper.setAlpha(mCivPic, 0);
		} else if(Math.abs(y) > mHeaderHeight/2 && Math.abs(y) < mHeaderHeight){
			// Fades from 0 at half the header height to 1 at full height. With h 930 and |y| 697,
			// scale = (697 - 465) / 465 ≈ 0.5.
			float scale = (float)(Math.abs(y) - mHeaderHeight/2) / (mHeaderHeight/2);
			ViewHelper.setAlpha(mTvName, scale);
			ViewHelper.setAlpha(mCivPic, scale);
			ViewHelper.setScaleX(mCivPic, scale);
			ViewHelper.setScaleY(mCivPic, scale);
		} else {
			ViewHelper.setAlpha(mTvName, 1);
			ViewHelper.setAlpha(mCivPic, 1);
		}
		mTitlebarDraw.setAlpha(mCurrentAlpha);
		// The drawable is set again as the background after its alpha changes, so the title bar
		// shows the new value.
		mTitlebar.setBackgroundDrawable(mTitlebarDraw);
	}

}
