/*
 * Plays one course chapter, or a live course stream, in a video view with an overlaid scrolling
 * comment (danmaku) layer, a custom media controller and a hint panel used for pay prompts and the
 * end-of-chapter screen. onCreate reads the live flag and chapter from the intent, builds the UI,
 * starts a one-second timer, configures the player and comment layer, then calls startPlay, which
 * loads the stream, shows the pay panel, or closes the screen when there is nothing to play.
 * Course data comes from the static CourseDetailsActivity.mCourseDetails, which is read
 * throughout. stopPosition, startNow and mCurrentChapter are shared by the lifecycle callbacks,
 * the controller's menu and the replay and next buttons. Comment colour and size choices are saved
 * through SpCache as small integer codes.
 */
package com.norvavel.archcollege.controller.activity.main.find.school;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.danmaku.DanmakuInfo;
import com.easefun.polyvsdk.danmaku.DanmakuManager;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.easefun.polyvsdk.util.TimeTool;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.entity.CourseDetails;
import com.norvavel.archcollege.model.utils.AppUtils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.view.widget.polyvplayer.MediaController;
import com.norvavel.archcollege.view.widget.polyvplayer.VideoViewContainer;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Acts as the click listener for its own back, replay, play-next and two pay buttons, which
 * onClick tells apart by view id.
 */
public class PlayerActivity extends BaseActivity implements View.OnClickListener{
	public static final String TAG = PlayerActivity.class.getSimpleName();
	IjkVideoView videoView;
	IDanmakuView mDanmakuView;
	DanmakuContext mDanmakuContext;
	BaseDanmakuParser mParser;
	RelativeLayout rlayoutHint;
	LinearLayout llayoutPlayFinish;
	LinearLayout llayoutPay;
	LinearLayout llayoutPayChapter;
	TextView tvPayTitle;
	TextView tvChapterPrice;
	TextView tvAllPrice;
	MediaController mediaController;
	private ProgressBar mProgressBar;
	private VideoViewContainer mVideoContainer;
	/**
	 * Player position saved by onPause and the orientation callbacks and read back in onPrepared;
	 * 0 means start from the beginning.
	 */
	int stopPosition = 0;
	/**
	 * When false, startPlay sets the source without starting it and onPrepared pauses right after
	 * preparing; the controller updates it through OnUpdateStartNowListener.
	 */
	boolean startNow = true;
	String mCurrentTime;
	/**
	 * Percentage text such as "57%" built by BatteryReceiver and pushed to the controller; it
	 * stays null until the first battery broadcast is handled.
	 */
	private String mCurrentBattery;
	private BatteryReceiver batteryReceiver;
	/**
	 * Held between onResume and onPause; acquireWakeLock only creates one while this is null, so
	 * repeated resumes do not stack locks.
	 */
	private PowerManager.WakeLock wakeLock = null;
	DanmakuManager danmakuManager;
	CourseDetails.Chapter mCurrentChapter;
	/**
	 * Set by showPlayFinishView and used by the play-next button; null means the current chapter
	 * is the last one or was not found in the course lists.
	 */
	private CourseDetails.Chapter mNextChapter;
	/**
	 * Built lazily by showSendDanmakuDialog and reset to null on every dismiss, so each opening
	 * rebuilds the view and reloads the saved colour and size.
	 */
	private Dialog mSendDanmakuDialog;
	/**
	 * Map each colour or size option to its view in the dialog; they are cleared and refilled each
	 * time the dialog is rebuilt.
	 */
	private LinkedHashMap<DanmakuColor,ImageView> mapDanmakuColorViews= new LinkedHashMap<>();
	private LinkedHashMap<DanmakuSize,TextView> mapDanmakuSizeViews= new LinkedHashMap<>();
	/**
	 * Defaults only until the dialog is first built, when the values saved in SpCache replace
	 * them.
	 */
	DanmakuColor mCurrentDanmakuColor=DanmakuColor.WHITE;
	DanmakuSize mCurrentDanmakuSize=DanmakuSize.LARGE;
	EditText etDanmaku;
	View rlayoutDanmakuSetting;
	ImageView ivDanmakuSetting;

	/**
	 * Created on the main thread with onCreate, so the timer runnable runs on the UI thread and
	 * may touch views directly.
	 */
	Handler mTimerHandler=new Handler();
	/**
	 * Checked by the timer before each tick; set in onDestroy so the self-reposting runnable
	 * stops.
	 */
	boolean isActivityDestroy=false;

	/**
	 * Starts as Wi-Fi so opening on Wi-Fi shows no toast while opening on mobile data toasts on
	 * the first tick; -1 marks "no active network" so the disconnect toast appears once per loss.
	 */
	int mCurrentNetworkType=ConnectivityManager.TYPE_WIFI;
	ConnectivityManager mConnMgr;
	AudioManager mAudioManager;
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat mTimeSdf=new SimpleDateFormat("HH:mm");
    boolean isLive=false;

	/**
	 * Read-only accessors for state kept here; mCurrentTime is refreshed each second by the timer
	 * and mCurrentBattery by BatteryReceiver.
	 */
	public CourseDetails.Chapter getCurrentChapter(){
		return mCurrentChapter;
	}

    public String getCurrentBattery() {
	    return mCurrentBattery;
    }

	public String getCurrentTime() {
	    return mCurrentTime;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		setTranslucentStatus(false);
		mAudioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		mConnMgr=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BatteryReceiver();
		registerReceiver(batteryReceiver, filter);

		isLive=getIntent().getBooleanExtra("isLive",false);
		// May be null if the intent has no chapter; startPlay checks for that only on its
		// non-type-"1" path, and other non-live code reads the chapter's fields directly.
		mCurrentChapter=(CourseDetails.Chapter)getIntent().getSerializableExtra("chapter");

        // initUi must run before startPlay, which may show the pay panel, and initVideo and
        // initDanmaku must run before startPlay because it uses the player, the controller and,
        // for non-live playback, the comment view.
        initUi();

		startTimer();
		initVideo();
		initDanmaku();
		startPlay();
	}

