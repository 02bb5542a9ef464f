/*
 * Lets a user book a travel route by collecting travellers, a departure date, remarks and a pay
 * mode, showing a server-computed price breakdown, then posting the order and handing the reply to
 * wechatPay or aliPay. The route comes in as the "data" extra. Travellers are edited in
 * TravelApplyActivity, and the results are applied in onActivityResult. After every result the
 * traveller list is written to a per-user, per-route temp file, so it survives leaving the screen.
 * Each change of traveller count or date calls calculatePrice, and commit proceeds only once
 * travellers, a date and a non-empty total all exist. The four payment callbacks broadcast an
 * orders-changed intent before showing a success or failure dialog.
 */
package com.norvavel.archcollege.controller.activity.main.find.travel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.mine.MyOrdersActivity;
import com.norvavel.archcollege.controller.activity.main.mine.TravelOrdersDetailsActivity;
import com.norvavel.archcollege.model.adapter.TravelOrdersListAdapter;
import com.norvavel.archcollege.model.base.BasePayActivity;
import com.norvavel.archcollege.model.entity.TravelApply;
import com.norvavel.archcollege.model.entity.TravelRouteDetails;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.URLTools;
import com.norvavel.archcollege.model.utils.DisplayUtils;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.TempFileUtils;
import com.norvavel.archcollege.model.utils.ToastUtils;
import com.norvavel.archcollege.view.widget.fontview.FontTools;
import com.norvavel.archcollege.view.widget.inscroll.InScrollListView;

import java.io.Serializable;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Required parameters as such:<br>
 * "data":{@link com.norvavel.archcollege.model.entity.TravelRouteDetails}<br>
 */
public class TravelOrdersActivity extends BasePayActivity implements OnClickListener, OnItemClickListener {
	public static final String TAG = "TravelOrdersActivity";
	
