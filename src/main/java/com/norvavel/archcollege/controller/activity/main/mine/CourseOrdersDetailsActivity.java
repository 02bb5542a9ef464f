/*
 * Shows the details of one course order. When the screen is created and the user is logged in, it
 * requests the "orderDetail" action of the "course" module, using the order id from the "id"
 * intent extra and the current user's id. The parsed result is kept in mContent, and updateUi()
 * copies it into the layout's text and image views. A server error shows its message in a toast.
 */
package com.norvavel.archcollege.controller.activity.main.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.adapter.MyCourseOrdersListAdapter;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.entity.CourseOrdersContents;
import com.norvavel.archcollege.model.sapi.JsonAnalyer;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.ImageUtils;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;

/**
 * 课程订单详情。Required parameters: "id" 订单 id
 */
public class CourseOrdersDetailsActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "CourseOrdersDetailsActivity";

    CourseOrdersContents mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSwipeBackMode();
        setContentView(R.layout.activity_course_orders_details);
        findViewById(R.id.ivBack).setOnClickListener(this);
        // The request is made only when checkLogined(true) returns true, so the user id read in
        // getData() comes from a logged-in user.
        if (checkLogined(true)) {
            getData(getIntent().getStringExtra("id"));
        }
    }

    private void getData(String id) {
        HttpRequest request = new HttpRequest(this);
        request.setM("course").setA("orderDetail").addGetParams("id", id)
                .addGetParams("member_id", SpCache.loadUser().getUid());
        ServerApi.get(request, new HttpCallback() {
            @Override
            public void onNormal(HttpResult result) {
                mContent = JsonAnalyer.getCourseOrdersContent(result);
                // A null parse result leaves the layout as inflated.
                if (mContent != null) {
                    updateUi();
                }
            }

            @Override
            public void onWrong(HttpResult result) {
                ToastUtils.toast(result.getErrmsg());
            }
        });
    }

    /**
     * Requires a non-null mContent and is called only after a successful parse.
     */
    final void updateUi() {
        ImageUtils.display(findViewById(R.id.ivPic), mContent.getImgUrl());
        setText(R.id.tvName, mContent.getCourseName());
        // 单章节购买才有章节名
        TextView tvChapter = (TextView) findViewById(R.id.tvChapter);
        // The chapter line is hidden when the chapter name is null or empty, which is the case for
        // whole-course orders.
        tvChapter.setVisibility(TextUtils.isEmpty(mContent.getChapterName()) ? View.GONE : View.VISIBLE);
        tvChapter.setText(mContent.getChapterName());
        setText(R.id.tvTeacher, "讲师：" + mContent.getTeacherName() + "　课时：" + mContent.getChapterNum());
        // Uses the list adapter's status wording so the order list and this detail screen show the
        // same text.
        setText(R.id.tvStatus, MyCourseOrdersListAdapter.getStatusText(mContent.getStatus()));
        setText(R.id.tvPrice, "课程价格：￥" + mContent.getPrice());
        setText(R.id.tvPayPrice, "实付金额：￥" + mContent.getPayPrice());
        setText(R.id.tvCreateTime, "下单时间：" + orNone(mContent.getCreateTime()));
        setText(R.id.tvPayTime, "支付时间：" + orNone(mContent.getPayTime()));
        setText(R.id.tvMobile, "联系手机：" + orNone(mContent.getMobile()));
        setText(R.id.tvQQ, "联系QQ：" + orNone(mContent.getQq()));
    }

    /**
     * Finds the view by id and casts it to TextView; the id must belong to a TextView in this
     * layout.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /** 空值显示为“无” */
    static String orNone(String s) {
        // Both null and "" become "无", so "下单时间：" never appears with nothing after it.
        return TextUtils.isEmpty(s) ? "无" : s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            default:
                break;
        }
    }
}
