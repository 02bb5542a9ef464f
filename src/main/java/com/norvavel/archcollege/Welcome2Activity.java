/*
 * Runs the launch splash screen. It shows the boot picture saved on an earlier launch, or the
 * bundled one, and moves on to the guide or main screen when a timer fires, the skip label is
 * tapped or the picture is tapped. Each of these paths sets isAlreadyClickToSkipped, and the timer
 * and skip label check it first so they do not start the hand-off a second time.
 * startOtherActivity does the hand-off after a short delay and then finishes this screen.
 * Meanwhile the server is asked for the next boot picture, which is written to external storage
 * with its details serialized to the files directory, so a download changes only what the
 * following launch shows.
 */
package com.norvavel.archcollege;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavel.archcollege.model.entity.BootInfo;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.view.widget.fontview.FontTools;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.utils.ImageUtils;
import net.tsz.afinal.http.AjaxCallBack;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.http.URLTools;
import com.norvavel.archcollege.model.utils.SerializableUtils;
import com.norvavel.archcollege.controller.activity.artice.ArticleDetailsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

import android.net.Uri;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class Welcome2Activity extends BaseActivity
{
    public static final String TAG = "Welcome2Activity";
    /**
     * Preference key holding the guide version last shown; startOtherActivity compares it with
     * GUIDE_VERSION and records the new value.
     */
    private static final String SP_GUIDE = "sp_guide";
    /**
     * When the stored version is lower than this number, the guide opens on the next hand-off, and
     * this number is then stored.
     */
    private static final int GUIDE_VERSION = 3;
    /** 开机图信息保存的文件名（在 getFilesDir() 下） */
    private static final String BOOT_INFO = "boot_info";

    /**
     * Full-screen boot picture; it is also the tap target for the boot link and the view that
     * startAnim scales.
     */
    ImageView mIvBg;
    /** 本次启动显示的开机图信息（onCreate 读取；之后的下载会改写保存的那份） */
    BootInfo mBootInfo;

    /**
     * Set by the timer, the skip label, the picture tap and Back; the timer and skip label start
     * the hand-off only while it is still false.
     */
    boolean isAlreadyClickToSkipped = false;
    /**
     * Chooses the flags for the main screen: true uses CLEAR_TOP alone, false adds
     * REORDER_TO_FRONT as well.
     */
    boolean isRestartMain = false;

    /**
     * After a one-second delay, zooms the boot picture from 1.0 to 1.15 on both axes over 4000 ms,
     * around its centre.
     */
    private void startAnim()
    {
        new Handler().postDelayed(new Runnable() {
            @Override public void run()
            {
                // The pivot is set inside the delayed runnable, so layout has normally run by then
                // and getWidth and getHeight give the real size rather than 0.
                ViewHelper.setPivotX(mIvBg, mIvBg.getWidth() / 2);
                ViewHelper.setPivotY(mIvBg, mIvBg.getHeight() / 2);
                ObjectAnimator.ofFloat(mIvBg, "scaleX", 1.0f, 1.15f).setDuration(4000).start();
                ObjectAnimator.ofFloat(mIvBg, "scaleY", 1.0f, 1.15f).setDuration(4000).start();
            }
        }, 1000);

    }

    /**
     * Leaves the splash screen 200 ms after the call. It opens the guide or the main screen, also
     * opens the boot picture's target when hasOpenWebUrl is true, and then finishes this activity;
     * each caller sets isAlreadyClickToSkipped before calling.
     */
    final void startOtherActivity(boolean hasOpenWebUrl)
    {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                // For example, a stored 2 is below GUIDE_VERSION 3, so the guide opens and 3 is
                // recorded; on later launches the check fails and the main screen opens instead.
                int guideVersion = SpCache.loadInt(SP_GUIDE);
                Intent intent = new Intent();

                // show the guide once per guide version
                if (guideVersion < GUIDE_VERSION)
                {
                    SpCache.record(SP_GUIDE,GUIDE_VERSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(Welcome2Activity.this, GuideActivity.class);

                }
                else
                {
                    // Only the main-screen branch depends on isRestartMain; the guide branch
                    // always sets both flags.
                    if (isRestartMain)
                    {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    else
                    {
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    intent.setClass(Welcome2Activity.this, Main2Activity.class);
                }
                // The guide or main screen is started first, so a boot target started below lies
                // on top of it and Back from the target returns there.
                startActivity(intent);

                //the boot image was clicked, open its target as well
                if (hasOpenWebUrl)
                {
                    // A boot type of "0" treats the boot URL as an article id for the in-app
                    // detail screen; any other type, including a null one, hands the URL to the
                    // system viewer.
                    if ("0".equals(mBootInfo.getBootType()))
                    {
                        Intent articleIntent = new Intent(Welcome2Activity.this, ArticleDetailsActivity.class);
                        articleIntent.putExtra("id", mBootInfo.getBootUrl());
                        articleIntent.putExtra("type", 1001);
                        startActivity(articleIntent);
                    }
                    else
                    {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                        viewIntent.setData(Uri.parse(mBootInfo.getBootUrl()));
                        startActivity(viewIntent);
                    }
                }

                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not come back to it.
                finish();
            }
        }, 200);

    }

    @Override
    protected boolean letSystemBarTranslucent() {
        return true;
    }



    @Override public void onBackPressed()
    {
        super.onBackPressed();
        // The flag is set after super.onBackPressed, so a timer still pending after Back finds it
        // true and launches nothing.
        isAlreadyClickToSkipped = true;
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome2);
        // 记下屏幕宽高，首页、引导页等按它排版
        DisplayMetrics dm = getResources().getDisplayMetrics();
        SpCache.record("screen_width", dm.widthPixels);
        SpCache.record("screen_height", dm.heightPixels);
        // launched again from the launcher over a running task: just return to it
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            // When the launcher reopens the app over an existing task, this extra splash finishes
            // at once and the task shows as it was; no timer, download or animation is started.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        ((TextView) findViewById(R.id.tv_welcome_global_center)).setTypeface(FontTools.getHiraginoSansBold());
        ((TextView)findViewById(R.id.tv_welcome_global_bottom)).setTypeface(FontTools.getHiraginoSans());

        ((TextView)findViewById(R.id.tv_welcome_skip)).setTypeface(FontTools.getHiraginoSans());

        findViewById(R.id.tv_welcome_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The check stops a tap that comes after the timer, or a second tap, from starting
                // the hand-off twice.
                if(!isAlreadyClickToSkipped)
                {
                    isAlreadyClickToSkipped = true;
                    startOtherActivity(false);
                }

            }
        });

        mIvBg = (ImageView) findViewById(R.id.iv_bg);

        BootInfo bootInfo = mBootInfo = (BootInfo) SerializableUtils.readObject(getFilesDir().getPath(), BOOT_INFO);
        // The saved info is used only when its picture file still exists; otherwise the bundled
        // picture is shown with a fixed 5 s timer.
        if (bootInfo != null && !TextUtils.isEmpty(bootInfo.getLocalPath()) && new File(bootInfo.getLocalPath()).exists())
        {
            // Every download writes to the same file path, so the cached entry for this URI is
            // cleared before display to let the newest picture show.
            ImageUtils.clearCache("file://" + bootInfo.getLocalPath());
            ImageUtils.display(mIvBg, "file://" + bootInfo.getLocalPath());

            // The boot time is given in seconds. For example, "3" becomes 3000 ms before the app
            // advances on its own; with no boot time saved it stays the bundled image's 5 s.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isAlreadyClickToSkipped)
                    {
                        isAlreadyClickToSkipped = true;
                        startOtherActivity(false);
                    }
                }
            }, (TextUtils.isEmpty(bootInfo.getBootTime()) ? 5 : Integer.parseInt(bootInfo.getBootTime())) * 1000);

            //click to open webpage
            if (bootInfo.getBootUrl() != null && !TextUtils.isEmpty(bootInfo.getBootUrl().trim()))
            {
                // The picture becomes clickable only when a non-blank boot URL was saved with it.
                mIvBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This path does not check the flag; setting it makes the pending timer do
                        // nothing when it fires.
                        isAlreadyClickToSkipped = true;
                        startOtherActivity(true);
                    }
                });
            }
        }
        else
        {
            // Bundled fallback picture, used when no boot info or picture file is saved.
            mIvBg.setImageResource(R.drawable.boot);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isAlreadyClickToSkipped)
                    {
                        isAlreadyClickToSkipped = true;
                        startOtherActivity(false);
                    }
                }
            }, 5 * 1000);
        }

        // fetch the boot image for the next launch and store it locally
        ServerApi.customGet(URLTools.buildGetUrl(new HttpRequest(this).setM("boot").setA("getboot")), new AjaxCallBack<String>() {
            // The reply is used only when errno is "000"; any other code, and onFailure, leave the
            // saved boot info unchanged.
            @Override
            public void onSuccess(String strResult) {
                if ("000".equals(JsonAnalyer.getResult(strResult).getErrno())) {
                    HttpResult response =  JsonAnalyer.getResult(strResult);
                    try {

                        // If the result is not a JSONObject the cast throws, and the outer catch
                        // only logs it.
                        final JSONObject object = (JSONObject) response.getResult();
                        if (object.has("boot_pic")) {

                            // The picture is loaded into a separate preload view only to obtain
                            // its bitmap; the picture shown during this launch does not change.
                            ImageLoader.getInstance().displayImage(object.getString("boot_pic"), (ImageView) findViewById(R.id.iv_boot_preload),
                                    new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                            String root =  Environment.getExternalStorageDirectory()
                                                    .getAbsolutePath() + "/ARCHCOLLEGE/arch_images/";

                                            File destDir = new File(root);
                                            if (!destDir.exists()) {
                                                destDir.mkdirs();
                                            }

                                            // The same boot.jpg is reused: it is created if
                                            // absent, and the stream below overwrites it.
                                            File file = new File(root + "boot.jpg");
                                            if (!file.exists()) {
                                                try {
                                                    file.createNewFile();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            try {
                                                FileOutputStream os = new FileOutputStream(file);
                                                // Re-encodes the bitmap as JPEG at quality 100,
                                                // whatever format the server sent.
                                                loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                                os.flush();
                                                os.close();

                                                // Only fields present in the reply are set; boot_pic
                                                // is read without a has check because the outer
                                                // branch already required it.
                                                BootInfo bootInfo = new BootInfo();
                                                if (object.has("boot_id")) {
                                                    bootInfo.setBootId(object.getString("boot_id"));
                                                }
                                                bootInfo.setBootPic(object.getString("boot_pic"));
                                                if (object.has("boot_url")) {
                                                    bootInfo.setBootUrl(object.getString("boot_url"));
                                                }
                                                if (object.has("boot_time")) {
                                                    bootInfo.setBootTime(object.getString("boot_time"));
                                                }
                                                if (object.has("boot_type")) {
                                                    bootInfo.setBootType(object.getString("boot_type"));
                                                }

                                                // The next launch's onCreate checks this path to
                                                // decide whether to show the downloaded picture.
                                                bootInfo.setLocalPath(file.getPath());
                                                // Saved only after the JPEG write succeeds; an
                                                // exception during the write skips this and keeps
                                                // the earlier info.
                                                SerializableUtils.saveObject(bootInfo, getFilesDir().getPath(), BOOT_INFO);

                                            }catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {

                                        }
                                    });
                        }
                        else
                        {
                            // With no picture in the reply only this preference is cleared; the
                            // saved boot info and its file stay, so the next launch still shows
                            // the earlier picture.
                            SpCache.record("boot_path", "");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network failures are ignored; the screen keeps running on its timer.
            @Override
            public void onFailure(Throwable t, int errorNo, String failString) {

            }
        });

        // The zoom runs whichever picture is shown; the early return for a non-root launcher start
        // skips it.
        startAnim();

    }
}
