/*
 * Renders one page of the first-run guide, chosen by the "pager" argument: a background image from
 * the assets/guide folder plus a title and text for pages 0 to 3. Only page 0 plays its entry
 * animation on its own, 500 ms after setup. Other pages animate when startContentAnim is called,
 * and onHide hides their text and button again. The start button appears only on page 3 and
 * replaces this screen with Main2Activity.
 */
package com.norvavel.archcollege.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.AppUtils;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.view.widget.fontview.FontTools;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.norvavel.archcollege.Main2Activity;
import com.norvavel.archcollege.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class GuideFragment extends Fragment {

	public static final String TAG = "GuideFragment";

	private static final String GUIDE_ASSETS_PATH = "guide";

	private ImageView mIvBg;
	private TextView mTvTitle;
	TextView mTvContent;
	Button mBtnStart;
	/**
	 * The page index picks the image, the two texts and whether the start button shows.
	 */
	int mPager = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_guide, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();

		View layoutLine = view.findViewById(R.id.layout_line);
		// The bottom panel is the stored screen height divided by 2.5 and truncated; for 1920 that
		// gives 768.
		int height = (int) ((SpCache.loadInt("screen_height")) / 2.5);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutLine.setLayoutParams(params);

		mIvBg = (ImageView) view.findViewById(R.id.iv_anim);
		mTvTitle = (TextView) view.findViewById(R.id.tv_title);
		mTvContent = (TextView) view.findViewById(R.id.tv_content);
		mBtnStart = (Button) view.findViewById(R.id.btn_start);

		mTvTitle.setTypeface(FontTools.getHiraginoSansBold());
		mTvContent.setTypeface(FontTools.getHiraginoSans());
		mBtnStart.setTypeface(FontTools.getHiraginoSansBold());
		mBtnStart.setText("开始 " + AppUtils.getAppVersionName(getActivity()));
		mBtnStart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Main2Activity.class);
				startActivity(intent);
				// Finishing the host removes the guide, so Back from Main2Activity does not return
				// to it.
				getActivity().finish();
			}
		});

		// A bundle without "pager" gives 0 from getInt, and the fragment then behaves as the first
		// page.
		mPager = getArguments().getInt("pager");

		setContent();
		if (mPager == 0) {
			// The Handler is created on the main thread here, so startContentAnim runs on the UI
			// thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					startContentAnim();
				}
			}, 500);
		}
	}

	private void setContent() {
		List<String> assetsName;
		try {
			// If listing the folder fails, setContent returns before any image or text is set.
			assetsName = Arrays.asList(getActivity().getAssets().list(GUIDE_ASSETS_PATH));
		} catch (IOException e) {
			return;
		}
		// The nth name in the listing is the image for page n, so the folder must hold at least as
		// many files as there are pages.
		final String path = assetsName.get(mPager);
		ImageUtils.display(mIvBg, "assets://" + GUIDE_ASSETS_PATH + "/" + path);

		switch (mPager) {
		case 0:
			mTvTitle.setText(getString(R.string.guide_freshgirl_title));
			mTvContent.setText(getString(R.string.guide_freshgirl_content));
			break;
		case 1:
			mTvTitle.setText(getString(R.string.guide_academician_title));
			mTvContent.setText(getString(R.string.guide_academician_content));
			break;
		case 2:
			mTvTitle.setText(getString(R.string.guide_class_title));
			mTvContent.setText(getString(R.string.guide_class_content));
			break;
		case 3:
			mTvTitle.setText(getString(R.string.guide_docs_title));
			mTvContent.setText(getString(R.string.guide_docs_content));
			break;
		// Indexes above 3 leave the title and content untouched.
		default:
			break;
		}
	}

	public void onHide() {
		// The texts go INVISIBLE and keep their space, while the button goes GONE.
		mTvTitle.setVisibility(View.INVISIBLE);
		mTvContent.setVisibility(View.INVISIBLE);
		mBtnStart.setVisibility(View.GONE);
	}

	public void startContentAnim() {
		// Only the last page, index 3, shows the start button.
		if (mPager == 3)
			mBtnStart.setVisibility(View.VISIBLE);
		else
			mBtnStart.setVisibility(View.GONE);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvContent.setVisibility(View.VISIBLE);
		// All three start fully transparent, so the fades begin from nothing even when the
		// animation is replayed.
		mBtnStart.setAlpha(0);
		mTvTitle.setAlpha(0);
		mTvContent.setAlpha(0);
		// With the pivot at the title's centre, the 0.5 to 1 scale grows from the middle.
		ViewHelper.setPivotX(mTvTitle, mTvTitle.getWidth() / 2);
		ViewHelper.setPivotY(mTvTitle, mTvTitle.getHeight() / 2);
		// The title's fade, scale and rise all run for 800 ms in parallel.
		ObjectAnimator.ofFloat(mTvTitle, "alpha", 0, 1).setDuration(800).start();
		ObjectAnimator.ofFloat(mTvTitle, "scaleX", 0.5f, 1).setDuration(800).start();
		ObjectAnimator.ofFloat(mTvTitle, "scaleY", 0.5f, 1).setDuration(800).start();
		// This animates the title's translationY. Its end starts the content and
		// button fades, so those appear about 800 ms after the title.
		ObjectAnimator titleRiseAnim = ObjectAnimator.ofFloat(mTvTitle, "translationY", 50, 0);
		titleRiseAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ObjectAnimator.ofFloat(mTvContent, "alpha", 0, 1).setDuration(800).start();
				ObjectAnimator.ofFloat(mTvContent, "translationY", 50, 0).setDuration(800).start();
				ObjectAnimator.ofFloat(mBtnStart, "alpha", 0, 1).setDuration(800).start();
				ObjectAnimator.ofFloat(mBtnStart, "translationY", 50, 0).setDuration(800).start();
			}
		});
		// The animation starts only after its end listener is attached, so the content and button
		// fades always follow.
		titleRiseAnim.setDuration(800).start();
	}

}