	/**
	 * Route being booked, taken from the "data" extra. Its id keys both the price request and the
	 * cache file, and its three time fields fill the date dialog.
	 */
	TravelRouteDetails	mContent;
	private View					mLayoutAddPerson;
	private TextView				mTvAddPerson;
	private InScrollListView 		mListView;
	/**
	 * Travellers in display order. It is filled from the cache in initUi, changed by add, set or
	 * remove in onActivityResult, and never reassigned after construction.
	 */
	private ArrayList<TravelApply>	mArrApplyList = new ArrayList<TravelApply>();
	/**
	 * Position of the last tapped traveller, also used as the request code in onItemClick. It
	 * stays -1 until a tap, and UPDATE or DELETE results are applied only when the returned
	 * request code equals it.
	 */
	private int						mCurrentClickItem = -1;
	private TravelOrdersListAdapter	mListAdapter;
	private TextView 				mTvNumber;
	private LinearLayout		 	mLayoutPriceList;
	private CheckBox				mCbWechatPay;
	private CheckBox				mCbAliPay;
	private TextView 				mTvResultPrice;
	private ProgressBar				mProgressBar;
	/**选择时间的条目dialog*/
	private Dialog					mDateDialog;
	TextView 				mTvChooseDate;
	/**选中日期的id*/
	String				checkedDateId;
	String				checkedDateName;
	private TextView		mTvEditRemarks;
	private Dialog			mCreateOrdersDialog;
	private Dialog			mPayOnlySubscriptionDialog;
	/**
	 * Latest price reply. A null total means the price is not known yet; it is then shown as ￥0
	 * and blocks commit.
	 */
	PriceContent	mCurrentPriContent = new PriceContent();
	/**
	 * Becomes true on the first tap in the date dialog and is never reset, so calculatePrice stays
	 * a no-op until a date is picked.
	 */
	boolean			hasChooseDate = false;
	/**
	 * Remarks sent as the order "message". It holds an empty string rather than null when nothing
	 * was entered.
	 */
	private String	mCurrentRemarks = "";
	/**记录计算价格url,快速点击而造成的网络时序混乱不正确显示价格*/
	String			lastCalculatePriceUrl = "";
	/**创建订单成功后的返回的订单id*/
	String			mCurrentPayId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openSwipeBackMode();
		setContentView(R.layout.activity_travel_orders);
		// initUi dereferences this immediately, so the extra must be present.
		mContent = (TravelRouteDetails) getIntent().getSerializableExtra("data");
		initUi();
	}

	/**
	 * ui初始化
	 */
	private void initUi() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		
		mLayoutAddPerson = findViewById(R.id.rlayoutAddPerson);
		mLayoutAddPerson.setOnClickListener(this);
		findViewById(R.id.rlayoutChooseDate).setOnClickListener(this);
		findViewById(R.id.rlayoutRemarks).setOnClickListener(this);
		findViewById(R.id.rlayoutWechatPay).setOnClickListener(this);
		findViewById(R.id.rlayoutAliPay).setOnClickListener(this);
		findViewById(R.id.tvCustomerService).setOnClickListener(this);
		mTvAddPerson 				= (TextView)	findViewById(R.id.tvAddPerson);
		ImageView	ivPic			= (ImageView)	findViewById(R.id.ivPic);
		TextView 	tvTitle		= (TextView)	findViewById(R.id.tvTravelTitle);
		TextView 	tvPrice		= (TextView)	findViewById(R.id.tvPrice);
		mTvNumber					= (TextView)	findViewById(R.id.tvNumber);
		mTvChooseDate				= (TextView)	findViewById(R.id.tvChooseDate);
		mTvEditRemarks				= (TextView)	findViewById(R.id.tvEditRemarks);
		mLayoutPriceList			= (LinearLayout)findViewById(R.id.llayoutPriceList);
		mCbWechatPay				= (CheckBox)	findViewById(R.id.cbWechatPay);
		mCbAliPay					= (CheckBox)	findViewById(R.id.cbAliPay);
		mTvResultPrice				= (TextView)	findViewById(R.id.tvResultPrice);
		mProgressBar				= (ProgressBar)	findViewById(R.id.progressBar);
		findViewById(R.id.tvBtnCommit).setOnClickListener(this);
		
		mListView = (InScrollListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		
		tvTitle.setText(mContent.getName());
		tvPrice.setText("￥"+mContent.getPrice());
		ImageUtils.display(ivPic, mContent.getImgUrl());

		// 读取本地缓存的数据
		Serializable serialisable = TempFileUtils.readSerializable(getSerializableFileName(SpCache.loadUser().getUid(), mContent.getId()));
		if (serialisable != null) {
			ArrayList<TravelApply> list = (ArrayList<TravelApply>)serialisable;
			mArrApplyList.addAll(list);
		}
		// On a fresh screen the list is null, so this only shows "总计：￥0". calculatePrice then
		// returns early because no date has been chosen yet.
		updatePriceShow();
		updateListAdapter();
		calculatePrice();
	}
	
	/**
	 * 更新Listview的适配器,若没有数据就隐藏
	 */
	private void updateListAdapter() {
		if (mListAdapter == null) {
			mListAdapter = new TravelOrdersListAdapter(this, mArrApplyList);
			mListView.setAdapter(mListAdapter);
		}else {
			mListAdapter.notifyDataSetChanged();
		}
		if (mArrApplyList.isEmpty()) {
			mListView.setVisibility(View.GONE);
		}else {
			mListView.setVisibility(View.VISIBLE);
		}
		mTvNumber.setText("× " + mArrApplyList.size() + "人");
	}

	/**
	 * 计算价格并显示出来
	 */
	final void calculatePrice() {
		if (!hasChooseDate || mArrApplyList.isEmpty()) {
			return;
		}
		removePriceShow();
		// Clearing the total here keeps the commit button blocked until the new reply arrives.
		mCurrentPriContent.total = null;
		HttpRequest request = new HttpRequest(this);
		request.setM("Travel").setA("ordercosting").setOpenDialog(false)
		.addGetParams("rid", mContent.getId())
		.addGetParams("person_num", String.valueOf(mArrApplyList.size()));
		// The URL carries only rid and person_num. If a reply for 2 travellers arrives after a
		// request for 3 has been sent, its URL no longer matches and it is dropped. Two requests
		// for the same count but different dates build equal URLs, so both replies pass.
		final String url = lastCalculatePriceUrl = URLTools.buildGetUrl(request);
		ServerApi.get(request, new HttpCallback() {
			@Override
			public void onNormal(HttpResult httpResult) {
				if (url.equals(lastCalculatePriceUrl)) {
					try {
						JSONObject jo = (JSONObject)httpResult.getResult();
						JSONArray arr = jo.getJSONArray("list");
						// The list is replaced before parsing. If a later field throws, the rows
						// parsed so far stay and the total stays null, which shows ￥0.
						mCurrentPriContent.list = new ArrayList<PriceList>();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = (JSONObject) arr.get(i);
							PriceList entity = new PriceList();
							entity.name		= obj.getString("name");
							entity.price	= obj.getString("price");
							mCurrentPriContent.list.add(entity);
						}
						mCurrentPriContent.total = jo.getString("total");
					} catch (Exception e) {
					}
					// This runs even after a caught parse error, so the progress bar is always
					// hidden again.
					updatePriceShow();
				}
			}
			
			@Override
			public void onWrong(HttpResult httpResult) {
				if (url.equals(lastCalculatePriceUrl)) {
					ToastUtils.toast("请求失败");
					mCurrentPriContent.list = new ArrayList<TravelOrdersActivity.PriceList>();
					mCurrentPriContent.total = null;
					updatePriceShow();
				}
			}
			
			@Override
			public void onFail() {
				// Unlike the other two branches, this one resets the price whichever request it
				// belongs to.
				mCurrentPriContent.list = new ArrayList<TravelOrdersActivity.PriceList>();
				mCurrentPriContent.total = null;
				updatePriceShow();
			}
		});
	}
	
	/**
	 * Puts the price area into its loading state: progress bar shown, total hidden and breakdown
	 * rows removed.
	 */
	private void removePriceShow() {
		mProgressBar.setVisibility(View.VISIBLE);
		mTvResultPrice.setVisibility(View.INVISIBLE);
		removeAllPriceList();
	}
	
	/**
	 * setPriceList only appends rows, so removePriceShow must run before this call or earlier rows
	 * would be shown twice.
	 */
	final void updatePriceShow() {
		mProgressBar.setVisibility(View.INVISIBLE);
		mTvResultPrice.setVisibility(View.VISIBLE);
		mTvResultPrice.setText("总计："+(mCurrentPriContent.total==null?"￥0":mCurrentPriContent.total));
		setPriceList();
	}

	private void setPriceList() {
		if (mCurrentPriContent.list != null) {
			for (PriceList pl : mCurrentPriContent.list) {
				View view = View.inflate(this, R.layout.travel_orders_price_list_item, null);
				((TextView)view.findViewById(R.id.tvName)).setText(pl.name);
				((TextView)view.findViewById(R.id.tvPrice)).setText(pl.price);
				android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each breakdown row gets 4dp of margin above and below.
				params.setMargins(0, DisplayUtils.dpToPx(this, 4), 0, DisplayUtils.dpToPx(this, 4));
				view.setLayoutParams(params);
				mLayoutPriceList.addView(view);
			}
			// The container is shown only when a list exists. With a null list it stays as
			// removeAllPriceList left it, which is GONE.
			mLayoutPriceList.setVisibility(View.VISIBLE);
			mLayoutPriceList.invalidate();
		}
	}
	
	private void removeAllPriceList() {
		mLayoutPriceList.removeAllViews();
		mLayoutPriceList.setVisibility(View.GONE);
		mLayoutPriceList.invalidate();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode, and uses requestCode only to match UPDATE and DELETE to the
		// tapped row. Whatever the code, the list is refreshed and saved to the cache file
		// afterwards.
		switch (resultCode) {
		case TravelApplyActivity.RESULT_CODE_ADD:
			TravelApply adult = (TravelApply) data.getSerializableExtra("apply");
			mArrApplyList.add(adult);
			calculatePrice();
			// 修改“添加出行人”这一项的高度
			if (!mArrApplyList.isEmpty()) {
			mLayoutAddPerson.getLayoutParams().height = DisplayUtils.dpToPx(this, 45);
			mTvAddPerson.setText(getString(R.string.orders_add_person_again));
			}
			break;

		case TravelApplyActivity.RESULT_CODE_UPDATE:
			if (requestCode == mCurrentClickItem) {
				TravelApply item = (TravelApply) data.getSerializableExtra("apply");
				mArrApplyList.set(mCurrentClickItem, item);
				calculatePrice();
			}
			break;
		
		case TravelApplyActivity.RESULT_CODE_DELETE:
			if (requestCode == mCurrentClickItem) {
				mArrApplyList.remove(mCurrentClickItem);
				// With no travellers left, no request is made. Instead removePriceShow empties the
				// rows, and updatePriceShow shows ￥0 and adds nothing because the list is null.
				if (mArrApplyList.isEmpty()) {
					mCurrentPriContent.total = null;
					mCurrentPriContent.list = null;
					removePriceShow();
					updatePriceShow();
				// 修改此处的按钮高度与ui
				mLayoutAddPerson.getLayoutParams().height = DisplayUtils.dpToPx(this, 70);
				mTvAddPerson.setText(getString(R.string.orders_add_person));
				}else {
					calculatePrice();
				}
			}
			break;
			
		case TravelOrderRemarksActivity.RESULT_CODE_HAS_DATA:
			String content = data.getStringExtra("content");
			// A null or empty remark is stored as "" and displayed as "未填写".
			mCurrentRemarks = TextUtils.isEmpty(content)? "" : content;
			mTvEditRemarks.setText(("".equals(mCurrentRemarks)) ? "未填写": mCurrentRemarks);
			break;
			
			
		default:
			break;
		}
		updateListAdapter();
		// Saves after every result, so the cache mirrors the list even when the user leaves
		// without ordering.
		TempFileUtils.saveSerializable(mArrApplyList, getSerializableFileName(SpCache.loadUser().getUid(), mContent.getId()));
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvBtnCommit:
			// Checks run in order: travellers, then date, then a computed total. The first one
			// that fails stops the commit before checkPaySupport is called.
			if (mArrApplyList.isEmpty()) {
				ToastUtils.toast("请填写出行人信息");
				break;
			}else if (!hasChooseDate) {
				ToastUtils.toast("请选择出行日期");
				break;
			}else if (TextUtils.isEmpty(mCurrentPriContent.total)) {
				// 价格未算出时不提交
				break;
			}
			if (checkPaySupport()) {
				createOrdersAndStartPay();
			}
			break;
			
		case R.id.rlayoutWechatPay:
			// The two pay rows keep their checkboxes mutually exclusive by setting both on every
			// tap.
			setCurrentPay(PAY_WECHAT);
			mCbWechatPay.setChecked(true);
			mCbAliPay.setChecked(false);
			break;
			
		case R.id.rlayoutAliPay:
			setCurrentPay(1);
			mCbWechatPay.setChecked(false);
			mCbAliPay.setChecked(true);
			break;
			
		case R.id.tvCustomerService:
			Intent intent = new Intent(this, CustomerServiceActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_alpha_in, 0);
			break;
		
		case R.id.rlayoutAddPerson:
			Intent applyIntent = new Intent(this, TravelApplyActivity.class);
			applyIntent.putExtra("data", mContent);
			// Add uses request code 0, the same as remarks. The two results are told apart by
			// resultCode, not by request code.
			startActivityForResult(applyIntent, 0);
			break;

		case R.id.rlayoutChooseDate:
			showDateDialog();
			break;
			
		case R.id.rlayoutRemarks:
			Intent remarksIntent = new Intent(this, TravelOrderRemarksActivity.class);
			remarksIntent.putExtra("content", mCurrentRemarks);
			startActivityForResult(remarksIntent, 0);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 创建订单并且启动支付
	 */
	private void createOrdersAndStartPay() {
		// Resetting first means the success dialog cannot open details for an id left over from an
		// earlier attempt.
		mCurrentPayId = "";
		JSONArray array = new JSONArray();
		// Builds one JSON object per traveller, with null fields sent as "" so every key is
		// present. A JSONException drops only that traveller.
		for (int i = 0; i < mArrApplyList.size(); i++) {
			TravelApply entity = mArrApplyList.get(i);
			JSONObject adult = new JSONObject();
			try {
				adult.put("name",		entity.getName() == null? "" : entity.getName());
				adult.put("sex",		entity.getSex() == null? "" : entity.getSex());
				adult.put("codeId",		entity.getCodeId() == null? "" : entity.getCodeId());
				adult.put("passportId",	entity.getPassportId() == null? "" : entity.getPassportId());
				adult.put("mobile",		entity.getMobile() == null? "" : entity.getMobile());
				adult.put("qq",			entity.getQq() == null? "" : entity.getQq());
				array.put(adult);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String personString = array.toString();
		AjaxParams postParams = new AjaxParams();
		// Pay mode 0 maps to WeChat Pay and any other value maps to Alipay, matching
		// setCurrentPay(PAY_WECHAT) and setCurrentPay(1) in onClick.
		postParams.put("type",			getCurrentPay()==PAY_WECHAT? "wechat_pay" : "ali_pay");
		postParams.put("member_id", 	SpCache.loadUser().getUid());
		postParams.put("rid", 			mContent.getId());
		postParams.put("itdates", 		checkedDateId);
		postParams.put("message",		mCurrentRemarks);
		postParams.put("personString",	personString);
		HttpRequest request = new HttpRequest(this);
		request.setM("Travel").setA("attend").setPostParams(postParams);
		ServerApi.post(request, new HttpCallback() {
			@Override
			public void onNormal(HttpResult httpResult) {
				JSONObject jsonObject;
				// The order exists once this reply comes, so the cached travellers are dropped.
				TempFileUtils.deleteFile(getSerializableFileName(SpCache.loadUser().getUid(), mContent.getId()));
				try {
					// A reply that is not a JSONObject, or an exception from wechatPay or aliPay,
					// lands in the catch below.
					jsonObject = (JSONObject) httpResult.getResult();
					if (getCurrentPay() == PAY_WECHAT) {
						mCurrentPayId = wechatPay(jsonObject);
					}else {
						mCurrentPayId = aliPay(jsonObject);
					}
				} catch (Exception e) {
					// The payment could not start: the order stays unpaid, as when it fails.
					sendBroadcast(new Intent("com.norvavel.archcollege.my.travel.orders.changed"));
					showCreateOrdersDialog();
				}
			}
			
			@Override
			public void onWrong(HttpResult httpResult) {
				// For errno "049" the server's own message is shown; any other error shows a
				// generic failure toast.
				if ("049".equals(httpResult.getErrno())) {
					ToastUtils.toast(httpResult.getErrmsg());
				}else {
					ToastUtils.toast("操作失败");
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Remembered so that onActivityResult can tell which row an update or delete refers to.
		mCurrentClickItem = position;
		Intent intent = new Intent(this, TravelApplyActivity.class);
		intent.putExtra("data", mContent);
		intent.putExtra("apply", mArrApplyList.get(position));
		startActivityForResult(intent, position);
	}
	
	private void showDateDialog() {
		// The dialog is built once and reused, because the route and its dates do not change while
		// the screen is open.
		if (mDateDialog == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_travel_orders_date, null);
			ListView list = (ListView) view.findViewById(R.id.list);
			// The first date always counts, and each non-empty later date adds one. Both set gives
			// 1+1+1=3, neither set gives 1.
			final int listSize = (TextUtils.isEmpty(mContent.getSecondTime())? 1 : 2) + (TextUtils.isEmpty(mContent.getThirdTime()) ? 0 : 1);
			list.setAdapter(new BaseAdapter() {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = new TextView(TravelOrdersActivity.this);
						// Rows are plain TextViews with 16dp padding on every side, created only
						// when no view is recycled.
						int px16 = DisplayUtils.dpToPx(TravelOrdersActivity.this, 16);
						convertView.setPadding(px16, px16, px16, px16);
						((TextView)convertView).setTypeface(FontTools.getHiraginoSans());
						((TextView)convertView).setTextColor(Color.parseColor("#666666"));
						((TextView)convertView).setTextSize(15);
					}
					// 设置数据
					switch (position) {
					case 0:
						((TextView)convertView).setText(mContent.getFirstTime());
						break;
					case 1:
						((TextView)convertView).setText(mContent.getSecondTime());
						break;

					case 2:
						((TextView)convertView).setText(mContent.getThirdTime());
						break;
					default:
						break;
					}
					return convertView;
				}
				
				@Override
				public long getItemId(int position) {
					return 0;
				}
				
				@Override
				public Object getItem(int position) {
					return null;
				}
				
				@Override
				public int getCount() {
					return listSize;
				}
			});
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The flag is set before the switch, so any tap counts as a choice.
					// calculatePrice then runs with the new date before the dialog closes.
					hasChooseDate = true;
					switch (position) {
					case 0:
						checkedDateId 		= mContent.getFirstTimeId();
						checkedDateName 	= mContent.getFirstTime();
						mTvChooseDate.setText(checkedDateName);
						break;
					case 1:
						checkedDateId 		= mContent.getSecondTimeId();
						checkedDateName 	= mContent.getSecondTime();
						mTvChooseDate.setText(checkedDateName);
						break;
					case 2:
						checkedDateId 		= mContent.getThirdTimeId();
						checkedDateName 	= mContent.getThirdTime();
						mTvChooseDate.setText(checkedDateName);
						break;
					default:
						break;
					}
					calculatePrice();
					dismissDateDialog();
				}
			});
			mDateDialog = new Dialog(this, R.style.Theme_dialog);
			mDateDialog.setContentView(view);
			mDateDialog.getWindow().setWindowAnimations(R.style.anim_dialog);
			// The dialog is 280dp wide, and its height fits the rows exactly: 3 dates give 3 ×
			// 48dp = 144dp.
			mDateDialog.getWindow().setLayout(DisplayUtils.dpToPx(this, 280), listSize * DisplayUtils.dpToPx(this, 48));
			mDateDialog.setCancelable(true);  
			mDateDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dismissDateDialog();
				}
			});
		}
		mDateDialog.show();
	}
	
	final void dismissDateDialog() {
		if (mDateDialog != null) {
			mDateDialog.dismiss();
		}
	}
	
	/**
	 * 支付失败后弹出的dialog
	 */
	private void showCreateOrdersDialog() {
		// Shown when payment fails or cannot start. It cannot be cancelled, so the user must
		// either close this screen (left) or go to MyOrdersActivity (right).
		if (mCreateOrdersDialog == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.dlg_travel_pay_created_orders, null);
			TextView tvBtnLeft = (TextView) view.findViewById(R.id.tvBtnLeft);
			TextView tvBtnRight = (TextView) view.findViewById(R.id.tvBtnRight);
			tvBtnLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissCreateOrdersDialog();
					finish();
				}
			});
			tvBtnRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissCreateOrdersDialog();
					Intent intent = new Intent(TravelOrdersActivity.this, MyOrdersActivity.class);
					startActivityAndFinishMe(intent);
				}
			});
			mCreateOrdersDialog = new Dialog(this, R.style.Theme_dialog);
			mCreateOrdersDialog.setContentView(view);
			mCreateOrdersDialog.getWindow().setWindowAnimations(R.style.anim_dialog);
			mCreateOrdersDialog.getWindow().setLayout(DisplayUtils.dpToPx(this, 280), DisplayUtils.dpToPx(this, 165));
			mCreateOrdersDialog.setCancelable(false);  
			mCreateOrdersDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dismissCreateOrdersDialog();
				}
			});
		}
		mCreateOrdersDialog.show();
	}
	
	final void dismissCreateOrdersDialog() {
		if (mCreateOrdersDialog != null) {
			mCreateOrdersDialog.dismiss();
		}
	}
	
	/**
	 * 支付成功后弹出的dialog
	 */
	private void showPayOnlySubscriptionDialog() {
		// Shown after a successful payment. The right button opens the order details using the id
		// stored in mCurrentPayId.
		if (mPayOnlySubscriptionDialog == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.dlg_travel_pay_only_subscription, null);
			TextView tvBtnLeft = (TextView) view.findViewById(R.id.tvBtnLeft);
			TextView tvBtnRight = (TextView) view.findViewById(R.id.tvBtnRight);
			tvBtnLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissPayOnlySubscriptionDialog();
					finish();
				}
			});
			tvBtnRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissPayOnlySubscriptionDialog();
					Intent intent = new Intent(TravelOrdersActivity.this, TravelOrdersDetailsActivity.class);
					intent.putExtra("id", mCurrentPayId);
					startActivityAndFinishMe(intent);
				}
			});
			mPayOnlySubscriptionDialog = new Dialog(this, R.style.Theme_dialog);
			mPayOnlySubscriptionDialog.setContentView(view);
			mPayOnlySubscriptionDialog.getWindow().setWindowAnimations(R.style.anim_dialog);
			mPayOnlySubscriptionDialog.getWindow().setLayout(DisplayUtils.dpToPx(this, 280), DisplayUtils.dpToPx(this, 165));
			mPayOnlySubscriptionDialog.setCancelable(false);  
			mPayOnlySubscriptionDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dismissPayOnlySubscriptionDialog();
				}
			});
		}
		mPayOnlySubscriptionDialog.show();
	}
	
	final void dismissPayOnlySubscriptionDialog() {
		if (mPayOnlySubscriptionDialog != null) {
			mPayOnlySubscriptionDialog.dismiss();
		}
	}

	/**
	 * Names the cache file per user and route, for example uid "7" and route "12" give
	 * "travel_apply_7_12". initUi reads it, onActivityResult writes it and a successful order post
	 * deletes it.
	 */
	final String getSerializableFileName(String uid, String id) {
		return "travel_apply_"+uid+"_"+id;
	}
	
	@Override
	protected void onAliPaySuccess() {
		// The same action is broadcast on success and failure alike, before the matching dialog is
		// shown.
		sendBroadcast(new Intent("com.norvavel.archcollege.my.travel.orders.changed"));
		showPayOnlySubscriptionDialog();
	}

	@Override
	protected void onAliPayFail() {
		sendBroadcast(new Intent("com.norvavel.archcollege.my.travel.orders.changed"));
		showCreateOrdersDialog();
	}

	@Override
	protected void onWechatPaySuccess() {
		sendBroadcast(new Intent("com.norvavel.archcollege.my.travel.orders.changed"));
		showPayOnlySubscriptionDialog();
	}

	@Override
	protected void onWechatPayFail() {
		sendBroadcast(new Intent("com.norvavel.archcollege.my.travel.orders.changed"));
		showCreateOrdersDialog();
	}

	/**
	 * Holds one price reply: the total as the server formats it and the breakdown rows.
	 */
	class PriceContent{
		public String total;
		public ArrayList<PriceList> list;
	}
	/**
	 * One breakdown row. Both name and price are strings displayed exactly as received, never
	 * parsed.
	 */
	class PriceList{
		public String name;
		public String price;
	}
	
}
