/*
 * Shows the details of one travel order. onCreate wires the back and customer-service buttons and
 * calls getData with the "id" extra, but only when checkLogined(true) passes. getData asks the
 * server for the order, stores the parsed result in mContent, and calls updateUi. updateUi fills
 * the fixed text views and rebuilds the traveller rows and price-breakdown rows. updateUi reads
 * mContent throughout, so it runs only after a non-null parse.
 */
package com.norvavel.archcollege.controller.activity.main.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.controller.activity.main.find.travel.CustomerServiceActivity;
import com.norvavel.archcollege.model.adapter.MyTravelOrdersListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.entity.TravelOrdersDetails;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;

/**
 * 旅行订单详情。Required parameters: "id" 订单的 pay_id
 */
public class TravelOrdersDetailsActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "TravelOrdersDetailsActivity";

    /**
     * Holds the order from the last successful request. It is null until then, and updateUi
     * assumes it is set.
     */
    TravelOrdersDetails mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_travel_orders_details);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tvCustomerService).setOnClickListener(this);
        // getData reads the saved user's uid, so the request is made only when checkLogined(true)
        // returns true.
        if (checkLogined(true)) {
            getData(getIntent().getStringExtra("id"));
        }
    }

    private void getData(String id) {
        HttpRequest request = new HttpRequest(this);
        // Builds a GET request with m=Travel and a=order_detail. The order is chosen by "id"
        // together with the current user's uid, sent as member_id.
        request.setM("Travel").setA("order_detail").addGetParams("id", id)
                .addGetParams("member_id", SpCache.loadUser().getUid());
        ServerApi.get(request, new HttpCallback() {
            @Override
            public void onNormal(HttpResult result) {
                // A null parse leaves the screen as it is instead of calling updateUi with no
                // data.
                mContent = JsonAnalyer.getTravelOrdersContent(result);
                if (mContent != null) {
                    updateUi();
                }
            }

            @Override
            public void onWrong(HttpResult result) {
                // A server-reported error is shown as a toast, and the views keep their layout
                // defaults.
                ToastUtils.toast(result.getErrmsg());
            }
        });
    }

    final void updateUi() {
        ImageUtils.display(findViewById(R.id.ivPic), mContent.getImgUrl());
        setText(R.id.tvName, mContent.getName());
        setText(R.id.tvStatus, MyTravelOrdersListAdapter.getStatusText(mContent.getStatus()));
        // The price is shown per person, for example 1200 becomes "￥1200 / 人". The total gets its
        // own line below.
        setText(R.id.tvPrice, "￥" + mContent.getPrice() + " / 人");
        setText(R.id.tvDate, "出行日期：" + mContent.getDate());
        setText(R.id.tvNumber, "出行人数：" + mContent.getNumber() + "人");
        // Times and notes go through orNone, so an empty or null value shows "无" after the label
        // instead of a blank.
        setText(R.id.tvCreateTime, "下单时间：" + orNone(mContent.getCreateTime()));
        setText(R.id.tvPrePayTime, "订金支付：" + orNone(mContent.getPrePayTime()));
        setText(R.id.tvAllPayTime, "全款支付：" + orNone(mContent.getAllPayTime()));
        setText(R.id.tvNotes, "备注：" + orNone(mContent.getNotes()));
        setText(R.id.tvTotal, "总计：" + mContent.getTotal());

        // 出行人
        LinearLayout layoutPersons = (LinearLayout) findViewById(R.id.llayoutPersons);
        // Clearing first means a repeated updateUi replaces the rows instead of appending a second
        // copy.
        layoutPersons.removeAllViews();
        if (mContent.getArrPerson() != null) {
            for (TravelOrdersDetails.Person p : mContent.getArrPerson()) {
                // Inflates one row per traveller, and a null list leaves the section empty. Only
                // an exact "女" shows the girl icon; any other sex value, null included, shows the
                // boy icon.
                View view = View.inflate(this, R.layout.travel_orders_list_item, null);
                ((TextView) view.findViewById(R.id.tvName)).setText(p.name);
                ((ImageView) view.findViewById(R.id.ivSex)).setImageResource("女".equals(p.sex) ? R.drawable.icon_sex_girl : R.drawable.icon_sex_boy);
                ((TextView) view.findViewById(R.id.tvCodeId)).setText("身份证：" + p.codeId);
                ((TextView) view.findViewById(R.id.tvMobile)).setText("手机：" + p.mobile);
                layoutPersons.addView(view);
            }
        }
        // 费用明细
        LinearLayout layoutPrice = (LinearLayout) findViewById(R.id.llayoutPriceList);
        // Cleared for the same reason as the traveller rows, so a refresh never duplicates price
        // lines.
        layoutPrice.removeAllViews();
        if (mContent.getArrMoney() != null) {
            for (TravelOrdersDetails.Money m : mContent.getArrMoney()) {
                View view = View.inflate(this, R.layout.travel_orders_price_list_item, null);
                ((TextView) view.findViewById(R.id.tvName)).setText(m.name);
                ((TextView) view.findViewById(R.id.tvPrice)).setText(m.price);
                layoutPrice.addView(view);
            }
        }
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /** 空值显示为“无” */
    static String orNone(String s) {
        // TextUtils.isEmpty treats null and "" alike, so both give "无". A single space " " is not
        // empty and is returned as is.
        return TextUtils.isEmpty(s) ? "无" : s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvCustomerService:
                startActivity(new Intent(this, CustomerServiceActivity.class));
                // The customer-service screen enters with anim_alpha_in, and this screen uses no
                // exit animation (0).
                overridePendingTransition(R.anim.anim_alpha_in, 0);
                break;
            default:
                break;
        }
    }
}
