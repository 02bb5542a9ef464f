/*
 * Runs the checkout screen for buying either a whole course or a single chapter. onCreate reads
 * the purchase mode from the launching Intent and binds the views. getData then takes the course
 * id and type from static fields on CourseDetailsActivity and fetches order details, which
 * updateUi renders. Commit validates the mobile and QQ fields, and createOrdersAndStartPay posts
 * the order to a server action chosen by course type and purchase mode. The response goes to the
 * WeChat or Alipay flow picked earlier through setCurrentPay. The pay callbacks broadcast change
 * intents and show one of two lazily built dialogs, whose right button opens the order details
 * using mCurrentPayId.
 */
package com.norvavel.archcollege.controller.activity.main.find.school;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.mine.CourseOrdersDetailsActivity;
import com.norvavel.archcollege.model.base.BasePayActivity;
import com.norvavel.archcollege.model.entity.CourseOrdersContents;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.AppUtils;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.model.utils.DpUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;

import net.tsz.afinal.http.AjaxParams;

public class CourseOrdersActivity extends BasePayActivity implements View.OnClickListener{

	public static final String TAG = "CourseOrdersActivity";
	
	/** 全套课程购买*/
	public static final int TYPE_ALL_COURSE = 0;
	/** 单章课程购买*/
	public static final int TYPE_CHAPTER_COURSE = 1;
	
	/**
	 * Read from the "type" extra in onCreate; the code only tests it against TYPE_ALL_COURSE, so
	 * it decides both the query parameters in getData and the order action in
	 * createOrdersAndStartPay.
	 */
	private int mCurrentType = TYPE_ALL_COURSE;//当前页的状态 0-全套课购买 1-单章节购买
	
	private ImageView mIvPic;
	/** 章节id*/
	private String mChapterId;
	/** 手机*/
	private EditText mEtMobile;
	/** qq*/
	private EditText mEtQQ;
	/** 课程标题*/
	private TextView mTvCourseTitle;
	/** 课程副标题，即章节名称*/
	private TextView mTvCourseSubtitle;
	/** 老师和课时数*/
	private TextView mTvTeacherAndPeriod;
	/** 课程价钱*/
	private TextView mTvCoursePrice;
	/** 全套价钱*/
	private TextView mTvAllCoursePrice;
	/** 价格表*/
	private LinearLayout mLayoutPriceList;
	/** 微信支付CB*/
	private CheckBox mCbWechatPay;
	/** 支付宝支付CB*/
	private CheckBox mCbAliPay;
	/** 实际支付费用*/
	private TextView mTvResultPrice;
	
	/** 加载框*/
	private ProgressBar mProgressBar;
	
	/** 付款成功后弹Dialog*/
	private Dialog mFinishPayDialog;
	/** 创建订单时的弹Dialog*/
	private Dialog mCreateOrdersDialog;
	
	CourseOrdersContents mContent;
	/**
	 * Reset before each order is posted and filled from the return value of wechatPay or aliPay;
	 * both dialogs pass it as the "id" extra to the order details screen.
	 */
	String mCurrentPayId = "";//当前正在付款的订单id
	
	/**
	 * Chooses which static detail object on CourseDetailsActivity supplies the course id and type
	 * in getData.
	 */
	private boolean isCourseCollection = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openSwipeBackMode();
		setContentView(R.layout.activity_course_orders);
		
		isCourseCollection = getIntent().getBooleanExtra("isCourseCollection", false);
		mCurrentType = getIntent().getIntExtra("type", TYPE_ALL_COURSE);
		// The chapter id is only read in chapter mode; in whole-course mode it stays null and is
		// never sent.
		if(mCurrentType == TYPE_CHAPTER_COURSE){
			mChapterId = getIntent().getStringExtra("chapterId");
		}
		