	private void initUi(){
        mVideoContainer=(VideoViewContainer)findViewById(R.id.rlayoutVideo);
        findViewById(R.id.ivBack).setOnClickListener(this);
		rlayoutHint=(RelativeLayout)findViewById(R.id.rlayoutHint);
		llayoutPlayFinish=(LinearLayout)findViewById(R.id.llayoutPlayFinish);
		llayoutPay=(LinearLayout)findViewById(R.id.llayoutPay);
        llayoutPayChapter=(LinearLayout)findViewById(R.id.llayoutPayChapter);
        findViewById(R.id.tvReplay).setOnClickListener(this);
		findViewById(R.id.tvPlayNext).setOnClickListener(this);
		tvPayTitle=(TextView)findViewById(R.id.tvPayTitle);
        tvChapterPrice=(TextView)findViewById(R.id.tvChapterPrice);
		tvAllPrice=(TextView)findViewById(R.id.tvAllPrice);
		findViewById(R.id.tvBtnPayChapter).setOnClickListener(this);
        findViewById(R.id.tvBtnPayAll).setOnClickListener(this);
	}

	/**
	 * Configures the player's feature switches and gesture callbacks, then builds the
	 * MediaController whose flags depend on live mode and on whether the course has chapter lists,
	 * and attaches it to the player and container.
	 */
	private void initVideo() {
		videoView=(IjkVideoView) findViewById(R.id.videoview);
        mProgressBar =(ProgressBar)findViewById(R.id.loadingprogress);
        videoView.setMediaBufferingIndicator(mProgressBar);
      videoView.setOpenTeaser(true);   // 是否开启暂停广告
      videoView.setOpenAd(false); // 是否开启贴片广告
      videoView.setOpenQuestion(false); // 是否开启问答
      videoView.setOpenSRT(false); // 是否开启SRT字幕功能
      videoView.setNeedGestureDetector(true); // 控制界面的滑动，快进快退和音量调整
      videoView.setVideoLayout(1);
      videoView.setOnPreparedListener(new OnPreparedListener() {
          @Override
          public void onPrepared(IMediaPlayer mp) {
			  videoView.setVideoLayout(1);
              // stopPosition is saved in onPause and on orientation changes and reset to 0 on
              // completion and when another chapter is picked. A re-prepared stream therefore
              // resumes where it left off, and a finished or newly picked one starts over.
              if(stopPosition > 0) {
                videoView.seekTo(stopPosition);
              }

              // The source was set without starting (startNow false), so playback is held paused
              // after the optional seek.
              if(!startNow) {
                videoView.pause(true);
              }

            // Starts the comment layer only if the video is already playing, and hands it to the
            // controller.
            startDanmaku();
        }
      });

      videoView.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
          @Override
          public void onStatus(int status) {
          }

      });

      videoView.setOnVideoPlayErrorLisener(new IjkVideoView.OnVideoPlayErrorLisener() {

          @Override
          public boolean onVideoPlayError(IjkVideoView.ErrorReason errorReason) {

			  // The comment view is prepared on a background thread, so it is paused only once
			  // that preparation has finished; a network-denied reason gets its own toast.
			  if(mDanmakuView!=null&&mDanmakuView.isPrepared()){ // 隐藏弹幕
				  mDanmakuView.pause();
			  }

              if (errorReason != null
                      && errorReason.getType() == IjkVideoView.ErrorReason.ErrorType.NETWORK_DENIED) {
				  ToastUtils.toast("网络未连接，无法播放");
              } else {
				  ToastUtils.toast("无法播放");
              }

              return true;
          }

      });

      videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
          @Override
          public boolean onError(IMediaPlayer mp, int what, int extra) {
			  // Shows a generic message and returns true so the player treats the error as
			  // handled.
			  ToastUtils.toast("无法播放");
              return true;
          }
      });

      videoView.setOnPlayPauseListener(new IjkVideoView.OnPlayPauseListener() {
		@Override
		public void onPlay() {
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onCompletion() {
			stopPosition = 0;
			mediaController.setProgressMax();
			if (mDanmakuView != null) {
			    mDanmakuView.pause();
            }

            if (mediaController.isShowing()) {
                mediaController.toggleVisiblity();
            }

            if(isLive){
                finish();
				ToastUtils.toast("直播结束");
            }else{
                showPlayFinishView();
            }

		}
		});

    videoView.setClick(new IjkVideoView.Click() {
		@Override
		public void callback(boolean down, boolean up) {
			// A tap anywhere on the video shows or hides the controller.
			mediaController.toggleVisiblity();
		}
	});

	// While the swipe moves (down true, up false) only the seek bar moves, 5 units back per event
	// and clamped at 0, with the controller shown; on release (down false, up true) the player
	// seeks to the bar's current position. Example: progress 12 gives 7, 2, 0 over three events,
	// then the release seeks to 0.
	videoView.setSwipeLeft(new IjkVideoView.SwipeLeft() {
		@Override
		public void callback(boolean down, boolean up) {
			if(mediaController != null) {
				int currentTime = mediaController.getSeekbarProgress();
				if(down == true && up == false) {
					if(!mediaController.isShowing()) {
						mediaController.toggleVisiblity();
					}
					currentTime = currentTime - 5;
					if(currentTime < 0) {
						currentTime = 0;
					}
				mediaController.seekbarSeekTo(currentTime);
                }else if(down == false && up == true) {
					mediaController.playerSeekTo(currentTime);
                }
			}
		}

	});

    // Mirror of the left swipe: 5 units forward per move event, clamped at the bar's maximum, then
    // the player seeks on release. Example: maximum 100 and progress 98 gives 100 on the first
    // event.
    videoView.setSwipeRight(new IjkVideoView.SwipeRight() {
	@Override
	public void callback(boolean down, boolean up) {
        if(mediaController != null) {
            int maxTime = mediaController.getSeekbarMaxProgress();
            int currentTime = mediaController.getSeekbarProgress();
            if(down == true && up == false) {
                if(!mediaController.isShowing()) {
                    mediaController.toggleVisiblity();
                }
				currentTime = currentTime + 5;
                if(currentTime > maxTime) {
					currentTime = maxTime;
                }
               mediaController.seekbarSeekTo(currentTime);
            }else if(down == false && up == true) {
                mediaController.playerSeekTo(currentTime);
            }
        }

	}

    });

     // Each gesture listener keeps its own counter, so volume changes by one system step for every
     // third move event and a release discards the remainder. Example: seven move events raise the
     // volume twice, at the third and sixth, and the seventh is dropped on release.
     videoView.setLeftUp(new IjkVideoView.LeftUp() {
                int count = 0;
                @Override
                public void callback(boolean down, boolean up) {
                    if(down == true && up == false) {
                        count++;
                        if(count == 3){
							mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
									AudioManager.ADJUST_RAISE,
									AudioManager.FLAG_SHOW_UI);
                            count = 0;
                        }

                    }else if(down == false && up == true) {
                        count = 0;
                    }
                }

    });

    // Same counting as the upward swipe on the left, but lowers the music stream volume.
    videoView.setLeftDown(new IjkVideoView.LeftDown() {
                int count = 0;
                @Override
                public void callback(boolean down, boolean up) {
                    if(down == true && up == false) {
                        count++;
                        if(count == 3){
							mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
									AudioManager.ADJUST_LOWER,
									AudioManager.FLAG_SHOW_UI);
                            count = 0;
                        }
                    }else if(down == false && up == true) {
                        count = 0;
                    }
                }

            });

    // Same counting on the right half, raising the volume.
    videoView.setRightUp(new IjkVideoView.RightUp() {
                int count = 0;
                @Override
                public void callback(boolean down, boolean up) {
                    if(down == true && up == false) {
                        count++;
                        if(count == 3){
							mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
									AudioManager.ADJUST_RAISE,
									AudioManager.FLAG_SHOW_UI);
                            count = 0;
                        }

                    }else if(down == false && up == true) {
                        count = 0;
                    }
                }

    });

     // Same counting on the right half, lowering the volume.
     videoView.setRightDown(new IjkVideoView.RightDown() {
                int count = 0;
                @Override
                public void callback(boolean down, boolean up) {
                    if(down == true && up == false) {
                        count++;
                        if(count == 3){
							mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
									AudioManager.ADJUST_LOWER,
									AudioManager.FLAG_SHOW_UI);
                            count = 0;
                        }

                    }else if(down == false && up == true) {
                        count = 0;
                    }
                }

            });
    // Pauses comments while the stream buffers and resumes them afterwards, then resyncs the
    // controller's time to the player position; returning false leaves other info handling
    // unchanged.
    videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
				switch (what) {
					case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
						if(mDanmakuView != null){
							mDanmakuView.pause();
						}
					break;
					case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
						if(mDanmakuView != null){
							mDanmakuView.resume();
						}
						mediaController.setNewtime(videoView.getCurrentPosition());
					break;
				}

				return false;
      }
    });
		
		// Live playback gets the flags (false, true); a course with a non-empty course-chapter or
		// chapter list gets (true, false); anything else, including no course data, gets (false,
		// false).
		if(isLive){
			mediaController=new MediaController(this,false,true);
		}else if(CourseDetailsActivity.mCourseDetails!=null){
            ArrayList<CourseDetails.CourseChapter> arrCourseChapter=CourseDetailsActivity.mCourseDetails.getArrCourseChapter();
			ArrayList<CourseDetails.Chapter> arrChapter=CourseDetailsActivity.mCourseDetails.getArrChapter();
			if((arrCourseChapter!=null&&!arrCourseChapter.isEmpty())||(arrChapter!=null&&!arrChapter.isEmpty())){
				mediaController=new MediaController(this,true,false);
			}else{
                mediaController=new MediaController(this,false,false);
			}
		}else{
			mediaController=new MediaController(this,false,false);
		}
		// The controller is given the current chapter and the player before being attached as the
		// view's media controller.
		mediaController.setCurrentChapter(mCurrentChapter);
    mediaController.setInstantSeeking(false);
    mediaController.setIjkVideoView(videoView);
    mediaController.setAnchorView(videoView);
    videoView.setMediaController(mediaController);

		// Both orientation handlers only record the current position, so whichever one is called
		// the result is the same.
		mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {
		public void onPortrait() {
			changeToLandscape();
		}

		@Override
		public void onLandscape() {
			changeToPortrait();
		}
	});

		// Lets the controller switch whether newly loaded sources start at once, which startPlay
		// and onPrepared read.
		mediaController.setOnUpdateStartNow(new MediaController.OnUpdateStartNowListener() {
			public void onUpdate(boolean start) {
			  startNow = start;
			}
		});


		mediaController.setOnBackClickListener(new MediaController.OnBackClickListener() {
    	@Override
    	public void onBack() {
            finish();

		}
	});
    // The current stream is stopped and the pay view hidden before the chapter is swapped, so
    // startPlay either sets the new vid or shows the pay view again over a stopped player.
    mediaController.setOnMenuItemClickListener(new MediaController.OnMenuItemClickListener() {
        @Override
        public void onMenuItem(CourseDetails.Chapter chapter) {
            videoView.stopPlayback();
			rlayoutHint.setVisibility(View.GONE);
			mCurrentChapter=chapter;
			stopPosition = 0;
            startPlay();
        }
    });

	// The controller's comment button opens the send dialog.
	mediaController.setOnCreateDanmakuClickListener(new MediaController.OnCreateDanmakuClickListener() {
		@Override
		public void onCreateDanmakuClick() {
			showSendDanmakuDialog();
		}
	});
    
    mVideoContainer.setVideoView(videoView);
    
	}
	
	/**
	 * Comments exist only for non-live playback; in live mode mDanmakuView stays null, so later
	 * null checks skip the overlay. Comments are fetched and parsed on a background thread, and
	 * the view is prepared with the context configured here.
	 */
	private void initDanmaku(){
        if(!isLive){
            danmakuManager=new DanmakuManager();
            mDanmakuView = (IDanmakuView) findViewById(R.id.danmaku);
            mDanmakuContext = DanmakuContext.create();
            HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
            maxLinesPair.put(1, 5); // 滚动弹幕最大显示5行
            maxLinesPair.put(5, 5); // 顶部弹幕最大显示5行
            maxLinesPair.put(4, 5);// 底部弹幕最大显示5行

            HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
            overlappingEnablePair.put(1, false); // 不重叠
            overlappingEnablePair.put(5, true); // 可重叠
            overlappingEnablePair.put(4, true);// 可重叠
            mDanmakuContext.setDanmakuStyle(2, 1f).setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair)
                    .setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.5f).setScaleTextSize(1.0f);


            // The fetch callbacks are empty; fetched comments reach the view only through the
            // parser prepared below.
            danmakuManager.setGetDanmakuListener(new DanmakuManager.GetDanmakuListener() {
                @Override
                public void success(int type, List<DanmakuInfo> listDanmakuInfos) {
                }

                @Override
                public void fail(int errorCode) {

                }
            });

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 此方法一定要放在子线程中，因为内部是发起的网络请求
                    String vid=isLive?CourseDetailsActivity.mCourseDetails.getPolyvVid():mCurrentChapter.polyvVid;
                    InputStream inputStream = danmakuManager.getDanmakuByServer(vid, 200);
                    mParser = danmakuManager.getBaseDanmakuParser(inputStream);
					// onDestroy can null the view before this thread finishes, so preparation is
					// skipped in that case.
					if(mDanmakuView!=null){
						mDanmakuView.prepare(mParser, mDanmakuContext);
					}
                }
            }).start();
        }
	}

	/**
	 * Called from onPrepared and right after start() in startPlay; comments start only when the
	 * video is actually playing, and the controller receives the comment view so it can drive it.
	 */
	final void startDanmaku() {
	    if(!isLive){
            if (videoView.isPlaying()) {
                mDanmakuView.start();
            }
            mediaController.setIDanmakuView(mDanmakuView);
        }

	}

	/**
	 * For a course of type "1": live needs a vid and, unless paid or priced as the free label,
	 * shows the whole-course pay panel; a chapter that is unpaid with isFree "0" shows the pay
	 * panel, else it plays. Other course types need a chapter with a vid or the screen closes;
	 * locked chapters show both the chapter and the whole-course price. Any other isFree value
	 * plays, "2" being cut off later by the timer.
	 */
	final void startPlay(){
		if(CourseDetailsActivity.mCourseDetails!=null&&"1".equals(CourseDetailsActivity.mCourseDetails.getType())){
			if(isLive){
				if(TextUtils.isEmpty(CourseDetailsActivity.mCourseDetails.getPolyvVid())){
					ToastUtils.toast("无法播放");
					finish();
				}else{
					// The per-chapter purchase row does not apply to a live course, so only the
					// whole-course price is offered.
					llayoutPayChapter.setVisibility(View.GONE);

					// 是否可以观看直播（已购买或者免费的不需要显示支付view）
					if(CourseDetailsActivity.mCourseDetails.isPayed()
							||"免费".equals(CourseDetailsActivity.mCourseDetails.getPrice())){
                        videoView.setLivePlay("POLYV_USER_ID", CourseDetailsActivity.mCourseDetails.getPolyvVid(), false);
                        if (startNow) {
                            videoView.start();
                            startDanmaku();
                        }
					}else{
						if(mediaController.isShowing()){
							mediaController.toggleVisiblity();
						}
						// The pay panel replaces the loading spinner and the controller, and
						// playback and comments are paused beneath it.
						mProgressBar.setVisibility(View.GONE);
						rlayoutHint.setVisibility(View.VISIBLE);
						llayoutPlayFinish.setVisibility(View.GONE);
						llayoutPay.setVisibility(View.VISIBLE);
						tvPayTitle.setText(getResources().getString(R.string.pay_course_desc));
						if(CourseDetailsActivity.mCourseDetails!=null){
							tvAllPrice.setText("￥"+CourseDetailsActivity.mCourseDetails.getPrice());
						}else{
							llayoutPay.setVisibility(View.GONE);
						}
						videoView.pause();
						if (mDanmakuView != null) {
							mDanmakuView.pause();
						}
					}
				}
			}else{
				if(!mCurrentChapter.isPayed&&"0".equals(mCurrentChapter.isFree)){
					if(mediaController.isShowing()){
						mediaController.toggleVisiblity();
					}
					mProgressBar.setVisibility(View.GONE);
					rlayoutHint.setVisibility(View.VISIBLE);
					llayoutPlayFinish.setVisibility(View.GONE);
					llayoutPay.setVisibility(View.VISIBLE);
					tvPayTitle.setText(getResources().getString(R.string.pay_course_desc));
					if(CourseDetailsActivity.mCourseDetails!=null){
						tvAllPrice.setText("￥"+CourseDetailsActivity.mCourseDetails.getPrice());
					}else{
						llayoutPay.setVisibility(View.GONE);
					}
					videoView.pause();
					mDanmakuView.pause();
				}else{
					// setVid loads the chapter's stream; when startNow is false it is only
					// prepared, and onPrepared keeps it paused.
					videoView.setVid(mCurrentChapter.polyvVid);
                    if (startNow) {
                        videoView.start();
                        startDanmaku();
                    }
				}
			}
		}else{
			// Without a chapter or its vid there is nothing to play, so the user is told and the
			// screen closes.
			if(mCurrentChapter!=null&&!TextUtils.isEmpty(mCurrentChapter.polyvVid)){
				if(!mCurrentChapter.isPayed&&"0".equals(mCurrentChapter.isFree)){
					if(mediaController.isShowing()){
						mediaController.toggleVisiblity();
					}
					mProgressBar.setVisibility(View.GONE);
					rlayoutHint.setVisibility(View.VISIBLE);
					llayoutPlayFinish.setVisibility(View.GONE);
					llayoutPay.setVisibility(View.VISIBLE);
					tvPayTitle.setText(getResources().getString(R.string.pay_course_desc));
					if(CourseDetailsActivity.mCourseDetails!=null){
                        if(mCurrentChapter!=null){
                            llayoutPayChapter.setVisibility(View.VISIBLE);
                            tvChapterPrice.setText("￥"+mCurrentChapter.price);
                        }else{
                            llayoutPayChapter.setVisibility(View.GONE);
                        }
						tvAllPrice.setText("￥"+CourseDetailsActivity.mCourseDetails.getPrice());
					}else{
						llayoutPay.setVisibility(View.GONE);
					}
					videoView.pause();
					if (mDanmakuView != null) {
						mDanmakuView.pause();
					}
				}else{
					videoView.setVid(mCurrentChapter.polyvVid);
                    if (startNow) {
                        videoView.start();
                        startDanmaku();
                    }
				}
			}else{
				ToastUtils.toast("无法播放");
				finish();
			}
		}
	}

	/**
	 * 计时器,每秒检查网络状态、更新时间并检查试看是否结束
	 */
	private void startTimer() {
        mTimerHandler.post(new Runnable() {
            @Override
            public void run() {
				if(!isActivityDestroy){
					NetworkInfo netInfo=mConnMgr.getActiveNetworkInfo();
					if(netInfo!=null){
						// A toast appears only when the type differs from the last one seen.
						// Example: Wi-Fi at start, then mobile data gives one "using data" toast,
						// and a null network info gives one disconnect toast and stores -1.
						if(mCurrentNetworkType != netInfo.getType()){
							if(netInfo.getType()==ConnectivityManager.TYPE_WIFI){
								ToastUtils.toast("正在使用Wifi网络观看");
							}else if(netInfo.getType()==ConnectivityManager.TYPE_MOBILE){
								ToastUtils.toast("正在使用流量观看");
							}else{
								ToastUtils.toast("网络已断开");
							}
							mCurrentNetworkType=netInfo.getType();
						}
					}else if(mCurrentNetworkType!=-1){
						ToastUtils.toast("网络已断开");
						mCurrentNetworkType=-1;
					}


					if(mediaController!=null){
						mCurrentTime=mTimeSdf.format(new Date(System.currentTimeMillis()));
						mediaController.setTime(mCurrentTime);
						int currentTime=mediaController.getPlayerCurrentPosition();
						// Trial chapters (unpaid, isFree "2") stop once the position in whole
						// seconds reaches freeDuration. Example: freeDuration 300 and position
						// 300400 ms gives 300 >= 300, so playback pauses and the trial-finished
						// pay panel shows. Because this repeats each tick, playback is paused
						// again while the position stays past the limit.
						if (!isLive&&!mCurrentChapter.isPayed&&"2".equals(mCurrentChapter.isFree)&&(currentTime/1000)>=mCurrentChapter.freeDuration) {
							if (mediaController.isShowing()) {
								mediaController.toggleVisiblity();
							}
							videoView.pause();
							rlayoutHint.setVisibility(View.VISIBLE);
							llayoutPlayFinish.setVisibility(View.GONE);
							llayoutPay.setVisibility(View.VISIBLE);
							tvPayTitle.setText(getResources().getString(R.string.try_see_finish_desc));
							if(CourseDetailsActivity.mCourseDetails!=null){
								// Type "1" courses hide the per-chapter purchase row; other types
								// show it with the chapter's price.
								if(!isLive&&"1".equals(CourseDetailsActivity.mCourseDetails.getType())){
									llayoutPayChapter.setVisibility(View.GONE);
								}else{
									if(mCurrentChapter!=null){
										llayoutPayChapter.setVisibility(View.VISIBLE);
										tvChapterPrice.setText("￥"+mCurrentChapter.price);
									}else{
										llayoutPayChapter.setVisibility(View.GONE);
									}
								}
								tvAllPrice.setText("￥"+CourseDetailsActivity.mCourseDetails.getPrice());
							}else{
								llayoutPay.setVisibility(View.GONE);
							}
						}

					}
					mTimerHandler.postDelayed(this, 1000);
				}
            }
        });

	}

	/**
	 * Shows the finish panel and works out the next chapter by a flag scan: once the current id is
	 * matched, the following element is taken. With nested course chapters the labelled loop
	 * carries on across groups, so the last chapter of one group leads to the first of the next.
	 * Example: A, B, C with current B gives C; current C gives null, so the button turns grey and
	 * unclickable.
	 */
	final void showPlayFinishView(){
        rlayoutHint.setVisibility(View.VISIBLE);
        llayoutPlayFinish.setVisibility(View.VISIBLE);
        llayoutPay.setVisibility(View.GONE);
        TextView tvPlayNext=(TextView)findViewById(R.id.tvPlayNext);
        // Without course data there is no chapter list to search, so the next button is hidden.
        if(CourseDetailsActivity.mCourseDetails==null){
			tvPlayNext.setVisibility(View.GONE);
		}else{
			tvPlayNext.setVisibility(View.VISIBLE);
            mNextChapter=null;

            if(CourseDetailsActivity.mCourseDetails.isHasBigCourse()){
                ArrayList<CourseDetails.CourseChapter> arrCourseChapter=CourseDetailsActivity.mCourseDetails.getArrCourseChapter();
                boolean isNext=false;

				findNext:
                for(int i=0;i<arrCourseChapter.size();i++){
                    ArrayList<CourseDetails.Chapter> arrChapter=arrCourseChapter.get(i).arrChapter;
					for(int j=0;j<arrChapter.size();j++){
                        CourseDetails.Chapter chapter=arrChapter.get(j);
				 		if(isNext){
				 			mNextChapter=chapter;
                            break findNext;
				 		}

				 		if(chapter.id.equals(mCurrentChapter.id)){
				 			isNext=true;
				 		}
					}
				}
            }else{
                ArrayList<CourseDetails.Chapter> arrChapter=CourseDetailsActivity.mCourseDetails.getArrChapter();
                boolean isNext=false;

                for(int i=0;i<arrChapter.size();i++){
                    CourseDetails.Chapter chapter=arrChapter.get(i);
                    if(isNext){
                        mNextChapter=chapter;
                        break;
                    }

                    if(chapter.id.equals(mCurrentChapter.id)){
                        isNext=true;
                    }
                }
            }

			if(mNextChapter==null){
				tvPlayNext.setText("已是最后一节");
				tvPlayNext.setTextColor(Color.parseColor("#aaaaaa"));
				tvPlayNext.setClickable(false);
			}else{
				tvPlayNext.setText(getResources().getString(R.string.play_next));
				tvPlayNext.setTextColor(Color.parseColor("#ffffff"));
				tvPlayNext.setClickable(true);
			}

			
		}
	}
	
	/**
	 * Playback is paused when the screen is no longer visible; its position was already saved in
	 * onPause.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
			if (videoView != null && videoView.isPlaying()) {
				mDanmakuView.resume();
			}
		}
		acquireWakeLock(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		stopPosition = videoView.getCurrentPosition();
		if(mDanmakuView != null&&mDanmakuView.isPrepared()){
			mDanmakuView.pause();
		}
		releaseWakeLock();
	}

	/**
	 * SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while held; released in onPause.
	 */
	public void acquireWakeLock(Context context) {
		if (wakeLock == null) {
			PowerManager mgr = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			wakeLock = mgr.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			wakeLock.acquire();
		}
	}	
	/**
	 * Clearing the field lets the next acquireWakeLock create a fresh lock.
	 */
	public void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	public void changeToLandscape() {
		stopPosition = videoView.getCurrentPosition();       
    }

    public void changeToPortrait() {
        stopPosition = videoView.getCurrentPosition();
    }	
	
    /**
     * Re-applies the video layout, hides the controller, and clears the comments currently on
     * screen before hiding and re-showing the comment view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        videoView.setVideoLayout(1);
        mediaController.hide();
        if (mDanmakuView != null && mDanmakuView.isShown()) {
            mDanmakuView.clearDanmakusOnScreen();
            mDanmakuView.hide();
            mDanmakuView.show();
        }
    }

	/**
	 * Setting the flag stops the timer's reposting; the player and comment view are destroyed and
	 * nulled so the background danmaku thread and later callbacks skip them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActivityDestroy=true;
		unregisterReceiver(batteryReceiver);
		if (videoView != null) {
			videoView.destroy();
			videoView = null;
		}

		if (mDanmakuView != null) {
			mDanmakuView.release();
			mDanmakuView = null;
		}

		if(danmakuManager!=null){
			danmakuManager.release();
		}
	}

	/**
	 * Replay keeps the current chapter and relies on stopPosition being 0 after completion; next
	 * only acts when a next chapter was found. The pay buttons stop here when checkLogined(true)
	 * returns false, otherwise they open the order screen and close this one.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ivBack:
				finish();
				break;
			case R.id.tvReplay:
				rlayoutHint.setVisibility(View.GONE);
				startPlay();
				break;
			case R.id.tvPlayNext:
				if(mNextChapter!=null){
					rlayoutHint.setVisibility(View.GONE);
					mCurrentChapter=mNextChapter;
					stopPosition = 0;
					startPlay();
				}
				break;
			case R.id.tvBtnPayChapter:
                if (!checkLogined(true)) {
                    return;
                }

				Intent chapterIntent=new Intent(this, CourseOrdersActivity.class);
				chapterIntent.putExtra("type",CourseOrdersActivity.TYPE_CHAPTER_COURSE);
				chapterIntent.putExtra("chapterId",mCurrentChapter.id);
                startActivity(chapterIntent);
				finish();
				break;
            case R.id.tvBtnPayAll:
                if (!checkLogined(true)) {
                    return;
                }

                Intent intent=new Intent(this, CourseOrdersActivity.class);
				intent.putExtra("type",CourseOrdersActivity.TYPE_ALL_COURSE);
				startActivity(intent);
				finish();
                break;
		}
	}

	/**
	 * Stamps the comment with the player's current position, sends it as a "roll" comment, and on
	 * success redisplays comments through the manager. With an empty vid nothing is sent and no
	 * message appears.
	 */
	final void sendDanmaku(String content, int color,int fontSize){
		if(videoView!=null){
			String vid=null;
			if(isLive){
				vid=CourseDetailsActivity.mCourseDetails.getPolyvVid();
			}else{
				vid=mCurrentChapter.polyvVid;
			}

			if(!TextUtils.isEmpty(vid)){
				String time = TimeTool.generateTime(videoView.getCurrentPosition());
				DanmakuInfo danmakuInfo=new DanmakuInfo(vid, content,
						time, fontSize, "roll",color);
				danmakuManager.setSendDanmaku(danmakuInfo);
				// The listener is set before sending so the result of this send reaches it.
				danmakuManager.setSendDanmakuListener(new DanmakuManager.SendDanmakuListener() {
					@Override
					public void fail(int errorCode) {
						ToastUtils.toast("弹幕失败");
					}

					@Override
					public void success() {
						danmakuManager.showDanmaku(mDanmakuView, mParser, mDanmakuContext);
					}
				});
				danmakuManager.sendDanmakuToServer();

			}
		}
	}

	/**
	 * On first opening, or after a dismiss cleared it, the dialog is inflated, the saved colour
	 * and size are loaded, and the option views are mapped and highlighted. The setting icon
	 * switches between the keyboard and the colour and size panel; send trims the text and rejects
	 * empty input.
	 */
	final void showSendDanmakuDialog(){
		if(mSendDanmakuDialog==null){
			View view=View.inflate(this,R.layout.dlg_player_send_danmaku,null);
			mCurrentDanmakuColor=loadDanmakuColorSet();
			mCurrentDanmakuSize=loadDanmakuSizeSet();
			etDanmaku=(EditText)view.findViewById(R.id.etDanmaku);
			rlayoutDanmakuSetting=view.findViewById(R.id.rlayoutDanmakuSetting);
			rlayoutDanmakuSetting.setVisibility(View.GONE);
			etDanmaku.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ivDanmakuSetting.setImageResource(R.drawable.icon_danmaku_setting);
					rlayoutDanmakuSetting.setVisibility(View.GONE);
					AppUtils.showKeyboard(etDanmaku);
				}
			});
			ivDanmakuSetting=(ImageView) view.findViewById(R.id.ivSetting);
			ivDanmakuSetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(rlayoutDanmakuSetting.getVisibility()==View.VISIBLE){
						ivDanmakuSetting.setImageResource(R.drawable.icon_danmaku_setting);
						rlayoutDanmakuSetting.setVisibility(View.GONE);
						AppUtils.showKeyboard(etDanmaku);
					}else{
						ivDanmakuSetting.setImageResource(R.drawable.icon_danmaku_keybroad);
						AppUtils.hideKeyboard(etDanmaku);
						rlayoutDanmakuSetting.setVisibility(View.VISIBLE);
					}
				}
			});
			TextView tvBtnSend=(TextView)view.findViewById(R.id.tvBtnSend);
			tvBtnSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String content=etDanmaku.getText().toString().trim();
					if(TextUtils.isEmpty(content)){
						ToastUtils.toast("不能发射空弹幕");
					}else{
						sendDanmaku(content,
								DanmakuColor.getColorValue(mCurrentDanmakuColor),
								DanmakuSize.getSizeValue(mCurrentDanmakuSize));
						dissmissSendDanmakuDialog();
					}
				}
			});

			mapDanmakuColorViews.clear();
			mapDanmakuSizeViews.clear();

			mapDanmakuColorViews.put(DanmakuColor.WHITE,(ImageView) view.findViewById(R.id.ivColorWhite));
			mapDanmakuColorViews.put(DanmakuColor.RED,(ImageView) view.findViewById(R.id.ivColorRed));
			mapDanmakuColorViews.put(DanmakuColor.ORANGE,(ImageView) view.findViewById(R.id.ivColorOrange));
			mapDanmakuColorViews.put(DanmakuColor.YELLOW,(ImageView) view.findViewById(R.id.ivColorYellow));
			mapDanmakuColorViews.put(DanmakuColor.GREEN,(ImageView) view.findViewById(R.id.ivColorGreen));
			mapDanmakuColorViews.put(DanmakuColor.BLUE,(ImageView) view.findViewById(R.id.ivColorBlue));
			mapDanmakuColorViews.put(DanmakuColor.PURPLE,(ImageView) view.findViewById(R.id.ivColorPurple));

			mapDanmakuSizeViews.put(DanmakuSize.LARGE,(TextView) view.findViewById(R.id.tvSizeLarge));
			mapDanmakuSizeViews.put(DanmakuSize.MEDIUM,(TextView) view.findViewById(R.id.tvSizeMedium));
			mapDanmakuSizeViews.put(DanmakuSize.SMALL,(TextView) view.findViewById(R.id.tvSizeSmall));

			updateDanmakuColor();
			updateDanmakuSize();

			// The dialog sits at the bottom of the window and spans the full display width, with
			// its own enter and exit animation.
			mSendDanmakuDialog=new Dialog(this,R.style.Theme_dialog);
			mSendDanmakuDialog.setContentView(view);
			mSendDanmakuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
                    dissmissSendDanmakuDialog();
				}
			});
			WindowManager.LayoutParams lp = mSendDanmakuDialog.getWindow().getAttributes();
			lp.gravity = Gravity.BOTTOM;
			lp.width = this.getWindowManager().getDefaultDisplay().getWidth();
			mSendDanmakuDialog.getWindow().setAttributes(lp);
			mSendDanmakuDialog.getWindow().setWindowAnimations(R.style.anim_dlg_updown);

		}

		mSendDanmakuDialog.show();

	}

	/**
	 * Called by the send button and by the dialog's own dismiss listener; the isShowing check
	 * keeps the second call from dismissing again. Clearing the field forces a rebuild on the next
	 * opening, and the soft keyboard is toggled on each call.
	 */
	final void dissmissSendDanmakuDialog(){
		if(mSendDanmakuDialog!=null&&mSendDanmakuDialog.isShowing()){
			mSendDanmakuDialog.dismiss();
		}
		mSendDanmakuDialog=null;
		InputMethodManager imm = (InputMethodManager)PlayerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	/**
	 * Puts the check mark on the selected colour, clears the image on the rest, and rebinds each
	 * view's click listener, which saves the new choice and reruns this method to move the mark.
	 */
	final void updateDanmakuColor() {
		for(Map.Entry<DanmakuColor,ImageView> entry:mapDanmakuColorViews.entrySet()){
			final DanmakuColor key=entry.getKey();
			ImageView value=entry.getValue();
			if(mCurrentDanmakuColor==key){
				value.setImageResource(R.drawable.icon_danmaku_color_choose);
			}else{
				value.setImageResource(0);
			}
			value.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mCurrentDanmakuColor=key;
					recordDanmakuColorSet(mCurrentDanmakuColor);
					updateDanmakuColor();
				}
			});
		}
	}

	/**
	 * Marks the selected size with one text colour and the others with another, and rebinds
	 * listeners that save the choice and rerun this method.
	 */
	final void updateDanmakuSize() {
		for(Map.Entry<DanmakuSize,TextView> entry:mapDanmakuSizeViews.entrySet()){
			final DanmakuSize key=entry.getKey();
			TextView value=entry.getValue();
			if(mCurrentDanmakuSize==key){
				value.setTextColor(getResources().getColor(R.color.font_3));
			}else{
				value.setTextColor(getResources().getColor(R.color.font_9));
			}
			value.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mCurrentDanmakuSize=key;
					recordDanmakuSizeSet(mCurrentDanmakuSize);
					updateDanmakuSize();
				}
			});
		}
	}

	/**
	 * Stores colours as codes 0 to 6 in enum order; loadDanmakuColorSet must use the same mapping.
	 */
	final void recordDanmakuColorSet(DanmakuColor color){
		switch (color){
			case WHITE:
				SpCache.record("danmaku_color_set", 0);
				break;
			case RED:
				SpCache.record("danmaku_color_set", 1);
				break;
			case ORANGE:
				SpCache.record("danmaku_color_set", 2);
				break;
			case YELLOW:
				SpCache.record("danmaku_color_set", 3);
				break;
			case GREEN:
				SpCache.record("danmaku_color_set", 4);
				break;
			case BLUE:
				SpCache.record("danmaku_color_set", 5);
				break;
			case PURPLE:
				SpCache.record("danmaku_color_set", 6);
				break;
			default:
				break;
		}
	}

	/**
	 * Any stored value outside 0 to 6 falls back to WHITE.
	 */
	private DanmakuColor loadDanmakuColorSet(){
		DanmakuColor color;
		switch (SpCache.loadInt("danmaku_color_set")){
			case 0:
				color=DanmakuColor.WHITE;
				break;
			case 1:
				color=DanmakuColor.RED;
				break;
			case 2:
				color=DanmakuColor.ORANGE;
				break;
			case 3:
				color=DanmakuColor.YELLOW;
				break;
			case 4:
				color=DanmakuColor.GREEN;
				break;
			case 5:
				color=DanmakuColor.BLUE;
				break;
			case 6:
				color=DanmakuColor.PURPLE;
				break;
			default:
				color=DanmakuColor.WHITE;
				break;
		}
		return color;
	}

	/**
	 * Stores sizes as codes 0 to 2, matching loadDanmakuSizeSet.
	 */
	final void recordDanmakuSizeSet(DanmakuSize size){
		switch (size){
			case LARGE:
				SpCache.record("danmaku_size_set", 0);
				break;
			case MEDIUM:
				SpCache.record("danmaku_size_set", 1);
				break;
			case SMALL:
				SpCache.record("danmaku_size_set", 2);
				break;
			default:
				break;
		}
	}

	/**
	 * Any stored value outside 0 to 2 falls back to LARGE.
	 */
	private DanmakuSize loadDanmakuSizeSet(){
		DanmakuSize size;
		switch (SpCache.loadInt("danmaku_size_set")){
			case 0:
				size=DanmakuSize.LARGE;
				break;
			case 1:
				size=DanmakuSize.MEDIUM;
				break;
			case 2:
				size=DanmakuSize.SMALL;
				break;
			default:
				size=DanmakuSize.LARGE;
				break;
		}
		return size;
	}

    /**
     * Builds the battery text with integer division and forwards it to the controller once that
     * exists. Example: level 57 of scale 100 gives "57%", and level 3 of scale 4 gives "75%";
     * missing extras default to 0 and 100, giving "0%".
     */
    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                mCurrentBattery = level * 100 / scale+"%";
                if(mediaController!=null){
                    mediaController.setBattery(mCurrentBattery);
                }
            }
        }
    }

	/**
	 * Colours are sent as plain RGB values without an alpha byte; WHITE uses the starting value
	 * 0xFFFFFF.
	 */
	public enum DanmakuColor{
		WHITE,RED,ORANGE,YELLOW,GREEN,BLUE,PURPLE;

		public static int getColorValue(DanmakuColor color){
			int colorValue=0xFFFFFF;
			switch (color){
				case RED:
					colorValue=0xFF0000;
					break;
				case ORANGE:
					colorValue=0xFF9900;
					break;
				case YELLOW:
					colorValue=0xFFFF00;
					break;
				case GREEN:
					colorValue=0x00FF00;
					break;
				case BLUE:
					colorValue=0x0099FF;
					break;
				case PURPLE:
					colorValue=0x9900FF;
					break;
				default:
					break;
			}
			return colorValue;
		}
	}

	/**
	 * Font sizes sent with a comment: LARGE 24, MEDIUM 20, SMALL 16; LARGE uses the starting
	 * value.
	 */
	public enum DanmakuSize{
		LARGE,MEDIUM,SMALL;

		public static int getSizeValue(DanmakuSize size){
			int sizeValue=24;
			switch (size){
				case MEDIUM:
					sizeValue=20;
					break;
				case SMALL:
					sizeValue=16;
					break;
				default:
					break;
			}
			return sizeValue;
		}
	}
}
