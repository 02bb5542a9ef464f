/*
 * Hosts the app's four bottom tabs and runs the startup checks around them. Tab clicks go through
 * showFragment, which keeps one fragment per tab in mMapFragments under a fixed tag and hides or
 * shows them instead of recreating them. onCreate also starts four server requests: red-point
 * checks for the find and mine tabs, a silent re-login for a stored user, and a version check. The
 * version check can open an update dialog, and from it a download that reports to mDownloadHandler
 * through a notification. A logout broadcast sends the user back to the home tab and drops the
 * mine fragment.
 */
package com.norvavel.archcollege;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.entity.User;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.AppUtils;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.utils.DensityUtils;
import com.norvavel.archcollege.model.utils.DownloadApk;
import com.norvavel.archcollege.view.widget.fontview.FontTools;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.utils.ILog;
import net.tsz.afinal.http.AjaxCallBack;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.model.sapi.http.URLTools;
import com.norvavel.archcollege.controller.activity.artice.ArticleDetailsActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.norvavel.archcollege.controller.activity.main.CategoryFragment;
import com.norvavel.archcollege.fragment.FindFragment;
import com.norvavel.archcollege.controller.activity.main.HomeFragment;
import com.norvavel.archcollege.fragment.MineFragment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Main2Activity extends BaseActivity implements OnClickListener {
	public static final String TAG = "Main2Activity";
	/**
	 * Indexed like mTabIvs and mTabBtns: 0 home, 1 category, 2 find, 3 mine.
	 */
	private int mTabImgsNor[] = {
			R.drawable.main_tab_home_nor,
			R.drawable.main_tab_category_nor,
			R.drawable.main_tab_find_nor,
			R.drawable.main_tab_mine_nor
	};
	private int mTabImgsPress[] = {
			R.drawable.main_tab_home_press,
			R.drawable.main_tab_category_press,
			R.drawable.main_tab_find_press,
			R.drawable.main_tab_mine_press
	};
	private View mTabBtns[] = new View[4];
	private ImageView mTabIvs[] = new ImageView[4];
	private ImageView mIvFindRedPoint, mIvMineRedPoint;
	private FragmentManager mFm;
	/**
	 * Starts as NULL, so the first showFragment call always runs its transaction, whatever tab it
	 * asks for.
	 */
	private Tab mCurrentTab = Tab.NULL;
	private LogoutReceiver mLogoutReceiver;
	/**
	 * Keyed by the same tag strings that showFragment adds with and that onCreate and
	 * LogoutReceiver look up, so the four spellings must stay in step.
	 */
	Map<String,Fragment> mMapFragments = new HashMap<String, Fragment>();
	public static final int RESULT_CODE_LOGIN_SUCCESS = 10086;
	@Override
	protected boolean letSystemBarTranslucent() 
	{
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		
		Intent intent = getIntent();
		// A launch with no OPEN extra reads 0 and opens nothing on top of the tabs.
		int needToOpen = intent.getIntExtra(TransparentActivity.OPEN, 0);
		if(needToOpen != 0)
		{
			switch (needToOpen) 
			{
			case TransparentActivity.TYPE_ARTICE_CONTENT:
				// The article screen is started on top of this activity, so going back from it
				// lands on the tabs.
				Intent i = new Intent(this,ArticleDetailsActivity.class);
				i.putExtra("id", intent.getStringExtra("id"));
				startActivity(i);
				break;

			default:
				break;
			}
		}
		
		mLogoutReceiver = new LogoutReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.norvavel.archcollege.logout");
		// Stays registered for the activity's whole life and is unregistered in onDestroy.
		registerReceiver(mLogoutReceiver, filter);
		
		mFm = getSupportFragmentManager();
		// When the activity is recreated, the fragment manager has restored the tabs: they are
		// taken back, so showFragment hides and shows them instead of adding second copies.
		for (String tag : new String[]{"HomeFragment", "CategoryFragment", "FindFragment", "MineFragment"})
		{
			if (mFm.findFragmentByTag(tag) != null)
				mMapFragments.put(tag, mFm.findFragmentByTag(tag));
		}
		
		mTabBtns[0] = findViewById(R.id.llyt_tab_home);
		mTabBtns[1] = findViewById(R.id.llyt_tab_category);
		mTabBtns[2] = findViewById(R.id.llyt_tab_find);
		mTabBtns[3] = findViewById(R.id.llyt_tab_mine);
		mTabIvs[0] = (ImageView)findViewById(R.id.iv_home);
		mTabIvs[1] = (ImageView)findViewById(R.id.iv_category);
		mTabIvs[2] = (ImageView)findViewById(R.id.iv_find);
		mTabIvs[3] = (ImageView)findViewById(R.id.iv_mine);
		for (int i = 0; i < mTabBtns.length; i++){
			mTabBtns[i].setOnClickListener(this);
		}
		mIvFindRedPoint = (ImageView)findViewById(R.id.iv_red_find);
		mIvMineRedPoint = (ImageView)findViewById(R.id.iv_red_mine);
		
		// The views are not laid out yet here, so startTabAnim skips the bounce on this first
		// call.
		showFragment(Tab.HOME);
		
		checkFindTravelHasNew();
		checkMineHasNew();
		// Only a stored logged-in state triggers the silent re-login; a failed re-login clears
		// that flag for the next launch.
		if(SpCache.loadBoolean("is_logined", false))
		{
			autoLoginToUpdateUser();
		}
		checkVersion();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code 0 used when the login screen is
		// opened from the mine tab.
		if(resultCode == Main2Activity.RESULT_CODE_LOGIN_SUCCESS)
		{
			showFragment(Tab.MINE);
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		unregisterReceiver(mLogoutReceiver);
		super.onDestroy();
	}
	
	private void autoLoginToUpdateUser()
	{
		final User currentUser = SpCache.loadUser();
		// A user who last signed in through a third party has no stored password, so their profile
		// is fetched by uid instead.
		if(SpCache.loadBoolean("is_third_login_last", false))
		{
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("uid", currentUser.getUid());
			ServerApi.customGet(URLTools.buildGetUrl(new HttpRequest(this).setM("getmemberinfo").setA("memberinfo").setGetParams(params)), 
					new AjaxCallBack<String>() 
					{
						
						@Override
						public void onSuccess(String response) 
						{
							if (!TextUtils.isEmpty(response)) 
							{
								HttpResult ar = JsonAnalyer.getResult(response);
								// Only errno "000" counts as success; any other reply marks the
								// user logged out, while a network failure leaves the cached user
								// as it is.
								if ("000".equals(ar.getErrno()))
								{
									User user = JsonAnalyer.getUser(ar);
									SpCache.saveUser(user);
								}
								else
								{
									SpCache.record("is_logined", false);
								}
							}
						}
						
						@Override
						public void onFailure(Throwable t, int errorNo, String errorMsg) 
						{}
					});
		}
		else
		{
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			String phone = currentUser.getMobile();
			String psw = currentUser.getPassword();
			params.put("mobile", phone);
			params.put("pwd", psw);
			ServerApi.customGet(URLTools.buildGetUrl(new HttpRequest(this).setM("member").setA("login").setGetParams(params)), 
					new AjaxCallBack<String>() 
					{
						
						@Override
						public void onSuccess(String response) 
						{
							if (!TextUtils.isEmpty(response)) 
							{
								HttpResult ar = JsonAnalyer.getResult(response);
								if ("000".equals(ar.getErrno()))
								{
									User newUser = JsonAnalyer.getLoginUserInfo(ar);
									// The login reply's user gets the stored password back before
									// saving, so the next launch can re-login with it again.
									newUser.setPassword(currentUser.getPassword());
									SpCache.saveUser(newUser);
								}
								else
								{
									SpCache.record("is_logined", false);
								}
							}
						}
						
						@Override
						public void onFailure(Throwable t, int errorNo, String errorMsg) 
						{}
					});
		}
	}
	
	private void checkMineHasNew()
	{
		// The red point is only ever switched on here, never off; hiding it is left to
		// hideMineRedPoint.
		if(SpCache.loadBoolean("is_logined", false))
		{
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("uid", SpCache.loadUser().getUid());
			ServerApi.customGet(URLTools.buildGetUrl(new HttpRequest(this).setM("replyred").setA("getred").setGetParams(params)), 
			new AjaxCallBack<String>() 
			{
				@Override
				public void onSuccess(String response) 
				{
					HttpResult ar = JsonAnalyer.getResult(response);
					if("000".equals(ar.getErrno())) 
					{
						if(JsonAnalyer.getHasUnreadMsg(ar))
						{
							showMineRedPoint();
						}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String errorMsg) 
				{
					
				}
			});
		}
	}
	
	private void checkVersion()
	{
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("system_type", "Android");
		ServerApi.customGet(URLTools.buildGetUrl(new HttpRequest(this).setM("edition").setA("getedition").setGetParams(params)), 
		new AjaxCallBack<String>() 
		{
			@Override
			public void onSuccess(String response) 
			{
				boolean hasNew = false;
				String downloadUrl = "";
				if (!TextUtils.isEmpty(response)) 
				{
					HttpResult ar = JsonAnalyer.getResult(response);
					if ("000".equals(ar.getErrno()))
					{
						Object data = ar.getResult();
						try 
						{
							JSONObject info = (JSONObject) ((JSONArray)data).get(0);
							String newV = info.getString("version_number");
							downloadUrl = info.getString("download_address");
							String currentV = AppUtils.getAppVersionName(Main2Activity.this);
							// compared part by part, a missing part counting as 0 ("2.0" is newer than "1.9.9")
							Pattern p = Pattern.compile("[^0-9.]");
							// Characters other than digits and dots are stripped first, so a name
							// like "v1.2" compares as "1.2". A part that cannot be parsed throws,
							// and the catch leaves hasNew false.
							String[] newVer = p.matcher(newV).replaceAll("").split("\\.");
							String[] oldVer = p.matcher(currentV).replaceAll("").split("\\.");
							int diff = 0;
							// The loop stops at the first part that differs. For "1.2" against
							// "1.2.1", parts 0 and 1 give 0 and part 2 gives 0-1=-1, so there is
							// no update. For "1.10" against "1.9", 10-9=1, so the values compare
							// as numbers, not as text.
							for (int i = 0; diff == 0 && i < Math.max(newVer.length, oldVer.length); i++)
								diff = (i < newVer.length ? Integer.parseInt(newVer[i]) : 0) - (i < oldVer.length ? Integer.parseInt(oldVer[i]) : 0);
							ILog.d(TAG, "newVer="+newV+",oldVer="+currentV);
							if(diff > 0) hasNew = true;
						}
						catch (Exception e) {}
					}
				}
				if(hasNew)
				{
					// show the update dialog at most once every three days
					String lastDialog = SpCache.loadString("last_version_dialog_time");
					long lastDialogTime = lastDialog.length() == 0 ? 0 : Long.parseLong(lastDialog);
					// The gap is 259,200,000 ms, which still fits in an int. The time is saved
					// only when the dialog is actually shown.
					if(System.currentTimeMillis() - lastDialogTime > 3*24*60*60*1000)
					{
						showHasVersionDialog(downloadUrl);
						SpCache.record("last_version_dialog_time", String.valueOf(System.currentTimeMillis()));
					}
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String errorMsg) 
			{
				
			}
		});
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.llyt_tab_home:
			showFragment(Tab.HOME);
			break;
		case R.id.llyt_tab_category:
			showFragment(Tab.CATEGORY);
			break;
		case R.id.llyt_tab_find:
			showFragment(Tab.FIND);
			break;
		case R.id.llyt_tab_mine:
			// A guest tapping mine is sent to the login screen, and onActivityResult opens the tab
			// after a successful login.
			if(SpCache.loadBoolean("is_logined", false))
			{
				showFragment(Tab.MINE);
			}
			else
			{
				Intent i = new Intent(this, LoginActivity.class);
				startActivityForResult(i,0);
				overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * changeTabImage runs even when the tab is already current, so tapping it again replays the
	 * icon bounce without touching the fragments.
	 */
	final void showFragment(Tab tab)
	{
		changeTabImage(tab);
		if(mCurrentTab != tab)
		{
			mCurrentTab = tab;
			FragmentTransaction transaction = mFm.beginTransaction();
			Fragment fragment = null;
			// Every known fragment is hidden first, so only the chosen one is left visible after
			// the commit.
			for (Fragment f : mMapFragments.values())
			{
				transaction.hide(f);
			}
			switch (tab) 
			{
			case HOME:
				if(mMapFragments.containsKey("HomeFragment"))
				{
					fragment = mMapFragments.get("HomeFragment");
					// The commit allows state loss, so a tab switch after the state is saved, such
					// as from the logout broadcast, does not throw; the change may then not be
					// restored.
					transaction.attach(fragment).show(fragment).commitAllowingStateLoss();
				}
				else
				{
					fragment = new HomeFragment();
					mMapFragments.put("HomeFragment", fragment);
					transaction.add(R.id.frame_container_main, fragment,"HomeFragment").commitAllowingStateLoss();
				}
				break;
			case CATEGORY:
				if(mMapFragments.containsKey("CategoryFragment"))
				{
					fragment = mMapFragments.get("CategoryFragment");
					transaction.attach(fragment).show(fragment).commitAllowingStateLoss();
				}
				else
				{
					fragment = new CategoryFragment();
					mMapFragments.put("CategoryFragment", fragment);
					transaction.add(R.id.frame_container_main, fragment,"CategoryFragment").commitAllowingStateLoss();
				}
				break;
			case FIND:
				if(mMapFragments.containsKey("FindFragment"))
				{
					fragment = mMapFragments.get("FindFragment");
					transaction.attach(fragment).show(fragment).commitAllowingStateLoss();
				}
				else
				{
					fragment = new FindFragment();
					mMapFragments.put("FindFragment", fragment);
					transaction.add(R.id.frame_container_main, fragment,"FindFragment").commitAllowingStateLoss();
				}
				break;		
			case MINE:
				if(mMapFragments.containsKey("MineFragment"))
				{
					fragment = mMapFragments.get("MineFragment");
					transaction.attach(fragment).show(fragment).commitAllowingStateLoss();
				}
				else
				{
					fragment = new MineFragment();
					mMapFragments.put("MineFragment", fragment);
					transaction.add(R.id.frame_container_main, fragment,"MineFragment").commitAllowingStateLoss();
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void changeTabImage(Tab tab)
	{
		for (int i = 0; i < mTabIvs.length; i++) 
		{
			// Every icon is reset to its normal image before the chosen one gets its pressed
			// image, so exactly one tab looks selected.
			mTabIvs[i].setImageResource(mTabImgsNor[i]);
		}
		
		switch (tab) 
		{
		case HOME:
			mTabIvs[0].setImageResource(mTabImgsPress[0]);
			startTabAnim(mTabIvs[0]);
			break;
		case CATEGORY:
			mTabIvs[1].setImageResource(mTabImgsPress[1]);
			startTabAnim(mTabIvs[1]);
			break;
		case FIND:
			mTabIvs[2].setImageResource(mTabImgsPress[2]);
			startTabAnim(mTabIvs[2]);
			break;
		case MINE:
			mTabIvs[3].setImageResource(mTabImgsPress[3]);
			startTabAnim(mTabIvs[3]);
			break;
		default:
			break;
		}
	}
	
	private void startTabAnim(final ImageView iv)
	{
		// The "start" tag marks a bounce in progress, so taps during those 300 ms do not stack a
		// second animation.
		if(iv.getTag() != null && "start".equals(iv.getTag()) )
		{
			return;
		}
		
		// A view that is not measured yet has no centre to scale around, so no animation runs.
		if(iv.getWidth() == 0 || iv.getHeight() == 0)
		{
			return;
		}
		
		iv.setTag("start");
		 // The pivot is set to the centre so the icon grows 1.0 to 1.3 and back to 1.0 in place.
		 ViewHelper.setPivotX(iv, iv.getWidth() / 2);  
		 ViewHelper.setPivotY(iv, iv.getHeight()/ 2);  
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(iv,  "scaleX", 1.0f, 1.3f, 1.0f);  
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(iv,  "scaleY", 1.0f, 1.3f, 1.0f);  
        AnimatorSet set = new AnimatorSet();
        set.play(animator1).with(animator2);  
        set.setDuration(300);
        set.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) 
			{
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) 
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) 
			{
				// Setting the tag to "end" lets the next tap animate again.
				iv.setTag("end");
			}
			
			@Override
			public void onAnimationCancel(Animator animation) 
			{
				
			}
		});
        set.start(); 
	}
	
	public enum Tab
	{
		HOME,CATEGORY,FIND,MINE,NULL
	}
	
	public void showFindRedPoint()
	{
		mIvFindRedPoint.setVisibility(View.VISIBLE);
	}
	public void hideFindRedPoint()
	{
		mIvFindRedPoint.setVisibility(View.INVISIBLE);
		// The server marker from the last check is stored, so the same marker hides the point on
		// later launches.
		SpCache.record("travel_red_point_time",mNewTravelRedPointTime);
	}
	
	public boolean isFindRedPointShow()
	{
		return (mIvFindRedPoint.getVisibility() == View.VISIBLE);
	}
	
	public void showMineRedPoint()
	{
		mIvMineRedPoint.setVisibility(View.VISIBLE);
	}
	
	public boolean isMineRedPointShow()
	{
		return (mIvMineRedPoint.getVisibility() == View.VISIBLE);
	}
	
	public void hideMineRedPoint()
	{
		mIvMineRedPoint.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Static, so hideFindRedPoint stores whatever marker was fetched last.
	 */
	static String mNewTravelRedPointTime = "";
	
	private void checkFindTravelHasNew()
	{
		ServerApi.customGet(URLTools.buildGetUrl(new HttpRequest(this).setM("Travel").setA("travel_red")), 
		new AjaxCallBack<String>() 
		{
			@Override
			public void onSuccess(String response) 
			{
				HttpResult ar = JsonAnalyer.getResult(response);
				if("000".equals(ar.getErrno())) 
				{
					if(ar.getResult() instanceof String)
					{
						mNewTravelRedPointTime = (String) ar.getResult();
						String oldPoint = SpCache.loadString("travel_red_point_time");
						// A marker equal to the stored one hides the point, and a different one
						// shows it until hideFindRedPoint records it.
						if(oldPoint.equals(mNewTravelRedPointTime))
						{
							hideFindRedPoint();
						}
						else
						{
							showFindRedPoint();
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String errorMsg) 
			{
				
			}
		});
	}
	
	private Dialog mHasVersionDialog;
	final void showHasVersionDialog(final String downloadUrl)
	{
		// dismissHasVersionDialog sets the field to null, so each show builds a fresh dialog, and
		// its buttons use the current downloadUrl.
		if(mHasVersionDialog == null)
		{
			View v = View.inflate(this, R.layout.v_dialog_has_new_version, null);
			TextView tvTitle = (TextView)v.findViewById(R.id.tv_title);
			TextView tvOneHint = (TextView)v.findViewById(R.id.tv_one_hint);
			TextView tvTwoHint = (TextView)v.findViewById(R.id.tv_two_hint);
			TextView tvThreeHint = (TextView)v.findViewById(R.id.tv_three_hint);
			
			tvTitle.setTypeface(FontTools.getHiraginoSans());
			tvOneHint.setTypeface(FontTools.getHiraginoSans());
			tvTwoHint.setTypeface(FontTools.getHiraginoSans());
			tvThreeHint.setTypeface(FontTools.getHiraginoSans());
			
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					switch (v.getId())
					{
						case R.id.but_ignore:
							dismissHasVersionDialog();
							break;
						case R.id.but_download:
							dismissHasVersionDialog();
							// The notification must exist before the download starts, because
							// handler message 0 writes into its content view.
							initDownloadNotification();
							DownloadApk.getInstance().start(downloadUrl, mDownloadHandler);
							break;
						default:break;
					}
				}
			};
			v.findViewById(R.id.but_ignore).setOnClickListener(listener);
			v.findViewById(R.id.but_download).setOnClickListener(listener);
	        mHasVersionDialog = new Dialog(this, R.style.dialog);   
	        mHasVersionDialog.setContentView(v);  
	        mHasVersionDialog.getWindow().setWindowAnimations(R.style.dialog_animation_scale);
	        mHasVersionDialog.getWindow().setLayout(DensityUtils.dip2px(this, 250), DensityUtils.dip2px(this, 145));
	        mHasVersionDialog.setCancelable(true); 
	        mHasVersionDialog.setOnDismissListener(new OnDismissListener() 
	        {
				@Override
				public void onDismiss(DialogInterface dialog) 
				{
					// It is also reached after a button's own dismiss; by then the dialog is no
					// longer showing, so only the field is reset.
					dismissHasVersionDialog();
				}
			});
		}
        mHasVersionDialog.show();
	}
	
	final void dismissHasVersionDialog()
	{
		if(mHasVersionDialog != null && mHasVersionDialog.isShowing())
		{
			mHasVersionDialog.dismiss();
		}
		mHasVersionDialog = null;
	}
	
	Notification mNotification;
	NotificationManager mNotificationManager = null;
	@SuppressLint("HandlerLeak")
	Handler mDownloadHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			// Messages come from the download started in the update dialog: 0 reports progress, 1
			// means done with the file path in obj, 2 means failure, and 3 only shows a toast.
			switch (msg.what) 
			{
			case 0:
				int progress = msg.arg1;
				// Progress above 100 is capped, so the bar and the text never pass 100%.
				if (msg.arg1 > 100) {
					progress = 100;
				}
				mNotification.contentView.setTextViewText(R.id.tv_progress,progress + "%");
				mNotification.contentView.setProgressBar(R.id.pb_progress, 100,progress, false);
				mNotificationManager.notify(0, mNotification);
				break;
			case 1:
				// Notification id 0 is the one that case 0 keeps updating, so cancelling it
				// removes the progress bar.
				mNotificationManager.cancel(0);
				String apkPath = (String) msg.obj;
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The saved path is opened as a file URI with the package archive type, which
				// hands it to the system installer.
				installIntent.setDataAndType(Uri.parse("file://" + apkPath),"application/vnd.android.package-archive");
				startActivity(installIntent);
				break;
			case 2:
				mNotificationManager.cancel(0);
				ToastUtils.toast("下载失败");
				break;
			case 3:
				ToastUtils.toast("正在后台下载新版本..");
			default:
				break;
			}
		}
	};
	
	public void initDownloadNotification() 
	{
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = R.drawable.ic_launcher;
		mNotification.tickerText = "开始下载";
		RemoteViews views = new RemoteViews(getPackageName(),R.layout.v_notification_download);
		mNotification.contentView = views;
	}
	
	int mTimes;
	private Handler mHandler = new Handler();
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// The first back press only shows a toast and is consumed. A second press within 3
			// seconds reaches super and leaves the screen.
			mTimes++;
			if (mTimes == 1)
			{
				ToastUtils.toast("再按一次退出");
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// After 3 seconds the count resets, so a late second press counts as a
						// first press again.
						mTimes = 0;
					}
				}, 3000);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class LogoutReceiver extends BroadcastReceiver
	{
		final Main2Activity activity;
		
		LogoutReceiver(Main2Activity activity)
		{
			this.activity = activity;
		}
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if("com.norvavel.archcollege.logout".equals(action))
			{
				// Home is shown before the mine fragment is removed, so the hide in showFragment
				// still applies to the old tab.
				activity.showFragment(Tab.HOME);
				// The old user's tab leaves the fragment manager too, so a recreated activity does
				// not take it back.
				Fragment mine = activity.mMapFragments.remove("MineFragment");
				if (mine != null)
					activity.mFm.beginTransaction().remove(mine).commitAllowingStateLoss();
			}
		}
	}
}