		// Views must be bound before getData, because its callback calls updateUi, which writes to
		// them.
		initUi();
		getData();//加载订单数据
	}
	
	private void initUi(){
		findViewById(R.id.ivBack).setOnClickListener(this);
		mIvPic = (ImageView) findViewById(R.id.ivPic);
		mEtMobile = (EditText) findViewById(R.id.etMobile);
		mEtQQ = (EditText) findViewById(R.id.etQQ);
		mTvCourseTitle = (TextView) findViewById(R.id.tvCourseTitle);
		mTvCourseSubtitle = (TextView) findViewById(R.id.tvCourseSubtitle);
		mTvTeacherAndPeriod = (TextView) findViewById(R.id.tvTeacherAndPeriod);
		mTvCoursePrice = (TextView) findViewById(R.id.tvCoursePrice);
		mTvAllCoursePrice = (TextView) findViewById(R.id.tvAllCoursePrice);
		mLayoutPriceList = (LinearLayout) findViewById(R.id.llayoutPriceList);
		mCbWechatPay = (CheckBox) findViewById(R.id.cbWechatPay);
		mCbAliPay = (CheckBox) findViewById(R.id.cbAliPay);
		mTvResultPrice = (TextView) findViewById(R.id.tvResultPrice);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		findViewById(R.id.tvBtnCommit).setOnClickListener(this);
		findViewById(R.id.rlayoutWechatPay).setOnClickListener(this);
		findViewById(R.id.rlayoutAliPay).setOnClickListener(this);
	}
	
	private void getData(){
		// Since && binds tighter than ||, this returns only when the detail object matching the
		// current mode is null; then mContent stays null and the commit button does nothing.
		if(!isCourseCollection && CourseDetailsActivity.mCourseDetails == null || isCourseCollection && CourseDetailsActivity.mCourseCollectionDetail==null){
			return;
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		
		String courseId = "";
		String courseType = "";
		if(isCourseCollection){
			courseId = CourseDetailsActivity.mCourseCollectionDetail.getId();
			courseType = CourseDetailsActivity.mCourseCollectionDetail.getType();
		}else{
			courseId = CourseDetailsActivity.mCourseDetails.getId();
			courseType = CourseDetailsActivity.mCourseDetails.getType();
		}
		// A whole-course request sends course_id, course_type and member_id, while a chapter
		// request sends only sub_course_id and type.
		if(mCurrentType == TYPE_ALL_COURSE){
			params.put("course_id", courseId);
			params.put("course_type", courseType);
			params.put("member_id", SpCache.loadUser().getUid());
		}else {
			params.put("sub_course_id", mChapterId);
			params.put("type", courseType);
		}
		String action = mCurrentType == TYPE_ALL_COURSE ? "submitOrderDetails" : "subSubmitOrderDetails";
		HttpRequest request = new HttpRequest(this);
		request.setM("course").setA(action).setGetParams(params);
		ServerApi.get(request, new HttpCallback() {
			
			@Override
			public void onNormal(HttpResult result) {
				// Replaces any earlier content; updateUi checks for null, so an unparsable result
				// leaves the screen unchanged.
				mContent = JsonAnalyer.getCourseOrderContent(result);
				updateUi();
			}
		});
	}
	
	/** 更新UI*/
	final void updateUi(){
		if(mContent != null){
			ImageUtils.display(mIvPic, mContent.getImgUrl());
			mTvCourseTitle.setText(mContent.getCourseName());
			// Teacher name and chapter count share one line, separated by four spaces.
			mTvTeacherAndPeriod.setText(mContent.getTeacherName() + "    " + mContent.getChapterNum());
			// An empty chapter name means whole-course pricing: getPrice is shown and the subtitle
			// and full-price label are hidden. Otherwise the chapter price is shown with the full
			// price in brackets, e.g. a price of "199" gives "(全套199)".
			if(TextUtils.isEmpty(mContent.getChapterName())){//全集购买才没有副标题
				mTvCoursePrice.setText(mContent.getPrice());
				mTvCourseSubtitle.setVisibility(View.GONE);
				mTvAllCoursePrice.setVisibility(View.GONE);
			}else{
				mTvCourseSubtitle.setText(mContent.getChapterName());
				mTvCoursePrice.setText(mContent.getChapterPrice());
				mTvAllCoursePrice.setText("(全套" + mContent.getPrice() + ")");
			}
			
			// Swaps the loading spinner for the total, which comes from getPayPrice rather than
			// from the prices above.
			mProgressBar.setVisibility(View.INVISIBLE);
			mTvResultPrice.setVisibility(View.VISIBLE);
			mTvResultPrice.setText("总计：" + mContent.getPayPrice());
			if(mContent.getArrMoney() != null){
				// Cleared first so a repeated updateUi doesn't duplicate rows; when getArrMoney is
				// null the list keeps whatever it showed before.
				mLayoutPriceList.removeAllViews();
				for (CourseOrdersContents.Money money : mContent.getArrMoney()) {
					View view = View.inflate(this, R.layout.travel_orders_price_list_item, null);
					((TextView)view.findViewById(R.id.tvName)).setText(money.name);
					((TextView)view.findViewById(R.id.tvPrice)).setText(money.price);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Each price row gets 4dp of space above and below.
					params.setMargins(0, DpUtils.dpToPx(this, 4), 0, DpUtils.dpToPx(this, 4));
					view.setLayoutParams(params);
					mLayoutPriceList.addView(view);
				}
				mLayoutPriceList.setVisibility(View.VISIBLE);
				mLayoutPriceList.invalidate();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvBtnCommit:
			// Taps are ignored until order details have loaded. The checks run in order (empty
			// mobile, invalid mobile, empty QQ), and the first failure toasts and stops.
			if(mContent!=null){
				String mobile = mEtMobile.getText().toString().trim();
				String qq = mEtQQ.getText().toString().trim();
				if(TextUtils.isEmpty(mobile)){
					ToastUtils.toast("留下手机号码，方便与您取得联系");
					return;
				}
				if(!AppUtils.isMobileNo(mobile)){
					ToastUtils.toast("手机号码不正确");
					return;
				}
				if(TextUtils.isEmpty(qq)){
					ToastUtils.toast("留下QQ，方便与您取得联系");
					return;
				}
				// checkPaySupport comes from the base class; only when it returns true is an order
				// actually posted.
				if(checkPaySupport()){
					createOrdersAndStartPay(mobile,qq);
				}
			}
			break;
		case R.id.rlayoutWechatPay:
			// Index 0 means WeChat and 1 means Alipay, matching the getCurrentPay()==0 test when
			// the order is posted; the two check boxes are toggled by hand so only one stays
			// checked.
			setCurrentPay(0);
			mCbWechatPay.setChecked(true);
			mCbAliPay.setChecked(false);
			break;
		case R.id.rlayoutAliPay:
			setCurrentPay(1);
			mCbWechatPay.setChecked(false);
			mCbAliPay.setChecked(true);
			break;
		}
	}
	
	/** 创建订单并开始付款*/
	private void createOrdersAndStartPay(String phone,String qq){
		// Cleared so a failed or unparsed attempt cannot reuse the id of an earlier order.
		mCurrentPayId = "";
		AjaxParams params = new AjaxParams();
		params.put("jump_type", "coursedetail");
		params.put("type", getCurrentPay()==0?"wechat_pay":"ali_pay");
		params.put("member_id", SpCache.loadUser().getUid());
		// A whole-course purchase sends the course id and a chapter purchase sends the chapter id,
		// both taken from the loaded content rather than the Intent.
		params.put("id", mCurrentType == TYPE_ALL_COURSE ? mContent.getCourseId() : mContent.getChapterId());//全套购买传课程id，单章节购买传章节id
		params.put("mobile", phone);
		params.put("qq", qq);
		// 按课程类型选择下单接口
		String action = "";
		// Course type "3" always uses coursePackageConfirm whatever the purchase mode. Type "0"
		// uses courseConfirm or subCourseConfirm, and any other type uses confirm or
		// subLiveCourseConfirm; e.g. type "0" in chapter mode posts subCourseConfirm.
		if("3".equals(mContent.getCourseType())){
			action = "coursePackageConfirm";
		}else{
			if("0".equals(mContent.getCourseType())){
				action = mCurrentType == TYPE_ALL_COURSE ? "courseConfirm" : "subCourseConfirm";
			}else{
				action = mCurrentType == TYPE_ALL_COURSE ? "confirm" : "subLiveCourseConfirm";
			}
		}
		HttpRequest request = new HttpRequest(this);
		request.setM("course").setA(action).setPostParams(params);
		ServerApi.post(request, new HttpCallback() {
			
			@Override
			public void onNormal(HttpResult result) {
				// Any exception here, such as a result that is not a JSONObject, is swallowed; no
				// payment starts and mCurrentPayId stays empty.
				try {
					JSONObject jsonResult = (JSONObject) result.getResult();
					if(getCurrentPay() == 0){
						mCurrentPayId = wechatPay(jsonResult);
					}else {
						mCurrentPayId = aliPay(jsonResult);
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onWrong(HttpResult result) {
				// Only error "049" shows the server's own message; every other error shows a
				// generic failure toast.
				if("049".equals(result.getErrno())) {
					ToastUtils.toast(result.getErrmsg());
				}else {
					ToastUtils.toast("操作失败");
				}
			}
		});
	}
	
	/** 提交订单成功后弹出的Dialog*/
	private void showCreateOrdersDialog(){
		// Built once and reused, so later calls only show the existing dialog.
		if(mCreateOrdersDialog == null){
			View view = LayoutInflater.from(this).inflate(R.layout.dlg_travel_pay_created_orders,null);
			TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
			tvDesc.setText("该订单将为您保留48小时，请在此之前完成\n支付。");
			TextView tvLeft = (TextView) view.findViewById(R.id.tvBtnLeft);
			TextView tvRight = (TextView) view.findViewById(R.id.tvBtnRight);
			
			tvLeft.setText("返回课程");
			tvLeft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissCreateOrdersDialog();
					CourseOrdersActivity.this.finish();
				}
			});
			tvRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissCreateOrdersDialog();
					Intent intent = new Intent(CourseOrdersActivity.this, CourseOrdersDetailsActivity.class);
					intent.putExtra("id", mCurrentPayId);
					// Opens the details of the order just created, so the user can pay for it
					// later, and closes this screen.
					startActivityAndFinishMe(intent);
				}
			});
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			mCreateOrdersDialog = new Dialog(CourseOrdersActivity.this,R.style.Theme_dialog);
			mCreateOrdersDialog.setContentView(view);
			mCreateOrdersDialog.getWindow().setWindowAnimations(R.style.anim_dialog);
			// Fixed at 280 by 165 dp, converted to pixels for the current screen.
			mCreateOrdersDialog.getWindow().setLayout(DpUtils.dpToPx(this, 280), DpUtils.dpToPx(this, 165));
			// Not cancelable, so the user has to pick one of the two buttons to leave it.
			mCreateOrdersDialog.setCancelable(false);
			mCreateOrdersDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					dismissCreateOrdersDialog();
				}
			});
		}
		mCreateOrdersDialog.show();
	}
	
	final void dismissCreateOrdersDialog(){
		if(mCreateOrdersDialog != null){
			mCreateOrdersDialog.dismiss();
		}
	}
	
	/** 支付成功弹出的Dialog*/
	private void showFinishPayDialog(){
		if(mFinishPayDialog == null){
			// Reuses the created-order layout, overriding its title and description for the
			// success case.
			View view = LayoutInflater.from(this).inflate(R.layout.dlg_travel_pay_created_orders,null);
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
			tvTitle.setText("完成支付");
			tvDesc.setText("你已成功购买该课程，如有任何其他问题，\n可以随时咨询我们的客服。");
			TextView tvLeft = (TextView) view.findViewById(R.id.tvBtnLeft);
			TextView tvRight = (TextView) view.findViewById(R.id.tvBtnRight);
			
			tvLeft.setText("开始学习");
			// "Start learning" just closes this screen and returns to the previous one.
			tvLeft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissFinishPayDialog();
					CourseOrdersActivity.this.finish();
				}
			});
			tvRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissFinishPayDialog();
					Intent intent = new Intent(CourseOrdersActivity.this, CourseOrdersDetailsActivity.class);
					intent.putExtra("id", mCurrentPayId);
					startActivityAndFinishMe(intent);
				}
			});
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			mFinishPayDialog = new Dialog(CourseOrdersActivity.this,R.style.Theme_dialog);
			mFinishPayDialog.setContentView(view);
			mFinishPayDialog.getWindow().setWindowAnimations(R.style.anim_dialog);
			mFinishPayDialog.getWindow().setLayout(DpUtils.dpToPx(this, 280), DpUtils.dpToPx(this, 165));
			mFinishPayDialog.setCancelable(false);
			mFinishPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					dismissFinishPayDialog();
				}
			});
		}
		mFinishPayDialog.show();
	}
	
	final void dismissFinishPayDialog(){
		if(mFinishPayDialog != null){
			mFinishPayDialog.dismiss();
		}
	}
	
	@Override
	protected void onAliPaySuccess() {
		// Alipay success notifies both the order list and course details, while WeChat success
		// below only notifies course details.
		sendBroadcast(new Intent("com.norvavel.archcollege.my.course.orders.changed"));
		sendBroadcast(new Intent("com.norvavel.archcollege.my.course.details.changed"));
		showFinishPayDialog();
	}

	@Override
	protected void onAliPayFail() {
		// On a failed payment the order still exists unpaid, so the order list is refreshed and
		// the held-order dialog offers to open it.
		sendBroadcast(new Intent("com.norvavel.archcollege.my.course.orders.changed"));
		showCreateOrdersDialog();
	}

	@Override
	protected void onWechatPaySuccess() {
		sendBroadcast(new Intent("com.norvavel.archcollege.my.course.details.changed"));
		showFinishPayDialog();
	}

	@Override
	protected void onWechatPayFail() {
		sendBroadcast(new Intent("com.norvavel.archcollege.my.course.orders.changed"));
		showCreateOrdersDialog();
	}
	
}
