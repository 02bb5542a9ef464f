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
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.norvonor.bean.ApiResponse;
import com.norvonor.bean.User;
import com.norvonor.base.BaseActivity;
import com.norvonor.util.AppPrefs;
import com.norvonor.util.AppVersionUtil;
import com.norvonor.util.ApiRequest;
import com.norvonor.util.DensityUtil;
import com.norvonor.util.DownloadManager;
import com.norvonor.util.FontUtil;
import com.norvonor.util.HttpClient;
import com.norvonor.util.Logger;
import com.norvonor.util.ResponseCallback;
import com.norvonor.util.ResponseParser;
import com.norvonor.util.ToastUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.norvavel.archcollege.fragment.CategoryFragment;
import com.norvavel.archcollege.fragment.FindFragment;
import com.norvavel.archcollege.fragment.HomeFragment;
import com.norvavel.archcollege.fragment.MineFragment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Main2Activity extends BaseActivity implements OnClickListener {
	public static final String TAG = "Main2Activity";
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
	private Tab mCurrentTab = Tab.NULL;
	private LogoutReceiver mLogoutReceiver;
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
		int needToOpen = intent.getIntExtra("need_to_open", 0);
		if(needToOpen != 0)
		{
			switch (needToOpen) 
			{
			case 1:
				Intent i = new Intent(this,ArticleContentActivity.class);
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
		registerReceiver(mLogoutReceiver, filter);
		
		mFm = getSupportFragmentManager();
		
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
		
		showFragment(Tab.HOME);
		
		checkFindTravelHasNew();
		checkMineHasNew();
		if(AppPrefs.getBoolean("is_logined"))
		{
			autoLoginToUpdateUser();
		}
		checkVersion();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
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
		final User currentUser = AppPrefs.getUser();
		if(AppPrefs.getBoolean("is_third_login_last"))
		{
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("uid", currentUser.getUid());
			HttpClient.request(ApiRequest.build ( "getmemberinfo","memberinfo", params), 
					new ResponseCallback() 
					{
						
						@Override
						public void onSuccess(String response) 
						{
							if (!TextUtils.isEmpty(response)) 
							{
								ApiResponse ar = ResponseParser.parse(response);
								if ("000".equals(ar.getCode()))
								{
									User user = ResponseParser.parseMemberInfo(ar);
									AppPrefs.saveUser(user);
								}
								else
								{
									AppPrefs.putBoolean("is_logined", false);
								}
							}
						}
						
						@Override
						public void onFail(String errorMsg) 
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
			HttpClient.request(ApiRequest.build ( "member","login", params), 
					new ResponseCallback() 
					{
						
						@Override
						public void onSuccess(String response) 
						{
							if (!TextUtils.isEmpty(response)) 
							{
								ApiResponse ar = ResponseParser.parse(response);
								if ("000".equals(ar.getCode()))
								{
									User newUser = ResponseParser.parseLoginUser(ar);
									newUser.setPassword(currentUser.getPassword());
									AppPrefs.saveUser(newUser);
								}
								else
								{
									AppPrefs.putBoolean("is_logined", false);
								}
							}
						}
						
						@Override
						public void onFail(String errorMsg) 
						{}
					});
		}
	}
	
	private void checkMineHasNew()
	{
		if(AppPrefs.getBoolean("is_logined"))
		{
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("uid", AppPrefs.getUser().getUid());
			HttpClient.request(ApiRequest.build( "replyred","getred", params), 
			new ResponseCallback() 
			{
				@Override
				public void onSuccess(String response) 
				{
					ApiResponse ar = ResponseParser.parse(response);
					if("000".equals(ar.getCode())) 
					{
						if(ResponseParser.hasRedPoint(ar))
						{
							showMineRedPoint();
						}
					}
				}

				@Override
				public void onFail(String errorMsg) 
				{
					
				}
			});
		}
	}
	
	private void checkVersion()
	{
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("system_type", "Android");
		HttpClient.request(ApiRequest.build( "edition","getedition", params), 
		new ResponseCallback() 
		{
			@Override
			public void onSuccess(String response) 
			{
				boolean hasNew = false;
				String downloadUrl = "";
				if (!TextUtils.isEmpty(response)) 
				{
					ApiResponse ar = ResponseParser.parse(response);
					if ("000".equals(ar.getCode()))
					{
						Object data = ar.getData();
						try 
						{
							JSONObject info = (JSONObject) ((JSONArray)data).get(0);
							String newV = info.getString("version_number");
							downloadUrl = info.getString("download_address");
							String currentV = AppVersionUtil.getVersionName(Main2Activity.this);
							Pattern p = Pattern.compile("[^0-9]");  
							String newVer = p.matcher(newV).replaceAll("").trim(); 
							String oldVer = p.matcher(currentV).replaceAll("").trim(); 
							int newP = Integer.parseInt(newVer);
							int oldP = Integer.parseInt(oldVer);
							Logger.d(TAG, "newVer="+newP+",oldVer="+oldP);
							if(newP > oldP) hasNew = true;
						}
						catch (Exception e) {}
					}
				}
				if(hasNew)
				{
					// show the update dialog at most once every three days
					long lastDialogTime = AppPrefs.getLong("last_version_dialog_time");
					if(System.currentTimeMillis() - lastDialogTime > 3*24*60*60*1000)
					{
						showHasVersionDialog(downloadUrl);
						AppPrefs.putLong("last_version_dialog_time", System.currentTimeMillis());
					}
				}
			}
			
			@Override
			public void onFail(String errorMsg) 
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
			if(AppPrefs.getBoolean("is_logined"))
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
	
	final void showFragment(Tab tab)
	{
		changeTabImage(tab);
		if(mCurrentTab != tab)
		{
			mCurrentTab = tab;
			FragmentTransaction transaction = mFm.beginTransaction();
			Fragment fragment = null;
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
		if(iv.getTag() != null && "start".equals(iv.getTag()) )
		{
			return;
		}
		
		if(iv.getWidth() == 0 || iv.getHeight() == 0)
		{
			return;
		}
		
		iv.setTag("start");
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
		AppPrefs.putString("travel_red_point_time",mNewTravelRedPointTime);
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
	
	static String mNewTravelRedPointTime = "";
	
	private void checkFindTravelHasNew()
	{
		HttpClient.request(ApiRequest.build( "Travel","travel_red", null), 
		new ResponseCallback() 
		{
			@Override
			public void onSuccess(String response) 
			{
				ApiResponse ar = ResponseParser.parse(response);
				if("000".equals(ar.getCode())) 
				{
					if(ResponseParser.parse(response).getData() instanceof String)
					{
						mNewTravelRedPointTime = (String) ResponseParser.parse(response).getData();
						String oldPoint = AppPrefs.getString("travel_red_point_time");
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
			public void onFail(String errorMsg) 
			{
				
			}
		});
	}
	
	private Dialog mHasVersionDialog;
	final void showHasVersionDialog(final String downloadUrl)
	{
		if(mHasVersionDialog == null)
		{
			View v = View.inflate(this, R.layout.v_dialog_has_new_version, null);
			TextView tvTitle = (TextView)v.findViewById(R.id.tv_title);
			TextView tv1 = (TextView)v.findViewById(R.id.tv_one_hint);
			TextView tv2 = (TextView)v.findViewById(R.id.tv_two_hint);
			TextView tv3 = (TextView)v.findViewById(R.id.tv_three_hint);
			
			FontUtil.applyFont(tvTitle);
			FontUtil.applyFont(tv1);
			FontUtil.applyFont(tv2);
			FontUtil.applyFont(tv3);
			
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
							initDownloadNotification();
							DownloadManager.getInstance().download(downloadUrl, mDownloadHandler);
							break;
						default:break;
					}
				}
			};
			v.findViewById(R.id.but_ignore).setOnClickListener(listener);
			v.findViewById(R.id.but_download).setOnClickListener(listener);
			DisplayMetrics dm = new DisplayMetrics();   
	        getWindowManager().getDefaultDisplay().getMetrics(dm);    
	        mHasVersionDialog = new Dialog(this, R.style.dialog);   
	        mHasVersionDialog.setContentView(v);  
	        mHasVersionDialog.getWindow().setWindowAnimations(R.style.dialog_animation_scale);
	        mHasVersionDialog.getWindow().setLayout(DensityUtil.dip2px(this, 250), DensityUtil.dip2px(this, 145));
	        mHasVersionDialog.setCancelable(true); 
	        mHasVersionDialog.setOnDismissListener(new OnDismissListener() 
	        {
				@Override
				public void onDismiss(DialogInterface dialog) 
				{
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
			switch (msg.what) 
			{
			case 0:
				int progress = msg.arg1;
				if (msg.arg1 > 100) {
					progress = 100;
				}
				mNotification.contentView.setTextViewText(R.id.tv_progress,progress + "%");
				mNotification.contentView.setProgressBar(R.id.pb_progress, 100,progress, false);
				mNotificationManager.notify(0, mNotification);
				break;
			case 1:
				mNotificationManager.cancel(0);
				String apkPath = (String) msg.obj;
				Intent mInstall = new Intent(Intent.ACTION_VIEW);
				mInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mInstall.setDataAndType(Uri.parse("file://" + apkPath),"application/vnd.android.package-archive");
				startActivity(mInstall);
				break;
			case 2:
				mNotificationManager.cancel(0);
				ToastUtil.show("下载失败");
				break;
			case 3:
				ToastUtil.show("正在后台下载新版本..");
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
			mTimes++;
			if (mTimes == 1)
			{
				ToastUtil.show("再按一次退出");
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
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
				activity.showFragment(Tab.HOME);
				activity.mMapFragments.remove("MineFragment");
			}
		}
	}
}
