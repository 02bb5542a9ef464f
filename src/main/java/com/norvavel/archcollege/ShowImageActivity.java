/*
 * Shows a swipeable full-screen gallery of images whose URLs and start index arrive in the
 * launching intent. Each URL gets a prebuilt page: GIF URLs are fetched and played at once, while
 * other images load into a PhotoView only when their page becomes current. While an image loads a
 * dialog is shown, which contentChangeListener dismisses; it shows an error view instead when the
 * listener reports false. mPagerViews, mArrImageViews and mArrUrls are filled in the same loop, so
 * one index addresses the same page in all three. Tapping an image closes the screen, and
 * long-pressing offers to save the current image to external storage.
 */
package com.norvavel.archcollege;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.utils.ILog;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.Md5Utils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.model.utils.DpUtils;
import com.norvavel.archcollege.view.dialog.LoadDialog;
import com.norvavel.archcollege.view.widget.fontview.FontTools;
import com.norvonor.widget.gif.GifImageView;
import com.norvonor.widget.gif.GifLoadTask;
import com.norvonor.widget.listener.OnImageContentChangeListener;
import com.norvonor.widget.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShowImageActivity extends BaseActivity implements OnClickListener {

	public static final String TAG = "ShowImageActivity";
	
	private ViewPager pager;
	
	View mShowView;
	ImageView mImage;
	
	TextView tvIndicator;
	
	/**
	 * Filled together in onCreate; a GIF page still adds its hidden PhotoView so the three lists
	 * stay aligned by index.
	 */
	ArrayList<View> mPagerViews = new ArrayList<View>();
	ArrayList<PhotoView> mArrImageViews = new ArrayList<PhotoView>();
	ArrayList<String> mArrUrls = new ArrayList<String>();
	/**
	 * Index of the page on screen. It is set from the intent, updated by onPageSelected and used
	 * to pick the image to save.
	 */
	int currentItem;

	LoadDialog mLoadDialog = LoadDialog.getInstance();
	
	private Dialog mSaveImageDialog;
	
	
	final void dismissSaveImageDialog() {
		if(mSaveImageDialog != null && mSaveImageDialog.isShowing()) {
			mSaveImageDialog.dismiss();
		}
	}
	
	// 保存图片
	final void saveImage(Bitmap bmp) {
	
		// Writes the bitmap as a quality-100 JPEG into an arch_images folder on external storage,
		// naming the file by the MD5 hex of the current time in milliseconds. It then asks the
		// media scanner to index the file so it appears in galleries.
		String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String absolutePath = sdcardPath + "/ARCHCOLLEGE/arch_images/";
		File dir = new File(absolutePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File imageFile = new File(absolutePath + Md5Utils.upperHexDigest("" + System.currentTimeMillis()) + ".jpg");
		if (!imageFile.exists()) {
			try {
				imageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imageFile);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			ToastUtils.toast("保存成功，图片保存至" + imageFile.getPath());
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(imageFile);
			intent.setData(uri);
			sendBroadcast(intent);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.toast("保存失败，请重试");
		}
	}
	
	/**
	 * Built once and reused; the save button reads the cached bitmap for the current page's URL.
	 */
	final void showSaveImageDialog() {
		if(mSaveImageDialog == null) {
			View popView = View.inflate(this, R.layout.layout_dialog_index_pic, null);
			TextView tvSave = (TextView)popView.findViewById(R.id.tv_save);

			// 字体
			tvSave.setTypeface(FontTools.getHiraginoSans());
			
			tvSave.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissSaveImageDialog();
					Bitmap bmp = ImageUtils.getBitmapFromCache(mArrUrls.get(currentItem));
					saveImage(bmp);
				}
			});
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			mSaveImageDialog = new Dialog(this, R.style.alert_dialog);
			mSaveImageDialog.setContentView(popView);
			mSaveImageDialog.getWindow().setWindowAnimations(R.style.alert_dialog_anim);
			// Width is the stored screen width minus 180 pixels, so 1080 gives 900. When the
			// stored value is 0 it falls back to 250 dp.
			int screenWidth = SpCache.loadInt("screen_width");
			if ( screenWidth == 0 ) {
				screenWidth = DpUtils.dpToPx(this, 250);
			} else {
				screenWidth = screenWidth - 180;
			}
			mSaveImageDialog.getWindow().setLayout(screenWidth, DpUtils.dpToPx(this, 55));
			mSaveImageDialog.setCancelable(true);
		}
		mSaveImageDialog.show();
	}
	
	OnImageContentChangeListener contentChangeListener = new OnImageContentChangeListener() {

		@Override
		public void OnImageContentChange(boolean isStretch) {
			mLoadDialog.dismissDialog();
			if(mShowView != null) {
				ImageView ivNetError = (ImageView)mShowView.findViewById(R.id.iv_net_error);
				TextView tvNetError = (TextView)mShowView.findViewById(R.id.tv_net_error);
				if(!isStretch) {
					mImage.setVisibility(View.GONE);
					tvNetError.setTypeface(FontTools.getHiraginoSans());
					ivNetError.setVisibility(View.VISIBLE);
					tvNetError.setVisibility(View.VISIBLE);
				} else {
					mImage.setVisibility(View.VISIBLE);
					ivNetError.setVisibility(View.GONE);
					tvNetError.setVisibility(View.GONE);
				}
			}
		}
	};

	/** 显示图片（同 ImageLoaderUtil.displayImage）：加载完成或失败由 PhotoView 告诉它的监听 */
	final void displayImage(PhotoView image, String url) {
		ImageUtils.display(image, url);
		ImageLoader.getInstance().loadImage(url, image);
	}
	
	@Override
	public void onClick(View v) {
		// Any click on an image closes the viewer with the exit animation and no enter animation
		// for the screen behind.
		finish();
		overridePendingTransition(0, R.anim.activity_pic_out);
	}

	@Override
	protected boolean letSystemBarTranslucent() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom_imageview);

		pager = (ViewPager) findViewById(R.id.vp_pic);
		tvIndicator = (TextView) findViewById(R.id.tv_indicator);
		
		// 预加载图片
		pager.setOffscreenPageLimit(1);

		// 获取显示图片下标
		Intent intent = getIntent();
		// Start index defaults to 0; if the URL list is absent, the pager stays empty.
		currentItem = intent.getIntExtra("item", 0);

		// 获取显示图片url
		if (intent.getStringArrayListExtra("url") != null) {
			mArrUrls.addAll(intent.getStringArrayListExtra("url"));
		}

		for (int i = 0; i < mArrUrls.size(); i++) {
			View pageView = View.inflate(this, R.layout.item_pager_zoom, null);
			PhotoView image = (PhotoView) pageView.findViewById(R.id.zoom_image_view);
			final GifImageView gifImageView = (GifImageView) pageView.findViewById(R.id.zoom_image_view_gif);
			
			String url = mArrUrls.get(i);
			// Detects GIFs by suffix only, all-lower or all-upper case; GifLoadTask delivers the
			// bytes and the view starts playing as soon as they arrive.
			if(url.endsWith(".gif") || url.endsWith(".GIF")) {
				image.setVisibility(View.GONE);
				gifImageView.setVisibility(View.VISIBLE);
				new GifLoadTask() {
					@Override
					protected void onPostExecute(byte[] result) {
						gifImageView.setBytes(result);
						gifImageView.play();
					}
				}.execute(url);
			} else {
				image.setVisibility(View.VISIBLE);
				gifImageView.setVisibility(View.GONE);
				image.reset();
				// Only the first page is loaded here, and only when it is the start page.
				// setCurrentItem(0) leaves the pager where it is, so onPageSelected never fires
				// for it; any other start index is loaded by that listener.
				if (currentItem == i && currentItem == 0) {
					mLoadDialog.showDialog(this, true);
					image.setOnImageContentChangeListener(contentChangeListener);
					mShowView = pageView;
					mImage = image;
					displayImage(image, url);
				}
				// Static images close the viewer on tap and, after a 30 ms vibration, offer the
				// save dialog on long press; GIF pages get neither.
				image.setOnClickListener(this);
				// 长按保存图片
				image.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(30);
						showSaveImageDialog();
						return false;
					}
				});
			}
			
			mArrImageViews.add(image);
			mPagerViews.add(pageView);
		}
		pager.setAdapter(new ThisPagerAdapter());
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				// Runs on each page change. It updates the 1-based indicator (index 2 of 5 shows
				// 3/5), points the shared fields at the new page and starts its load. For a GIF
				// page the load goes to its hidden PhotoView.
				ILog.i(TAG, "onPageSelected:" + index);
				tvIndicator.setText((index + 1) + "/" + mArrUrls.size());
				mLoadDialog.showDialog(ShowImageActivity.this, false);
				// 当前选中的图片
				currentItem = index;
				mArrImageViews.get(index).setOnImageContentChangeListener(contentChangeListener);
				mShowView = mPagerViews.get(index);
				mImage = mArrImageViews.get(index);
				displayImage(mArrImageViews.get(index), mArrUrls.get(index));
			}
		});
		// Fires onPageSelected when currentItem is not 0, since the listener is already attached.
		pager.setCurrentItem(currentItem);
		tvIndicator.setText((currentItem + 1) + "/" + mArrUrls.size());

		// 字体
		tvIndicator.setTypeface(FontTools.getHiraginoSansBold());
	}

	/**
	 * Serves the prebuilt pages. Each view is its own key, so isViewFromObject compares identity,
	 * and pages are added to or removed from the container but never recreated.
	 */
	class ThisPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPagerViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mPagerViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mPagerViews.get(position));
			return mPagerViews.get(position);
		}
	}
}
